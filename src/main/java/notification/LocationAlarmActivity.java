package notification;

import android.app.Activity;
import android.os.Bundle;

/**
 * 위치 알림 알람의 대상 화면 (알람 취소에 쓰이는 PendingIntent 의 대상)
 * 화면 없이 바로 닫힌다.
 */
public class LocationAlarmActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
