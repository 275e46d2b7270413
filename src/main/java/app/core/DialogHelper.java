/*
 * Looks up a member's display name on a background thread. It posts an update_user_info request to
 * the join API on the configured server, caches the name in PrefStore under PREF_USER_NAME and
 * returns it. When the request or the parsing fails, it returns an empty string.
 */
package app.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 회원 이름 조회
 * 회원 정보(update_user_info)에서 user_name 을 읽어 돌려준다. 없으면 빈 문자열.
 */
public class DialogHelper extends AsyncTask<Void, Void, String> {
	private final Activity activity;
	private final String userId;

	/** 다이얼로그가 닫힐 때 호출 */
	public interface DialogCloseListener {
		void onDialogClose();
	}

	public DialogHelper(Activity activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	protected String doInBackground(Void... voids) {
		String url = "https://" + AppConfig.settings.get(AppConfig.serverKey) + ".storebuilder.example/list/API/powerapp_join.html";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("admin_id", AppConfig.appName));
		params.add(new BasicNameValuePair("type", "update_user_info"));
		// The id is sent Base64-encoded with no line wrapping, from its bytes in the platform
		// default charset.
		params.add(new BasicNameValuePair("user_id", Base64.encodeToString(userId.getBytes(), Base64.NO_WRAP)));
		// Allows two tries. After both fail, post returns null, which ends the lookup with an
		// empty string.
		String response = new HttpClient().post(url, 2, params);
		if (response == null) return "";
		try {
			// A response without user_name gives an empty string, and that empty string is still
			// saved.
			String userName = new JSONObject(response).optString("user_name", "");
			new PrefStore(activity).putString("PREF_USER_NAME", userName);
			return userName;
		} catch (JSONException e) {
			return "";
		}
	}
}
