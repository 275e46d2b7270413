package app.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavalio.powerapp.andcotton.MainActivity;
import com.quavalio.powerapp.andcotton.R;

/**
 * 푸시 알림 메시지 표시용 다이얼로그 클래스
 * 푸시 메시지 내용을 사용자에게 보여주고 확인 시 핸들러에 메시지 전달
 */
public class PushAlertDialog {
	
	private View contentView; // 다이얼로그 콘텐츠 뷰
	
	private Dialog dialog; // 안드로이드 다이얼로그
	
	private Context context;
	
	private boolean forceShow;
	
	private TextView messageView; // 메시지 표시용 텍스트뷰
	
	/**
	 * Used without a null check when OK is tapped, so it must be non-null.
	 */
	private MainActivity.PushHandler handler; // 확인 버튼 클릭 핸들러
	
	/**
	 * 확인 버튼 클릭 리스너
	 * 다이얼로그 닫고 핸들러에 메시지 전송
	 */
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		@Override
		public void onClick(View v) {
			 if (v.getId() == R.id.alimPush_dialog_okBtn) {
					dialog.dismiss(); // 다이얼로그 닫기
					Message msg = new Message();
					// The handler receives what == 2000 after the dialog is already dismissed.
					msg.what = 2000; // 확인 버튼 메시지 코드
					handler.sendMessage(msg);
			 }
		}
	};
	
	/**
	 * 생성자
	 * @param context 컨텍스트
	 * @param contentView 다이얼로그 콘텐츠 뷰
	 * @param handler 확인 버튼 클릭 핸들러
	 */
	public PushAlertDialog(Context context, View contentView, MainActivity.PushHandler handler) {
		this.contentView = contentView;
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * 다이얼로그 구성
	 * 확인 버튼과 메시지 표시 영역 설정
	 */
	@SuppressLint("NewApi")
	private void buildDialog(boolean isFoceShow) {
		
		Button okBtn = (Button) contentView.findViewById(R.id.alimPush_dialog_okBtn); // 확인 버튼
		messageView = (TextView) contentView.findViewById(R.id.alimPush_dialog_message); // 메시지 텍스트뷰
		okBtn.setOnClickListener(okClickListener);
		// A fresh Dialog is built on every showMessage call, each one reusing the same
		// contentView.
		dialog = new Dialog(context);
		dialog.setCancelable(false); // 뒤로가기 버튼으로 닫기 비활성화
		dialog.setCanceledOnTouchOutside(false); // 외부 터치로 닫기 비활성화
		// requestWindowFeature has to precede the setContentView call below.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 제목바 제거
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 투명 배경
		if (contentView.getParent() != null) { // 이전 다이얼로그에서 떼어냄
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		dialog.setContentView(contentView); // 콘텐츠 뷰 설정
		
		// 화면 크기에 따른 다이얼로그 크기 조정
		WindowManager windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		Display display = windowManager.getDefaultDisplay(); // 화면 정보
		int width = 0;
		Point point = new Point(); // 화면 크기 정보
		
		// API 레벨에 따른 화면 크기 계산
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) { // API 12 이상
			display.getSize(point);     // 새로운 API 사용
			width = point.x;      // 화면 너비
		} else {                  // 이전 버전 (하위 호환성)
			width = display.getWidth(); // 이전 API로 너비 조회
		}
        
		// 화면 너비의 80%로 다이얼로그 크기 설정
		layoutParams.width = (int)(width * 0.8);
		// Text width is 80% of the dialog, 64% of the screen. A 1080 px screen gives an 864 px
		// dialog and 691 px text (864 × 0.8 = 691.2, truncated).
		int contTextWidth = (int)(layoutParams.width * 0.8);
		messageView.setWidth(contTextWidth); // 메시지 영역 너비 설정
		messageView.setGravity(Gravity.CENTER_HORIZONTAL); // 중앙 정렬
		dialog.getWindow().setAttributes(layoutParams); // 레이아웃 적용
	}
	
	/**
	 * 푸시 메시지 표시
	 * @param message 표시할 메시지 텍스트
	 */
	public void showMessage(String message) {
		
		// buildDialog assigns messageView, so it must run before setText.
		buildDialog(forceShow); // 다이얼로그 구성
		messageView.setText(message); // 메시지 설정
		dialog.show(); // 다이얼로그 표시
	}
}
