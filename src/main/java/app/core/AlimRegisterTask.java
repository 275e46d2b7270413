package app.core;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 푸시 수신 여부(Y/N) 서버 등록
 * 수신 여부를 저장하고, 저장된 푸시 토큰과 함께 푸시 서버에 다시 등록한다.
 */
public class AlimRegisterTask extends AsyncTask<Void, Void, Void> {
	private final Context context;
	private final String alimValue;

	public AlimRegisterTask(Context context, String alimValue) {
		// Holds the application context, so a running task does not keep a finished activity
		// alive.
		this.context = context.getApplicationContext();
		this.alimValue = alimValue;
	}

	@Override
	protected Void doInBackground(Void... params) {
		PrefStore pref = new PrefStore(context);
		// Saved and committed before the server call, so the choice is kept even if registration
		// fails.
		pref.putString("PREF_ALIM_VALUE", alimValue);
		String token = pref.getString("PREF_TOKEN_VALUE", null);
		CommonUtils.sendPushToken(context, token, token != null, true);
		return null;
	}
}
