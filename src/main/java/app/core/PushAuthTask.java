/*
 * Confirms a push message with the server through two chained background requests, then reports
 * the outcome. The outer task encrypts its one parameter into rkey and posts it with the app name,
 * URL-encoded user id and device id; a non-null reply goes to the inner PushResultTask, which
 * splits it into three fields, posts them to the push API and reads result and msg from the JSON
 * answer. On success it notifies the optional handler and, with a WebView set, marks the stored
 * push and opens a page after a delay; otherwise, or without a WebView, it shows an alert. The
 * setters must run before execute.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.quavalio.powerapp.andcotton.PushHistoryActivity;
import com.quavalio.powerapp.andcotton.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import database.PushDbHelper;

public class PushAuthTask extends AsyncTask<String, Void, String> {
	private Context context;
	private ProgressDialog progressDialog;
	private String url;
	private WebView webView;
	/**
	 * databaseId and subId are passed back as arg1 and arg2 of the success message; subId stays 0
	 * with the two-argument constructor.
	 */
	private int databaseId = 0;
	private int subId = 0;
	private PushHistoryActivity.DatabaseUpdateHandler pushHandler;
	
	public PushAuthTask(Context context, int databaseId) {
		this.context = context;
		this.databaseId = databaseId;
	}
	
	public PushAuthTask(Context context, int databaseId, int subId) {
		this.context = context;
		this.databaseId = databaseId;
		this.subId = subId;
	}

	@Override
	protected void onPreExecute() {
		if(progressDialog != null) progressDialog.dismiss();
		progressDialog = ProgressDialog.showProgress(context, "", "", true, false, null);
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient serverClient = new HttpClient();
		
		// POST
		String postParamAdminId = AppConfig.appName;
		String rkey = "";
		try {
			// If encryption throws, the error is only printed and rkey stays empty, so the request
			// is still sent with an empty rkey.
			rkey = CryptoUtil.encrypt(params[0], "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		PrefStore prefStore = new PrefStore(context);
		// A missing user id gives an empty string, which is sent as an empty user_id.
		String userId = prefStore.getString("PREF_USER_ID", "");
		String postParamUserId = "";
		try {
			// Percent-encoded with the EUC-KR charset; if that charset were unsupported,
			// postParamUserId would stay empty.
			postParamUserId = URLEncoder.encode(userId, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		// Both branches add the same five fields, so the test-server flag does not change this
		// request.
		if(AppConfig.useTestServer) {
			postParams.add(new BasicNameValuePair("rkey", rkey));
			postParams.add(new BasicNameValuePair("ok", "shopplatform"));
			postParams.add(new BasicNameValuePair("user_id", postParamUserId));
			postParams.add(new BasicNameValuePair("admin_id", postParamAdminId));
			postParams.add(new BasicNameValuePair("uuid", CommonUtils.getDeviceId(context)));
		} else {
			postParams.add(new BasicNameValuePair("rkey", rkey));
			postParams.add(new BasicNameValuePair("ok", "shopplatform"));
			postParams.add(new BasicNameValuePair("user_id", postParamUserId));
			postParams.add(new BasicNameValuePair("admin_id", postParamAdminId));
			postParams.add(new BasicNameValuePair("uuid", CommonUtils.getDeviceId(context)));
		}
		return serverClient.post("https://ssl.shopplatform.example/ssl/msecure_ssl.html", 2, postParams);
	}

	@Override
	protected void onPostExecute(String result) {
		if(progressDialog != null) progressDialog.dismiss();
		
		// A null reply ends the flow here with only the dialog dismissed; no alert is shown.
		if(result != null) {
			PushResultTask resultTask = new PushResultTask(context);
			resultTask.execute(result);
		}
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setPushHandler(PushHistoryActivity.DatabaseUpdateHandler pushHandler) {
		this.pushHandler = pushHandler;
	}

	public void setWebView(WebView mainView) {
		this.webView = mainView;
	}

	private class PushResultTask extends AsyncTask<String, Void, Boolean> {
		private Context context;
		private ProgressDialog progressDialog;
		private Boolean result;
		private String message = "";
		
		public PushResultTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			if(progressDialog != null) progressDialog.dismiss();
			progressDialog = ProgressDialog.showProgress(context, "", "", true, false, null);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			result = false;
			
			// token 체크
			StringTokenizer st = new StringTokenizer(params[0], "|");
			ArrayList<String> at = new ArrayList<String>();
			// StringTokenizer drops empty fields, so "a||c" yields two tokens and is rejected like
			// any reply that is not exactly three fields.
			while(st.hasMoreTokens()) {
				 at.add(st.nextToken());
			}
			if(at.size() != 3) return result;
			
			String success = at.get(0);
			String secureKey = at.get(1);
			String mkey = at.get(2);
			
			HttpClient serverClient = new HttpClient();
			
			String serverUrl = "https://" + AppConfig.settings.get(AppConfig.serverKey) + ".shopplatform.example/list/API/powerapp_push.html";
			
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("success", success));
			postParams.add(new BasicNameValuePair("msecure_key", secureKey));
			postParams.add(new BasicNameValuePair("mkey", mkey));

			String postData = serverClient.post(serverUrl, 2, postParams);
			
			if(postData != null) {
				try {
					JSONObject jObject = new JSONObject(postData);
					
					// Boolean.valueOf is true only for "true" in any letter case; if result parses
					// but msg is missing, result keeps its value and message stays empty.
					result = Boolean.valueOf(jObject.getString("result"));
					message = jObject.getString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				result = false;
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(progressDialog != null) progressDialog.dismiss();
			
			
			View.OnClickListener okListener;
			if(result) {
				if(pushHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = databaseId;
					msg.arg2 = subId;
					pushHandler.sendMessage(msg);
				}
				// webView를 통해 푸시를 실행한 경우에는 결과에 따라 최종적으로 바로 페이지 요청을 해줌.
				if(webView != null) {
					PushDbHelper pushDbHelper = new PushDbHelper(context);
					pushDbHelper.open();
					CommonUtils.log(CommonUtils.LogLevel.ERROR, "mDatabaseId : " + databaseId);
					pushDbHelper.updateFlag(databaseId, "Y");
					pushDbHelper.close();
					// Both branches wait 2000 ms on a Handler made here, which uses the UI
					// thread's looper because onPostExecute runs there.
					if(url == null || url.length() <= 0) {	// 없으면 푸시 히스토리로
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent i = new Intent(context, PushHistoryActivity.class);
								context.startActivity(i);
							}
						}, 2000);
					} else {
						if(!url.startsWith("http")) {
							// A relative url is joined to the site's mobile path, e.g.
							// "event.html" becomes siteUrl + "/m/event.html"; any value starting
							// with "http", https included, is loaded as it is.
							url = AppConfig.siteUrl + "/m/" + url;
						}
						
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									// decode(String) uses the platform default charset; a decoding
									// failure only drops the toast, and the page still loads.
									Toast.makeText(context, URLDecoder.decode(message), Toast.LENGTH_LONG).show();
								} catch(Exception e) {}
								webView.loadUrl(url);
							}
						}, 2000);
					}
					// Returning here skips the alert, so the WebView path shows only the toast or
					// the history screen.
					return;
				}
				okListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getId() == R.id.commonAlertDialog_okLayout) {
							CommonUtils.dismissAlertDialog();
						}
					}
				};
			} else {
				// The failure listener matches the success one: a click on the OK layout dismisses
				// the shared alert dialog.
				okListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getId() == R.id.commonAlertDialog_okLayout) {
							CommonUtils.dismissAlertDialog();
						}
					}
				};
			}
			// The alert text is the URL-decoded message; it is empty when the reply was missing,
			// had the wrong number of fields or lacked msg.
			Dialog alertDialog = CommonUtils.showAlertDialog(this.context, URLDecoder.decode(message), okListener, true);
			alertDialog.show();
		}

	}

}
