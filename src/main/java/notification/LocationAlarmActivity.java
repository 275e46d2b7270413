package notification;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * 위치 알림 알람의 대상 화면 (화면 없음)
 * 단말의 마지막 위치로 주변 매장의 오프라인 푸시를 서버에 묻고, 있으면 알림을 띄운다. 바로 닫힌다.
 */
public class LocationAlarmActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried first and the network provider is the fallback. If both return null,
		// nothing is asked and no notification follows.
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			// The application context is used because the task outlives this activity, which
			// finishes right away. Being a static class, it holds no reference to the activity.
			new OfflinePushTask(getApplicationContext(), location).execute();
		}
		finish();
	}

	/** 서버에 오프라인 푸시를 묻고 (백그라운드), 답을 NotificationHelper 에 넘긴다 */
	private static class OfflinePushTask extends AsyncTask<Void, Void, OfflinePush.OfflinePushData> {
		private final Context context;
		private final Location location;

		OfflinePushTask(Context context, Location location) {
			this.context = context;
			this.location = location;
		}

		@Override
		protected OfflinePush.OfflinePushData doInBackground(Void... voids) {
			return OfflinePush.request(context, location.getLatitude(), location.getLongitude());
		}

		@Override
		protected void onPostExecute(OfflinePush.OfflinePushData data) {
			// data is null when no shop is nearby or the request failed.
			new NotificationHelper(context).showNotification(data);
		}
	}
}
