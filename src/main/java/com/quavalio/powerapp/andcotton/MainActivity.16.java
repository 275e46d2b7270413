package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AgreeDialog;
import app.core.AlimRegisterTask;
import app.core.AppConfig;
import app.core.AppState;
import app.core.CommonUtils;
import app.core.CookiePostClient;
import app.core.CryptoUtil;
import app.core.FileUploader;
import app.core.HttpClient;
import app.core.ProgressDialog;
import app.core.PrefStore;
import app.core.PushAgreeTask;
import app.core.PushAlertDialog;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * This alert state is static and shared by every instance and handler in this class.
	 */
	public static long lastActionTime;
	public static boolean alertShowing = false;
	public static Dialog alertDialog = null;
	public static String alertMessage;
	public static View.OnClickListener alertClickListener;

	public enum ScreenState {
		NONE, INIT, GALLY, SETTING, FILE_UPLOAD, COMPLETE
	}

	private boolean alarmEnabled;
	private boolean alimPopupKey;
	private boolean alimCouponKey;
	private boolean guestModeEnabled;
	String pendingUrl = null;
	private ScreenState currentScreen;
	private String currentLocale;
	private FileUploader paramStore;
	public static WebView mainWebView;
	private AlarmReceiver alarmReceiver;
	private ArrayList<String> history;
	private ArrayList<String> historyUrls;
	static Context appContext;
	private boolean loginCheckPending;
	String confirmMessage;
	String folderMode;
	ValueCallback<String> jsResultCallback;
	ImageView fab;
	private View.OnClickListener clickHandler;

	/*
	 * 알리미 푸시~~~~~~~~~~~~~~~~~~~~~~~~~
	 */
	private LinearLayout alimSettingLayout;
	private EditText managerStartInput;
	private EditText managerEndInput;
	private LinearLayout alimOptionLayout;
	private LinearLayout alimKeywordLayout;
	private LinearLayout alimLayout;
	private LinearLayout alimDetailLayout;

	private FrameLayout frameContainer;
	private LinearLayout bottomLayout3;
	private LinearLayout menuGroupLayout;
	private LinearLayout categoryTabLayout;
	private LinearLayout emoneyLayout;
	private LinearLayout couponBannerLayout;
	private LinearLayout couponCountLayout;
	private ImageView alimToggleImage;
	private TextView userNameText;
	private TextView userGroupText;
	private TextView userIdText;
	private TextView pointText;
	private TextView emoneyText;
	private TextView couponCountText;
	private TextView couponText;
	private String alertPrefix;
	private AgreeDialog agreeDialog;
	private Animation animation;
	private String alimValue;
	private String cachedValue;
	private String managerValue;

	/**
	 * Asks the server whether the pushed item carries a benefit. The answer is computed but not
	 * used after the task finishes.
	 */
	private class PushBenefitTask extends AsyncTask<Void, Void, Boolean> {
		private boolean benefit;
		private Activity activity;
		private String pushList;

		PushBenefitTask(Activity activity, String pushList) {
			this.activity = activity;
			// The "|makepowerapp" marker is stripped before the value is sent as push_list, and
			// the stripped value is also the key looked up in "data" below. For example,
			// "1234|makepowerapp" becomes "1234".
			this.pushList = pushList.replace("|makepowerapp", "");
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			String url = AppConfig.siteUrl + "list/API/powerapp_info.html";
			HttpClient client = new HttpClient();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("admin_id", AppConfig.appName));
			params.add(new BasicNameValuePair("type", "GET_PUSH_BENEFIT_LIST"));
			// The plain text has the form appName|clientId|powerapp and is only sent in encrypted
			// form as "q".
			String qParam = AppConfig.appName + "|" + CommonUtils.getClientId(activity) + "|powerapp";
			CommonUtils.LogLevel level = CommonUtils.LogLevel.ERROR;
			CommonUtils.log(level, "qParam : " + qParam);
			try {
				String encrypted = CryptoUtil.encrypt(qParam, "ENCRYPTION_KEY_PLACEHOLDER");
				CommonUtils.log(level, "qParam : " + encrypted);
				params.add(new BasicNameValuePair("q", encrypted));
				params.add(new BasicNameValuePair("push_list", pushList));
				CommonUtils.log(level, "push_list : " + pushList);
				String response = client.request(url, 2, params);
				CommonUtils.log(level, "response : " + response);
				JSONObject json = new JSONObject(response);
				if (json.getBoolean("result")) {
					JSONObject data = json.getJSONObject("data");
					if (data.length() > 0) {
						// benefit flag of the pushed item
						benefit = data.getJSONObject(pushList).getBoolean("benefit");
					}
				}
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
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any failure leaves benefit at its default of false, and onPostExecute ignores the
			// result.
			return benefit;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

		@Override
		protected void onPreExecute() {
		}
	}

	/**
	 * Fetches the user's push agreement and account values in the background, then updates the
	 * side menu and the agreement indicator.
	 */
	private class UserInfoThread extends Thread {
		private Context context;
		private ProgressDialog progressDialog;
		private String loginIdKey;
		private String userGroup = "";
		private String userReserve = "";
		private String userEmoney = "";
		private String userPoint = "";
		private String userCoupon = "";

		public UserInfoThread(Context context, ProgressDialog progressDialog, String loginIdKey) {
			this.context = context;
			this.progressDialog = progressDialog;
			this.loginIdKey = loginIdKey;
		}

		public void run() {
			PrefStore fileStore = new PrefStore(context);
			String userId = fileStore.get("PREF_USER_ID", "");
			// Flag 0 is Base64.DEFAULT, so the encoded id carries a trailing line break. The
			// server receives it exactly in that form.
			String encodedId = android.util.Base64.encodeToString(userId.getBytes(), 0);

			HttpClient client = new HttpClient();
			String url = "https://" + AppConfig.settings.get(AppConfig.serverKey) + ".storebuilder.example/list/API/powerapp_join.html";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 푸시 동의 여부 체크하는 api

			String pushAgreeCode = "Y";
			boolean isUserUpdate = false;

			// Both branches send the same fields. Only admin_id differs.
			if (AppConfig.isAgreed) {
				params.add(new BasicNameValuePair("admin_id", "sampleadmin"));
				params.add(new BasicNameValuePair("type", "update_user_info"));
				params.add(new BasicNameValuePair("user_id", encodedId));
				params.add(new BasicNameValuePair("login_id_key", loginIdKey));

			} else {
				params.add(new BasicNameValuePair("admin_id", AppConfig.appName));
				params.add(new BasicNameValuePair("type", "update_user_info"));
				params.add(new BasicNameValuePair("user_id", encodedId));
				params.add(new BasicNameValuePair("login_id_key", loginIdKey));
			}

			String response = client.request(url, 2, params);
			CommonUtils.log(CommonUtils.LogLevel.ERROR, response);

			if (response != null) {
				try {
					JSONObject json = new JSONObject(response);

					// getString throws on a missing key and skips every later read. The fields
					// after that point keep their defaults: "Y" for push_agree, false for
					// user_update and "" for the user values.
					Boolean result = Boolean.valueOf(json
							.getString("result"));
					String msg = json.getString("msg");

					pushAgreeCode = json.getString("push_agree");

					// user_update is read only when a user id is stored. Otherwise isUserUpdate
					// stays false and the indicator below stays visible.
					if (userId != null && userId.length() != 0) {
						isUserUpdate = Boolean.valueOf(json
								.getString("user_update"));
					}
					if (json.has("user_group")) {
						userGroup = json.getString("user_group");
					}
					if (json.has("user_reserve")) {
						userReserve = json.getString("user_reserve");
					}
					if (json.has("user_emoney")) {
						userEmoney = json.getString("user_emoney");
					}
					if (json.has("user_point")) {
						userPoint = json.getString("user_point");
					}
					if (json.has("user_coupon")) {
						userCoupon = json.getString("user_coupon");
					}
				} catch (JSONException e) {
					// Ignore these
					e.printStackTrace();
				}
			}

			// These are copied into final locals so the Runnable can capture them.
			final String pushAgreeCode2 = pushAgreeCode;
			final boolean isUserUpdate2 = isUserUpdate;

			// This thread runs off the main thread, so every view change is posted back to the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					refreshMainScreen();

					if (AppState.getInstance().isEnabled() && AppConfig.settings.get(AppConfig.menuUserInfoKey).equals("Y")) {
						String userId = fileStore.get("PREF_USER_ID", "");
						String userName = fileStore.get("PREF_USER_NAME", "");

						userNameText.setText("" + userName);
						userIdText.setText("(" + userId + ")");

						userGroupText.setVisibility(View.INVISIBLE);
						menuGroupLayout.setVisibility(View.VISIBLE);
						categoryTabLayout.setVisibility(View.GONE);
						couponBannerLayout.setVisibility(View.GONE);
						emoneyLayout.setVisibility(View.GONE);
						couponCountLayout.setVisibility(View.GONE);

						// The whole group is hidden when all four values are empty, even though
						// the code below may show individual rows inside it.
						if ((userPoint == null || userPoint.isEmpty()) && (userReserve == null || userReserve.isEmpty()) && (userEmoney == null || userEmoney.isEmpty())
								&& (userCoupon == null || userCoupon.isEmpty())) {
							menuGroupLayout.setVisibility(View.GONE);
						}
						if (userGroup != null && !userGroup.isEmpty()) {
							userGroupText.setVisibility(View.VISIBLE);
							userGroupText.setText(userGroup);
						}
						//reserve
						if (userReserve != null && !userReserve.isEmpty()) {
							categoryTabLayout.setVisibility(View.VISIBLE);

							// Integer values are shown with locale grouping, so "12500" becomes
							// "12,500" under a comma-grouping locale. Decimals or values beyond
							// the int range fall back to the raw text.
							try {
								int value = Integer.parseInt(userReserve);
								pointText.setText(NumberFormat.getIntegerInstance().format(value));

							} catch (Exception e) {
								pointText.setText(userReserve);
							}
						}
						//emoney
						if (userEmoney != null && !userEmoney.isEmpty()) {
							emoneyLayout.setVisibility(View.VISIBLE);
							try {
								int value = Integer.parseInt(userEmoney);
								emoneyText.setText(NumberFormat.getIntegerInstance().format(value));
							} catch (Exception e) {
								emoneyText.setText(userEmoney);
							}
						}
						//point
						if (userPoint != null && !userPoint.isEmpty()) {
							// The point value goes into couponCountText under couponBannerLayout.
							// The coupon count goes into couponText below.
							couponBannerLayout.setVisibility(View.VISIBLE);
							try {
								int value = Integer.parseInt(userPoint) ;
								couponCountText.setText(NumberFormat.getIntegerInstance().format(value));
							} catch (Exception e) {
								couponCountText.setText(userPoint);
							}
						}
						//couponCount
						if (userCoupon != null && !userCoupon.isEmpty()) {
							couponCountLayout.setVisibility(View.VISIBLE);
							try {
								int value = Integer.parseInt(userCoupon);
								// The "장" counter suffix is appended whether or not the value
								// parses.
								couponText.setText(NumberFormat.getIntegerInstance().format(value) + "장");
							}catch (Exception e){
								couponText.setText(userCoupon + "장");
							}
						}

					}
					PrefStore prefStore = new PrefStore(MainActivity.this);
					String savedAlimValue = prefStore.get("PREF_ALIM_VALUE", "N");

					// This runs only when the server's agreement differs from the stored one. The
					// stored value, not the server's, is what gets sent. get() waits for the task
					// to finish before the indicator is updated.
					if (!savedAlimValue.equals(pushAgreeCode2)) {
						View parentLayout = findViewById(R.id.fl_activity_base_container);
						PushAgreeTask pushaAgreeTask = new PushAgreeTask( MainActivity.this, false, parentLayout);
						try {
							pushaAgreeTask.execute(fileStore.get("PREF_ALIM_VALUE", "N")).get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}

					ImageView imageView = (ImageView) findViewById(R.id.ledonView);

					// After a user update the indicator is hidden and its animation stopped. In
					// every other case it stays visible and animated.
					if (AppState.getInstance().isEnabled() && isUserUpdate2) {
						imageView.setVisibility(View.GONE);
						Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.transparent);
						imageView.clearAnimation();
						imageView.animate().cancel();
					} else {
						imageView.setVisibility(View.VISIBLE);
						imageView.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.transparent));
					}
				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	public class AgreeHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			PrefStore poref = new PrefStore(MainActivity.this);
			PushHandler push;

			// Message 1000 saves the coupon count and event page settings before the toggle state
			// is refreshed.
			if (msg.what == 1000) {

				String alert_day = AppConfig.settings.get(AppConfig.alertOnDayKey);
				String alert_time = AppConfig.settings.get(AppConfig.alertOnTimeKey);
				String alert_couponnum = AppConfig.settings.get(AppConfig.alertOnCouponCountKey);
				String alert_eventurl = AppConfig.settings.get(AppConfig.alertOnPageUrlKey);

				poref.put("ALIM_ON_ALERTPOPUP_COUPONNUM", alert_couponnum);
				poref.put("ALIM_ON_ALERTPOPUP_EVENTPAGEURL", alert_eventurl);

				// If both values are empty, this return also skips the whole alim and manager
				// refresh below.
				if ((alert_couponnum == null || alert_couponnum.isEmpty()) && (alert_eventurl == null || alert_eventurl.isEmpty())) {
					return;
				}
				// When day and time are both 0, the push handler is told directly. Otherwise the
				// user confirms through a dialog whose text begins with the day value.
				if (Integer.parseInt(alert_day) == 0 && Integer.parseInt(alert_time) == 0) {
					push = new PushHandler();
					android.os.Message sub_msg = new android.os.Message();
					sub_msg.what = 1000;
					push.sendMessage(sub_msg);
				} else {
					final View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alimonpush_dialog, (ViewGroup) findViewById(R.id.rootLayout));
					push = new PushHandler();
					new PushAlertDialog(MainActivity.this, layout, push).showMessage(alert_day + CommonUtils.getLocalizedText(appContext, R.string.maintainAlimPush_txt));
				}
			}

			// 회원알리미 설정 조회
			alimValue = poref.get("PREF_ALIM_VALUE", "N");

			// Any stored value other than "Y" is treated as "N".
			if (alimValue.equals("Y")) {
				alimValue = "Y";

				if (AppConfig.settings.get(AppConfig.slideColorKey).equals("DEFAULT")) {
					alimToggleImage.setImageResource(R.drawable.toggle_on);
				} else {
					alimToggleImage.setImageResource(R.drawable.toggle_on);
				}
				alimDetailLayout.setVisibility(View.VISIBLE);
				alimSettingLayout.setVisibility(View.VISIBLE);
				alimOptionLayout.setVisibility(View.VISIBLE);
			} else {
				alimValue = "N";
				if (AppConfig.settings.get(AppConfig.slideColorKey).equals("DEFAULT")) {
					alimToggleImage.setImageResource(R.drawable.toggle_off);
				} else {
					alimToggleImage.setImageResource(R.drawable.toggle_off);
				}
				alimDetailLayout.setVisibility(View.GONE);
				alimSettingLayout.setVisibility(View.GONE);
				alimOptionLayout.setVisibility(View.GONE);
			}

			if (alimValue.equals("N")) {
				alimSettingLayout.setVisibility(View.GONE);
			} else {
				alimSettingLayout.setVisibility(View.VISIBLE);
				if (AppConfig.settings.get(AppConfig.useKeywordKey).equals("true")) {
					alimKeywordLayout.setVisibility(View.VISIBLE);
				} else {
					alimKeywordLayout.setVisibility(View.GONE);
				}
			}
			managerValue = poref.get("PREF_MANAGER_VALUE", "N");
			String managerStart = poref.get("PREF_MANAGER_START_VALUE", "");
			String managerEnd = poref.get("PREF_MANAGER_END_VALUE", "");

			// This block runs last, so its alimSettingLayout visibility overrides the choices made
			// above. With the manager setting off, the layout is always hidden and both inputs are
			// cleared.
			if (managerValue.equals("Y")) {
				managerValue = "Y";
				if (alimValue.equals("N")) {
					alimSettingLayout.setVisibility(View.GONE);
				} else {
					alimSettingLayout.setVisibility(View.VISIBLE);
				}
				managerStartInput.setText(managerStart);
				managerEndInput.setText(managerEnd);
			} else {
				managerValue = "N";
				alimSettingLayout.setVisibility(View.GONE);
				managerStartInput.setText("");
				managerEndInput.setText("");
			}

			if (AppState.getInstance().isEnabled()) {
				View parentLayout = MainActivity.this.findViewById(R.id.fl_activity_base_container);
				PushAgreeTask pushaAgreeTask = new PushAgreeTask(MainActivity.this, false, parentLayout);

				try {
					pushaAgreeTask.execute(poref.get("PREF_ALIM_VALUE", "N")).get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
			// Registration always runs with the stored alim value, whether or not AppState is
			// enabled.
			AlimRegisterTask alimRegisterTask = new AlimRegisterTask(MainActivity.this, poref.get("PREF_ALIM_VALUE", "N"));
			alimRegisterTask.execute();

		}
	}

	/**
	 * Scrapes product links and image URLs from the header product list, then shows the product
	 * dialog.
	 */
	public class ProductListTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			Random random = new Random();
			// The random "r" parameter makes each request URL differ, so a cached response is not
			// reused.
			int r_num = random.nextInt(1000000);

			CookiePostClient client = new CookiePostClient();
			String siteUrl = AppConfig.siteUrl;
			String url = siteUrl + "/m/neoproduct_list.action.html?" + "r=" + r_num;

			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("action_mode", "get_view_product_list"));
			params2.add(new BasicNameValuePair("design_id", "1"));
			params2.add(new BasicNameValuePair("page_type", "header"));
			// The WebView's cookies for the /m/ path are sent so the server sees the same session
			// as the page.
			String productListJson = client.request(url, 2, params2, CookieManager.getInstance().getCookie(AppConfig.siteUrl + "/m/"));
			CommonUtils.log(CommonUtils.LogLevel.ERROR, productListJson);
			if (productListJson != null) {
				try {
					JSONObject json = new JSONObject(productListJson);
					String html = json.getString("html");
					// Without an "<li>" entry, history and historyUrls keep whatever they held
					// before.
					if (html.contains("<li>")) {
						CommonUtils.log(CommonUtils.LogLevel.ERROR, "aaa :" + html);
						// Splitting on double quotes exposes attribute values as separate pieces.
						// A piece containing both markers counts only as a product link.
						String split1[] = html.split("\"");
						ArrayList<String> productListUrl = new ArrayList<String>();
						ArrayList<String> productImageUrl = new ArrayList<String>();
						if (productListUrl.size() > 0) {
							productListUrl.clear();
							productImageUrl.clear();
						}
						for (String split : split1) {
							if (split.contains("/m/product.html")) {
								productListUrl.add(split);
							} else if (split.contains("images")) {
								productImageUrl.add(split);
							}
						}
						// history keeps the first occurrence of each product link, while
						// historyUrls keeps every image in order. The two lists can therefore
						// differ in length.
						history = new ArrayList<String>();
						historyUrls = new ArrayList<String>();
						for (int i = 0; i < productListUrl.size(); i++) {
							if (!history.contains(productListUrl.get(i))) {
								history.add(productListUrl.get(i));
							}
						}
						historyUrls = productImageUrl;
						for (String str : history) {
							CommonUtils.log(CommonUtils.LogLevel.ERROR, "ㅇㅇㅇ : " + str);
						}
						for (String str : historyUrls) {
							CommonUtils.log(CommonUtils.LogLevel.ERROR, "ㅇㅇㅇ : " + str);
						}
					} else {
						CommonUtils.log(CommonUtils.LogLevel.ERROR, "aaa : 없음!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The result is always "", so the dialog is shown even when the fetch or parsing
			// failed.
			return "";
		}
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			showProductDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}


	@SuppressLint("HandlerLeak")
	public class FileUploadHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				String responseStr = (String) msg.obj;

				try {
					JSONObject json = new JSONObject(responseStr);

					Boolean result = Boolean.valueOf(json.getString("result"));
					String message = json.getString("msg");
					String return_app_path = json.getString("file_name");
					String return_app_file_obj = json.getString("fileobj_name");
					if (result) {
						// JSONObject.quote turns both values into escaped JS string literals, so a
						// quote in a file name keeps the call well formed.
						CommonUtils.evaluateJs(mainWebView,	"javascript:return_app_path(" + JSONObject.quote(return_app_file_obj) + "," + JSONObject.quote(return_app_path) + ")", jsResultCallback);
					} else {
						alertClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (v.getId() == R.id.commonAlertDialog_okLayout) {
									// The shared flag is cleared only when the OK area is pressed.
									CommonUtils.dismissAlertDialog();
									alertShowing = false;
								}
							}
						};

						// The single-argument decode uses the platform default charset.
						alertMessage = URLDecoder.decode(message);
						alertDialog = CommonUtils.showAlertDialog(appContext, alertMessage, alertClickListener, true);
						alertShowing = true;
						alertDialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON is passed raw to the page only when the screen is
					// COMPLETE. The screen state and upload params are then reset. In any other
					// state the reply is dropped.
					if (responseStr != null) {
						if (currentScreen == ScreenState.COMPLETE) {
							mainWebView.loadUrl("javascript:barotalkCallBackMessage(" + JSONObject.quote(responseStr) + ");");

							currentScreen = ScreenState.NONE;
							paramStore.getParams().clear();
						}
					}
				}
			}
		}
	}
}
