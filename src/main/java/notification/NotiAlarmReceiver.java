package notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 위치 알림 알람 수신 (알림 끄기에서 취소하는 알람의 대상)
 */
public class NotiAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
