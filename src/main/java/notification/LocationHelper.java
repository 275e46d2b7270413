package notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;

/**
 * 위치 알림 도우미 (싱글톤)
 * 위치 서비스 상태 확인, 위치 알림 알람 설정/취소.
 */
public class LocationHelper {
	/**
	 * Created eagerly. It holds no state, so every call works from the given context.
	 */
	private static final LocationHelper instance = new LocationHelper();

	public static LocationHelper getInstance() {
		return instance;
	}

	/** 단말의 위치 서비스(GPS 또는 네트워크)가 켜져 있는지 */
	public boolean isLocationOn(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// True if either provider is enabled, even if the other is off.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** 위치 알림 알람의 PendingIntent (대상 LocationAlarmActivity) */
	private PendingIntent alarmIntent(Context context) {
		Intent intent = new Intent(context, LocationAlarmActivity.class);
		// Request code 0 and the same target make this the same PendingIntent every time, so
		// cancelAlarm removes the alarm startTracking set. From Android 12 a mutability flag is
		// required.
		return PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
				? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** 위치 알림 알람 취소 */
	public void cancelAlarm(Context context) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context));
	}

	/** 위치 알림 시작: 15분마다 알람을 울려 LocationAlarmActivity 가 주변 매장의 오프라인 푸시를 확인한다 */
	public void startTracking(Context context) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarmIntent(context));
	}

	/** 위치 알림 중지: 알람을 끈다 */
	public void stopTracking(Context context) {
		// The only thing tracking sets up is the repeating alarm, so stopping only cancels it.
		cancelAlarm(context);
	}
}
