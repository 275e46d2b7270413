package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import app.core.AgreeDialog;
import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.CryptoUtil;
import app.core.HttpClient;
import app.core.MediaScanner;
import app.core.PrefStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

	public static long lastActionTime;

	// 알림 설정 팝업 종류
	public static enum AlimPopupState {
		DEFAULT, // 기본값
		ALIM_ON_ALERTPOPUP_OPEN, // 알림 설정 팝업 오픈
		ALIM_ON_NEVER_SHOW, // 다시 이 창을 보여주지 않기
		ALIM_ON_MAINTAIN, // 알림 설정 유지
		ALIM_ON_CHANGE_YES,
		ALIM_ON_EVENT_COMPLETE,
		ALIM_ON_EVENT_END;

		/**
		 * AlimPopupState enum 값 파싱.
		 * 
		 * @param value
		 * AlimPopupState enum value name.
		 * @return
		 * AlimPopupState 인스턴스.
		 */
		public static AlimPopupState parse(String value) {
			try {
				return AlimPopupState.valueOf(value);
			} catch (Exception e) {
				e.printStackTrace();

				// Default enum value.
				return AlimPopupState.DEFAULT;
			}
		}
	};

	private LinearLayout bottomLayout3, bottomLayout4;
	private TextView messageView;
	private boolean alarmEnabled;
	private AlarmReceiver alarmReceiver;
	private String alertPrefix;
	private AgreeDialog dialogHelper;
	static Context appContext;
	private ScreenState currentScreen;
	private ArrayList<String> history;
	private TextView userNameText; 

	private android.app.Dialog loadingDialog;

	private boolean isMainPageVisible;

	private boolean drawerLocked;

	private boolean pageLoaded;

	private boolean pushChecked;

	String startUrl;

	private View.OnClickListener clickHandler;

	private String pendingUrl;

	private boolean backPressedOnce;

	ValueCallback<String> scriptCallback;

	private FrameLayout mainFrame;

	// Follows redirects and returns the file name from the Content-Disposition header.
	static class FileNameFetchTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			HttpURLConnection conn = null;
			String filename = null;
			try {
				conn = (HttpURLConnection) (new URL(params[0]))
						.openConnection();
				conn.connect();

				int bFinishLoop = 100;
				conn.setInstanceFollowRedirects(false);

				for (int i = 0; i < bFinishLoop; i++) {
					try {
						final String location = conn.getHeaderField("Location");

						if (location != null) {
							conn = (HttpURLConnection) (new URL(location)
									.openConnection());
							conn.connect();
							conn.setInstanceFollowRedirects(false);
						} else {
							bFinishLoop = i + 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}

				String disposition = conn
						.getHeaderField("Content-Disposition");

				if (disposition != null) {
					String[] items = disposition.split(";");
					for (String item : items) {
						if (item.startsWith("filename=")) {
							filename = item
									.replaceFirst(
											"(?i)^.*filename=\"?([^\"]+)\"?.*$",
											"$1").trim();
							break;
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (ProtocolException e) {
				e.printStackTrace();

			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return filename;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

	}

	private class BasketInfoTask extends
			AsyncTask<Void, Void, Boolean> {

		private Activity activity;

		private String uuid;

		private String shopId;

		private String query;

		private final String type;

		BasketInfoTask(Activity activity, String uuid, String shopId,
				String query, String type) {
			this.activity = activity;
			this.uuid = uuid;
			this.shopId = shopId;
			this.query = query;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			String url = "http://applog.example/api/basket_info2.html";

			CommonUtils.log(CommonUtils.LogLevel.ERROR, "url : " + url);

			String appNameEncode = null;
			try {
				appNameEncode = URLEncoder.encode(getString(R.string.app_name),
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				appNameEncode = "";
			}

			try {
				uuid = CryptoUtil.encrypt(uuid, "YOUR_SECRET_KEY");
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

			HttpClient client = new HttpClient();

			List<BasicNameValuePair> params2 = new ArrayList<BasicNameValuePair>();
			params2.add(new BasicNameValuePair("shop_id", shopId));
			params2.add(new BasicNameValuePair("uuid", uuid
					.replace("\n", "")));
			params2.add(new BasicNameValuePair("q", query));
			params2.add(new BasicNameValuePair("type", type));

			params2.add(new BasicNameValuePair("category",
					AppConfig.settings.get(AppConfig.shopCategoryKey)));
			params2.add(new BasicNameValuePair("domain",
					AppConfig.siteUrl));
			params2.add(new BasicNameValuePair("shop_name", appNameEncode));
			params2.add(new BasicNameValuePair("gadId", AppConfig.blankValue4));

			String response = client.request(url, 2, params2);

			CommonUtils.log(CommonUtils.LogLevel.ERROR, "param : " + params2);

			CommonUtils.log(CommonUtils.LogLevel.ERROR, "response : "
					+ response);

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

		}
	}

	private class ImageSaveTask extends AsyncTask<String, Void, Void> {
		private final String downloadDir = "/Download";
		private String fileName;
		private String filePath;

		@Override
		protected Void doInBackground(String... params) {

			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString()
					+ downloadDir;
			File file = new File(extStorageDirectory);
			if (!file.exists()) {
				file.mkdirs();
			}

			Date date = new Date();
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.KOREA);
			fileName = String.valueOf(format.format(date));

			String image_URL = params[0];
			File mediaFile = new File(extStorageDirectory + "/" + fileName);
			boolean exists = mediaFile.exists();
			filePath = extStorageDirectory + "/" + fileName + ".jpeg";

			try {

				URL url = new URL(image_URL);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();

				// Buffer sized to the response length
				byte[] buffer = new byte[urlConnection.getContentLength()];
				InputStream instream = urlConnection.getInputStream();

				File file2 = new File(filePath);
				FileOutputStream fOut = new FileOutputStream(file2);

				int byteRead = 0;
				while ((byteRead = instream.read(buffer)) > 0) {
					fOut.write(buffer, 0, byteRead);
				}

				instream.close();
				fOut.close();
				urlConnection.disconnect();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			MediaScanner.getInstance(MainActivity.this).scanFile(
					filePath);
			Toast.makeText(
					MainActivity.this,
					CommonUtils.getResString(appContext,
							R.string.completeImgSave_txt),
					Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * 푸시 기록 화면을 열거나 알림 설정 메시지의 유효 기간을 저장하는 핸들러.
	 */
	@SuppressLint("HandlerLeak")
	public class PushHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			PrefStore pref = new PrefStore(appContext);
			switch (msg.what) {

			// 푸시 기록 화면 열기
			case 1000:
				showAlimBenefitNotification(true);
				Intent intent = new Intent(MainActivity.this,
						PushHistoryActivity.class);
				startActivityForResult(intent, 1000);
				break;

			// 알림 설정 메시지를 설정된 일 수 뒤에 다시 보여주기
			case 2000:
				String alertOnDay = AppConfig.settings
						.get(AppConfig.alertOnDayKey);
				String alertOnTime = AppConfig.settings
						.get(AppConfig.alertOnTimeKey);

				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DAY_OF_MONTH,
						cal.get(Calendar.DAY_OF_MONTH)
								+ Integer.parseInt(alertOnDay));
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(alertOnTime));
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				pref.putString("ALIM_ON_ALERTPOPUP_VALIDDAY", sdf.format(cal.getTime()));
				saveAlimState(AlimPopupState.ALIM_ON_MAINTAIN);

				break;

			default:
				break;
			}
		}
	}

	public class FullscreenChromeClient extends WebChromeClient {
		private WebChromeClient.CustomViewCallback customViewCallback;

		private FrameLayout fullscreenContainer;
		private int originalOrientation;
		private Activity activity = null;
		private final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(-1, -1);
		private View customView;

		public FullscreenChromeClient(Activity paramActivity) {
			this.activity = paramActivity;
		}

		private void setFullscreen(boolean fullscreen) {
			Window win = this.activity.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			if (fullscreen) {
				winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			} else {
				winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

				if (this.customView != null)
					this.customView.setSystemUiVisibility(0);
			}

			win.setAttributes(winParams);
		}

		@Override
		public void onHideCustomView() {
			if (this.customView == null) {
				return;
			}

			setFullscreen(false);
			FrameLayout localFrameLayout = (FrameLayout) this.activity.getWindow().getDecorView();
			localFrameLayout.removeView(this.fullscreenContainer);
			this.fullscreenContainer = null;
			this.customView = null;
			this.customViewCallback.onCustomViewHidden();
			this.activity.setRequestedOrientation(this.originalOrientation);
		}

		@Override
		public void onShowCustomView(View paramView, int paramInt, WebChromeClient.CustomViewCallback paramCustomViewCallback) {
			onShowCustomView(paramView, paramCustomViewCallback);
		}

		@Override
		public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback) {

			if (Build.VERSION.SDK_INT >= 14) {

				if (this.customView != null) {
					paramCustomViewCallback.onCustomViewHidden();
					return;
				}

				this.originalOrientation = this.activity.getRequestedOrientation();
				FrameLayout localFrameLayout = (FrameLayout) this.activity.getWindow().getDecorView();
				this.fullscreenContainer = new FullscreenContainer(this.activity);
				this.fullscreenContainer.addView(paramView, this.COVER_SCREEN_PARAMS);
				this.fullscreenContainer.setBackgroundColor(-16777216);
				localFrameLayout.addView(this.fullscreenContainer, this.COVER_SCREEN_PARAMS);
				this.customView = paramView;
				setFullscreen(true);
				this.customViewCallback = paramCustomViewCallback;
			}

			super.onShowCustomView(paramView, paramCustomViewCallback);

		}

		// Consumes all touches so they don't reach the views behind the fullscreen view.
		private class FullscreenContainer extends FrameLayout {
			public FullscreenContainer(Context context) {
				super(context);
			}

			@Override
			public boolean onTouchEvent(MotionEvent paramMotionEvent) {
				return true;
			}
		}
	}
}
