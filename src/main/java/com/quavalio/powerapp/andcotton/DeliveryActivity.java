/*
 * Displays a delivery-information web page and fills it with delivery records fetched from the
 * server. onCreate enables JavaScript, routes the page's alert and confirm calls to the app's own
 * dialogs, and loads the page with a country query. Each time a page finishes loading,
 * DeliveryLoadTask posts the user id, a date range and a device key from a background thread,
 * parses the returned "data" array, and on the UI thread passes it to the page's insertData
 * function or shows a no-data alert. The chrome client and the task both write the dialog fields
 * and deliveryJson.
 */
package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.CryptoUtil;
import app.core.HttpClient;
import app.core.PrefStore;
import app.core.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")

/**
 * 배송정보 Activity
 *
 */
public class DeliveryActivity extends Activity {
	
	private WebView webView;
	private String baseUrl = "https://app.example/api/delivery/delivery.html";
	private boolean dialogShowing = false;
	private Dialog alertDialog = null;
	private String alertMessage = null;
	/**
	 * Not assigned anywhere in this activity; the alert handler keeps its JsResult in the click
	 * listener's closure instead.
	 */
	private JsResult pendingResult = null;
	/**
	 * Holds the last array text received in this activity; until a request succeeds it is null,
	 * and string concatenation then writes it as the literal text null.
	 */
	private String deliveryJson;
	private View.OnClickListener alertClickListener = null;
	
	/**
	 * Receives the result of each insertData call made through evaluateJs and only logs it.
	 */
	private ValueCallback<String> mValueCallback = new ValueCallback<String>() {
		
		@Override
		public void onReceiveValue(String value) {
			CommonUtils.log(CommonUtils.LogLevel.DEBUG, "mValueCallback onReceiveValue : " + value);
			return;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blank);
		
		webView = (WebView) findViewById(R.id.mWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// Runs once for every finished page load, so reloading the page sends a new
				// request; the task is given the view that just finished.
				new DeliveryLoadTask(DeliveryActivity.this, view).execute();
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Built on every alert so that it captures that alert's JsResult; confirming it
				// releases the page's JavaScript, which waits on an alert until the result is
				// answered.
				alertClickListener = new android.view.View.OnClickListener() {
					public void onClick(android.view.View view) {
						switch (view.getId()) {
						case R.id.commonAlertDialog_okLayout:
							CommonUtils.dismissAlertDialog();
							
							result.confirm();
							dialogShowing = false;
							break;
						default:
							break;
						}
					}
				};
				
				alertMessage = message;
				alertDialog = CommonUtils.showAlertDialog(DeliveryActivity.this, alertMessage, alertClickListener, true);
				dialogShowing = true;
				alertDialog.show();
				
				// Returning true tells the WebView the alert is handled here, so it shows no
				// default dialog of its own.
				return true;
			};
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// Only the OK and cancel views answer the JsResult; a click on any other view
				// leaves the page's confirm call waiting.
				android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
					public void onClick(android.view.View view) {
						int viewId = view.getId();
						if (viewId == R.id.commonConfirmDialog_okLayout) {
							CommonUtils.dismissConfirmDialog();
							result.confirm();
						} else if (viewId == R.id.commonConfirmDialog_cancelLayout) {
							CommonUtils.dismissConfirmDialog();
							result.cancel();
						}
					};
				};
				
				CommonUtils.showConfirmDialog(DeliveryActivity.this, message, onClickListener, true).show();
				
				return true;
			}
		});
		
		// Without a saved locale the page is asked for "kr", giving for example
		// delivery.html?country=kr.
		String country = new PrefStore(this).getString("PREF_SAVED_LOCALE", null);
		if (country == null) country = "kr";
		baseUrl = baseUrl + "?country=" + country;
		webView.loadUrl(baseUrl);
	}
	
	/**
	 * 배송정보 조회 Task
	 *
	 */
	private class DeliveryLoadTask extends AsyncTask<Void, Void, ArrayList<String>> {
		private ProgressDialog progressDialog;
		private DeliveryActivity activity;
		private DeliveryActivity hostActivity;
		private ArrayList<String> resultList = new ArrayList<String>();
		private Boolean resultOk = false;
		private String resultMessage = "";
		private String dataText = "";
		private JSONArray dataArray;
		private WebView webView = null;
		
		public DeliveryLoadTask(DeliveryActivity activity, WebView webView) {
			this.activity = activity;
			this.hostActivity = activity;
			this.webView = webView;
		}
		
		@Override
		protected void onPreExecute() {
			// A new task's progressDialog is always null at this point, so this check only matters
			// if the same task is started again.
			if (progressDialog != null)
				progressDialog.dismiss();
			
			progressDialog = ProgressDialog.showProgress(hostActivity, "", "", true, false, null);
		}
		
		@Override
		protected ArrayList<String> doInBackground(Void... voids) {
			resultOk = false;
			resultMessage = "";
			
			HttpClient httpClient = new HttpClient();
			
			PrefStore prefStore = new PrefStore(activity);
			String userIdString = prefStore.getString("PREF_USER_ID", "");
			byte[] userIdByte = userIdString.getBytes();
			// Flag 0 is Base64.DEFAULT, which can end the text with line breaks; only the branch
			// without useTestServer strips them.
			String userIdEncoded = Base64.encodeToString(userIdByte, 0);			
			// The first three entries are joined later in order to form start_date.
			ArrayList<String> pastDateList = CommonUtils.getPastDateParts(3);
			
			Calendar calendarNow = Calendar.getInstance();
			int yearNow = calendarNow.get(Calendar.YEAR);
			// Calendar months run from 0, so the value is shifted by one before padding.
			int monthNow = calendarNow.get(Calendar.MONTH);
			int dayNow = calendarNow.get(Calendar.DAY_OF_MONTH);
			
			String monthNowText = null;
			String dayNowText = null;
			// Pads to two digits: month index 2 becomes "03" and day 7 becomes "07", so end_date
			// is the four-digit year followed by "0307".
			if (String.valueOf(monthNow + 1).length() == 1) {
				monthNowText = "0" + String.valueOf(monthNow + 1);
			} else {
				monthNowText = String.valueOf(monthNow + 1);
			}
			
			if (String.valueOf(dayNow).length() == 1) {
				dayNowText = "0" + String.valueOf(dayNow);
			} else {
				dayNowText = String.valueOf(dayNow);
			}
			
			// The device id and a fixed suffix are encrypted to form m_key; if encrypt throws, the
			// exception is only printed and key keeps this unencrypted text.
			String key = CommonUtils.getDeviceId(hostActivity) + "|make_delivery";
			try {
				key = CryptoUtil.encrypt(key, "YOUR_CRYPT_KEY");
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
			
			String endDateText = String.valueOf(yearNow) + monthNowText + dayNowText;
			// 3 달전
			String startDateText = pastDateList.get(0) + pastDateList.get(1) + pastDateList.get(2);
			String url = AppConfig.siteUrl + "/list/API/powerapp_info.html";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// The useTestServer branch sends a fixed admin_id and no m_key, and does not strip line
			// breaks from user_id.
			if (AppConfig.useTestServer == true) {
				params.add(new BasicNameValuePair("admin_id", "demo_admin"));
				params.add(new BasicNameValuePair("type", "find_delivery"));
				params.add(new BasicNameValuePair("user_id", userIdEncoded));
				params.add(new BasicNameValuePair("start_date", startDateText));
				params.add(new BasicNameValuePair("end_date", endDateText));
			} else {
				params.add(new BasicNameValuePair("admin_id", AppConfig.appName));
				params.add(new BasicNameValuePair("type", "find_delivery"));
				params.add(new BasicNameValuePair("user_id", userIdEncoded.replace("\n", "")));
				params.add(new BasicNameValuePair("start_date", startDateText));
				params.add(new BasicNameValuePair("end_date", endDateText));
				params.add(new BasicNameValuePair("m_key", key.replace("\n", "")));
			}
			
			// A null result is treated as a failed request; resultOk is set false and dataArray
			// stays null.
			String resultJson = httpClient.post(url, 2, params);				
			JSONObject jObject;
			
			if (resultJson != null) {
				try {
					jObject = new JSONObject(resultJson);
					// Boolean.valueOf is true only for the text "true" in any letter case, so any
					// other value counts as not OK.
					resultOk = Boolean.valueOf(jObject.getString("result"));
					resultMessage = jObject.getString("msg");				
					dataText = jObject.getString("data");
					// If any of these keys is missing or the JSON cannot be parsed, the exception
					// is printed and dataArray keeps its previous value, null for a new task.
					dataArray = (JSONArray)jObject.get("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			} else {
				resultOk = false;
			}
			
			// resultList is never filled, so onPostExecute works from the fields set above rather
			// than from its argument.
			return resultList;
		}
		
		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// Without an array the page still receives insertData with the earlier deliveryJson
			// value and then a no-data alert is shown.
			if (dataArray == null) {
				String jsCode = "javascript:insertData(" + deliveryJson + ")";
				CommonUtils.evaluateJs(webView, jsCode, mValueCallback);
				
				// This listener only closes the alert; unlike the page-alert listener it has no
				// JsResult to answer.
				alertClickListener = new android.view.View.OnClickListener() {
					public void onClick(android.view.View view) {
						switch (view.getId()) {
						case R.id.commonAlertDialog_okLayout:
							CommonUtils.dismissAlertDialog();
							
							dialogShowing = false;
							break;
						default:
							break;
						}
					}
				};				
				
				alertDialog = CommonUtils.showAlertDialog(DeliveryActivity.this, "배송 정보가 없습니다.", alertClickListener, true);
				dialogShowing = true;
				alertDialog.show();
			} else {
				// Saved so a later load that returns no array can re-send this same data to the
				// page.
				deliveryJson = dataArray.toString();
				String jsCode = "javascript:insertData(" + deliveryJson + ")";
				CommonUtils.evaluateJs(webView, jsCode, mValueCallback);
			}			
			
			// Dismissed last, after the data has been sent to the page and any alert has been
			// shown.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}
}
