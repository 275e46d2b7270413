package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quavalio.powerapp.andcotton.R;

/**
 * 튜토리얼 팁 다이얼로그 클래스
 * 스와이프로 닫을 수 있는 도움말/튜토리얼 이미지 표시용
 */
public class TooltipDialog extends Dialog {

	// 이미지 터치 처리 관련 변수들
	private float touchStartX, touchEndX; // 터치 시작/완료 x 좌표 (스와이프 감지용)
	private boolean isSwiping; 		// 스와이프 중복 실행 방지 플래그
	
	private View.OnClickListener clickListener; // 기본 클릭 리스너
	
	public TooltipDialog(Context context, 
							View.OnClickListener clickListener,
							DismissListener dismiss) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.clickListener = clickListener;
		this.dismissListener = dismiss;
	}
	
	private ImageView tooltipImage; // 팁 이미지 뷰
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);
		
		tooltipImage = (ImageView) findViewById(R.id.tooltip_imageView);
		
		tooltipImage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The start X comes from the first event of a gesture, normally ACTION_DOWN.
				// isSwiping resets on ACTION_UP.
				if (!isSwiping) { // 스와이프 시작 감지
					touchStartX = event.getX(); // 터치 시작점 저장
					isSwiping = true;
				} 
				if (event.getAction() == MotionEvent.ACTION_UP) { // 터치 종료
					touchEndX = event.getX(); // 터치 종료점 저장
					isSwiping = false;
					// Only a right-to-left drag of more than 250 px closes the dialog: start 800,
					// end 500 gives 300 and dismisses. A left-to-right drag never does.
					if (touchStartX - touchEndX > 250) { // 우→좌 스와이프 (닫기 동작)
						dismiss();
						// dismissListener is called without a null check, so the constructor must
						// receive a non-null one.
						dismissListener.onDismiss();
					} 
				} 
				
				return true;
			}
		});
	}
	
	public interface DismissListener {
		void onDismiss();
	}

	private DismissListener dismissListener;

}
