package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavalio.powerapp.andcotton.R;

/**
 * 로딩 중 표시용 프로그레스 다이얼로그 클래스
 * 시간이 걸리는 작업 중 사용자에게 대기 화면 제공
 */
public class ProgressDialog extends Dialog {

	/**
	 * 프로그레스 다이얼로그 생성자
	 * @param context 컨텍스트
	 */
	public ProgressDialog(Context context) {
		super(context, R.style.NewDialog); // 커스텀 스타일 적용
	}

	/**
	 * 프로그레스 다이얼로그 표시 메서드
	 * @param context 컨텍스트
	 * @param title 다이얼로그 제목
	 * @param message 메시지 (사용하지 않음)
	 * @param indeterminate 무한 진행 여부 (사용하지 않음)
	 * @param cancelable 취소 가능 여부
	 * @param cancelListener 취소 리스너
	 * @return 생성된 프로그레스 다이얼로그
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message, 
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// 프로그레스 다이얼로그 생성
		ProgressDialog dialog = new ProgressDialog(context);
		// message and indeterminate are not used. The look comes from custom_progress_dialog.
		dialog.setTitle(title); 						   // 제목 설정
		dialog.setCancelable(cancelable); 				   // 취소 가능 여부 설정
		// cancelListener runs on a back press only when cancelable is true.
		dialog.setOnCancelListener(cancelListener);		   // 취소 리스너 설정
		dialog.setContentView(R.layout.custom_progress_dialog); // 커스텀 레이아웃 적용
		// Shown at once. The caller owns the returned dialog and has to dismiss it.
		dialog.show(); 									   // 다이얼로그 표시
		return dialog;
	}

}
