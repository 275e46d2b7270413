package notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;

/**
 * 위치 알림 도우미 (싱글톤)
 * 위치 서비스 상태 확인, 위치 알림 알람 취소.
 */
public class LocationHelper {
	private static final LocationHelper instance = new LocationHelper();

	public static LocationHelper getInstance() {
		return instance;
	}

	/** 단말의 위치 서비스(GPS 또는 네트워크)가 켜져 있는지 */
	public boolean isLocationOn(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** 위치 알림 알람 취소 */
	public void cancelAlarm(Context context) {
		Intent intent = new Intent(context, LocationAlarmActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= 31
				? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
	}

	/** 위치 알림 중지: 알람을 끈다 */
	public void stopTracking(Context context) {
		cancelAlarm(context);
	}
}
