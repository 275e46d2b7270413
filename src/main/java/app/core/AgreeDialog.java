package app.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalio.powerapp.andcotton.R;

/**
 * 푸시 알림 설정 확인 다이얼로그 클래스
 * 푸시 수신 설정 변경 여부를 사용자에게 확인받는 다이얼로그
 * 변경/유지 버튼과 콜백 인터페이스를 제공
 */
public class AgreeDialog extends Dialog {
	private Context context;
	private ConfirmListener listener; // 확인 동작 콜백
	private LinearLayout cancelButton, agreeButton;
	
	/**
	 * 동의 확인 콜백 인터페이스
	 */
	public interface ConfirmListener {
		/**
		 * Fires only from the cancel button, which shows the "change" text. The agree button just
		 * closes the dialog.
		 */
		void onConfirm(); // 취소 버튼 영역 터치 시 호출
	}
	
	/**
	 * 동의 다이얼로그 생성자
	 * @param context 컨텍스트
	 * @param listener 확인 콜백 리스너
	 */
	public AgreeDialog(Context context, ConfirmListener listener) {
		// listener is called with no null check, so it must not be null.
		super(context, android.R.style.Theme_Translucent_NoTitleBar); // 투명 테마 적용
		this.listener = listener;
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 제목바 제거
		// requestWindowFeature must come before setContentView, or the window rejects the feature
		// request.
		setContentView(R.layout.agree_dialog_new); // 레이아웃 설정
		
		// UI 컴포넌트 초기화
		cancelButton = (LinearLayout) findViewById(R.id.btn_cancel); // 취소 버튼
		agreeButton = (LinearLayout) findViewById(R.id.btn_agree);   // 동의 버튼
		
		// 다이얼로그 텍스트 설정
		((TextView) findViewById(R.id.push_dialog_title)).setText(
				CommonUtils.getLocalizedText(context, R.string.alimSetting_txt)); // 다이얼로그 제목
		((TextView) findViewById(R.id.commonConfirmDialog_title)).setText(
				CommonUtils.getLocalizedText(context, R.string.setPushOffNoti_txt)); // 확인 메시지
		((TextView) findViewById(R.id.commonConfirmDialog_cancelText)).setText(
				CommonUtils.getLocalizedText(context, R.string.setPushChange_txt));   // 변경 버튼 텍스트
		((TextView) findViewById(R.id.commonConfirmDialog_okText)).setText(
				CommonUtils.getLocalizedText(context, R.string.setPushNoChange_txt)); // 유지 버튼 텍스트
		
		// 다이얼로그 크기 계산 및 설정
		WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes(); // 레이아웃 파라미터
		Display display = windowManager.getDefaultDisplay(); // 화면 정보
		int width = 0;
		Point point = new Point(); // 좌표 저장
		
		// API 레벨에 따른 화면 크기 계산
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) { // API 12 이상
			display.getSize(point);     // 새로운 API 사용
			width = point.x;      // 너비
		} else {                  // 이전 버전
			width = display.getWidth(); // 너비
		}
        
		// 다이얼로그 너비를 화면의 70%로 설정
		layoutParams.width = (int)(width * 0.7);
		// Example: a 1080 px wide display gives a 756 px dialog. Height keeps the value already in
		// the window attributes.
		getWindow().setAttributes(layoutParams);
		
		// 다이얼로그 동작 설정
		setCancelable(false);		 // 뒤로 가기 버튼으로 닫기 비활성화
		// With the back key and outside taps both disabled, the two buttons are the only way to
		// close this dialog.
		setCanceledOnTouchOutside(false); // 화면 밖 터치로 닫기 비활성화
		
		// 취소 버튼 터치 리스너
		cancelButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch is consumed and only ACTION_UP acts, with no bounds check, so
				// releasing after sliding off the button still triggers it. onConfirm runs before
				// dismiss.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					listener.onConfirm(); // 확인 콜백 호출
					dismiss();            // 다이얼로그 닫기
				}
				return true;
			}
		});
		
		// 동의 버튼 터치 리스너
		agreeButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss(); // 다이얼로그 닫기
				}
				return true;
			}
		});
	}
}
