/*
 * Runs the app's launch screen. It shows the intro screen, gets the push token on a background
 * thread, and stops with an alert when there is no network. Otherwise it checks the runtime
 * permissions for the running SDK level and, if any are missing, shows a consent panel. Once the
 * permissions are held, it sets the user-agent suffix, stores a launch timestamp, and reads
 * deep-link data from the install referrer and from the launching intent. It then forwards that
 * data to MainActivity and finishes. The permission check and the permission result callback both
 * lead into the same three calls in the same order.
 */
package com.quavalio.powerapp.andcotton;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.DeepLinkTask;
import app.core.DialogHelper;
import app.core.PrefStore;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class IntroActivity extends Activity {
	private String directLink = null;
	private String keywordParam = null;
	/**
	 * Request code 128 passed to every requestPermissions call here; onRequestPermissionsResult
	 * ignores results that carry any other code.
	 */
	private final int PERMISSION_REQUEST_CODE = 0x80;
	/**
	 * Set only in onRequestPermissionsResult, so it stays false when every permission was already
	 * held at start; launchMainActivity uses it to choose a delayed or an immediate start.
	 */
	private boolean permissionsGranted = false;
	private PrefStore prefManager = new PrefStore(IntroActivity.this);
	/**
	 * Together with dialog, failMessage and dialogClickListener, this holds the offline alert's
	 * state so onConfigurationChanged can rebuild the alert.
	 */
	private boolean dialogShowing = false;
	private Dialog dialog = null;
	private String failMessage = null;
	private View.OnClickListener dialogClickListener = null;

	private DialogHelper.DialogCloseListener dialogCloseCallback = new DialogHelper.DialogCloseListener() {
		@Override
		public void onDialogClose() {
			launchMainActivity();
		}
	};
	/**
	 * Sent to MainActivity as the "status" extra; true when the intent carried a data URI or a
	 * "direct_link" extra.
	 */
	private boolean hasIntentData = false;

	private boolean referrerSetupDone;
	private LinearLayout permissionLayout;
	private LinearLayout pushLayout;
	private LinearLayout gpsLayout;
	private TextView okText;
	private TextView midText;
	private TextView mid2Text;
	private TextView mid3Text;
	private TextView mid3TitleText;
	private String notiClick = null;
	private String dplink;

	private View view1;
	private View view2;
	private View view3;

	/**
	 * Makes the consent button single-use: the first tap clears it and nothing sets it back, so
	 * later taps do nothing.
	 */
	private boolean clickEnabled = true;

	/**
	 * Applies launch-time state and collects deep-link data, then always ends by calling
	 * launchMainActivity. It must run after saveLaunchTime, because a "noticlick" extra overwrites
	 * the PREF_LAUNCH_TIME value that saveLaunchTime just wrote.
	 */
	private void checkLaunchState() {
		PrefStore prefManager = new PrefStore(this);
		prefManager.getString("PREF_LAUNCH_TIME", "");
		CommonUtils.log(CommonUtils.LogLevel.ERROR, "AppConfig.INITVALUE  : " + AppConfig.isFirstRun);
		// AppConfig.isFirstRun is static, so this phone-permission recheck runs only once per
		// process; it is set to true further down.
		if (!AppConfig.isFirstRun) {
			// Up to Android 10 the phone permission to check is READ_PHONE_STATE; from Android 11
			// on it is READ_PHONE_NUMBERS, matching what checkPermissions requests.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
				int result = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
				if (result != PackageManager.PERMISSION_GRANTED) {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						Snackbar.make(findViewById(R.id.permission_linear),
								CommonUtils.getLocalizedText(getApplicationContext()
										, R.string.loginActivityNoAgreeUsePermissionStr), Snackbar.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.loginActivityNoAgreeUsePermissionStr), Toast.LENGTH_SHORT).show();
					}

					finish();
				}
			} else {
				int result = checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS);
				if (result != PackageManager.PERMISSION_GRANTED) {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						Snackbar.make(findViewById(R.id.permission_linear),
								CommonUtils.getLocalizedText(getApplicationContext()
										, R.string.loginActivityNoAgreeUsePermissionStr), Snackbar.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.loginActivityNoAgreeUsePermissionStr), Toast.LENGTH_SHORT).show();
					}

					finish();
				}
			}

			try {
				AppConfig.isFirstRun = true;

			} catch (SecurityException se) {
				se.printStackTrace();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					Snackbar.make(findViewById(R.id.permission_linear),
							CommonUtils.getLocalizedText(getApplicationContext()
									, R.string.loginActivityNoAgreeUsePermissionStr), Snackbar.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.loginActivityNoAgreeUsePermissionStr), Toast.LENGTH_SHORT).show();
				}

				finish();
			}
		}

		Intent intent = getIntent();
		// The stored flag makes the install-referrer lookup run until one attempt succeeds and
		// then never again.
		referrerSetupDone = prefManager.getBoolean("PREF_IS_INSTALLREFERRERSETUP_FINISH", false);

		if (!referrerSetupDone) {

			final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
			// The connection result arrives later through this listener, so launchMainActivity
			// below does not wait for it.
			referrerClient.startConnection(new InstallReferrerStateListener() {
				@Override
				public void onInstallReferrerSetupFinished(int responseCode) {
					switch (responseCode) {
						case InstallReferrerClient.InstallReferrerResponse.OK:
							// Connection established.
							try {
								String referrer = referrerClient.getInstallReferrer().getInstallReferrer();
								if (referrer != null) {
									String retval = null;
									// Only referrers tagged "powerapp_" start a deep-link task.
									// For example "powerapp_abc" becomes "abc"; replace removes
									// every occurrence of the tag, not just the first.
									if (referrer.contains("powerapp_")) {
										retval = referrer.replace("powerapp_", "");

										CommonUtils.log(CommonUtils.LogLevel.ERROR, retval);
										new DeepLinkTask(IntroActivity.this, retval, true).start();
									}
								}
								// Only the OK path marks setup finished; FEATURE_NOT_SUPPORTED,
								// SERVICE_UNAVAILABLE or a thrown exception leave the flag false,
								// so the lookup is tried again on a later launch.
								referrerSetupDone = true;
								IntroActivity.this.prefManager.putBoolean("PREF_IS_INSTALLREFERRERSETUP_FINISH", referrerSetupDone);
								referrerClient.endConnection();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
							// API not available on the current Play Store app.
							break;
						case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
							// Connection couldn't be established.
							break;
					}
				}

				@Override
				public void onInstallReferrerServiceDisconnected() {
				}
			});
		}

		if (intent != null) {
			Uri uri = getIntent().getData();

			if (uri != null) {
				hasIntentData = true;
				directLink = uri.getQueryParameter("direct_link");
				dplink = uri.getQueryParameter("dplink");

				// getQueryParameter stops at the first "&", so a direct_link that has its own
				// query string arrives cut short. This loop adds back every "&" segment after the
				// first one until it reaches "dplink=deeplink".
				if(directLink != null && dplink != null) {
					String dplinkDeepLink = "dplink=deeplink";
					String [] uriSplit = uri.toString().split("&");

					for(int i=0; i<uriSplit.length; i++) {

						if(uriSplit[i].equals(dplinkDeepLink)) {
							break;
						}

						if(i > 0) {
							directLink = directLink + "&" + uriSplit[i];
						}
					}
				}

				String param = uri.getQueryParameter("param");
				keywordParam = param;

				// The "param" value is Base64-decoded, read as UTF-8, then URL-decoded as EUC-KR.
				// If any step throws, keywordParam keeps the last value it reached: the raw param
				// (possibly null) or the UTF-8 text.
				try {
					byte[] tmp = Base64.decode(param, Base64.DEFAULT);
					keywordParam = new String(tmp, "UTF-8");
					keywordParam = URLDecoder.decode(keywordParam, "EUC-KR");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				String appliLinkDeepLink = "referrer_";

				// A direct link containing "referrer_" is handed to a deep-link task with that tag
				// removed, while the unmodified directLink is still forwarded to MainActivity.
				if(directLink != null) {
					if (directLink.contains(appliLinkDeepLink)) {
						String res = directLink.replace("referrer_", "");

						new DeepLinkTask(IntroActivity.this, res, false).start();

					}
				}

			} else {
				// Without a data URI, a plain "direct_link" string extra can still supply the
				// link.
				if (intent.getStringExtra("direct_link") != null) {
					hasIntentData = true;
					directLink = intent.getStringExtra("direct_link");
				} else {
					hasIntentData = false;
				}
			}
		}
		if(intent.getStringExtra("noticlick") != null) {
			notiClick = intent.getStringExtra("noticlick");
			prefManager.putString("PREF_LAUNCH_TIME", notiClick);
		}
		launchMainActivity();
	}

    @SuppressLint("NewApi")
    private void checkPermissions() {
		// The gps panel is always hidden here; each SDK branch below decides whether the
		// permission panel is shown.
		gpsLayout.setVisibility(View.GONE);
		PrefStore pref = new PrefStore(this);
		// Becomes true once POST_NOTIFICATIONS has appeared in any permission result, whether
		// granted or not. After that, a missing notification permission no longer holds back
		// launch or gets asked again.
		final Boolean notificationAllowed = pref.getBoolean("PREF_IS_CHECK_PERMISSION", false);

		// Android 10 and below: phone state plus external storage. Above Android 12L (API 33+):
		// phone numbers, the three media permissions and notifications. Android 11 to 12L: phone
		// numbers plus external storage.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
			if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
			) {
				permissionLayout.setVisibility(View.VISIBLE);
				okText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickEnabled) {
							clickEnabled = false;
							// The 100 ms delay posts the request on the main thread just after the
							// tap is handled; the result comes back in onRequestPermissionsResult.
							final Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									requestPermissions(new String[]{
											Manifest.permission.READ_PHONE_STATE,
											Manifest.permission.WRITE_EXTERNAL_STORAGE
									}, PERMISSION_REQUEST_CODE);

								}
							}, 100);
						}
					}
				});
				// Returning leaves the activity on the consent panel; the launch sequence resumes
				// from onRequestPermissionsResult.
				return;
			}
		}else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2){
			if (checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
			|| checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED
			|| checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED
			|| checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED
			|| (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && !notificationAllowed)){
				permissionLayout.setVisibility(View.VISIBLE);
				// The push consent row is shown only on API 33+, the only branch that can request
				// POST_NOTIFICATIONS.
				pushLayout.setVisibility(View.VISIBLE);
				okText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickEnabled) {
							clickEnabled = false;
							final Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if(notificationAllowed){
										requestPermissions(new String[]{
												Manifest.permission.READ_PHONE_NUMBERS,
												Manifest.permission.READ_MEDIA_VIDEO,
												Manifest.permission.READ_MEDIA_IMAGES,
												Manifest.permission.READ_MEDIA_AUDIO
										}, PERMISSION_REQUEST_CODE);

									} else{
										requestPermissions(new String[]{
												Manifest.permission.READ_PHONE_NUMBERS,
												Manifest.permission.READ_MEDIA_VIDEO,
												Manifest.permission.READ_MEDIA_IMAGES,
												Manifest.permission.READ_MEDIA_AUDIO,
												Manifest.permission.POST_NOTIFICATIONS
										}, PERMISSION_REQUEST_CODE);

									}

								}
							}, 100);
						}
					}
				});
				return;
			}
		}
		else {

		if(checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			permissionLayout.setVisibility(View.VISIBLE);
			okText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(clickEnabled){
						clickEnabled = false;
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								requestPermissions(new String[]{
										Manifest.permission.READ_PHONE_NUMBERS,
										Manifest.permission.WRITE_EXTERNAL_STORAGE
								}, PERMISSION_REQUEST_CODE);

							}
						}, 100);
					}
				}
			});
			return;
		}
	}
	// Reached only when every permission required for this SDK level is already held; this is the
	// same sequence onRequestPermissionsResult runs after a grant.
	setAppVersionInfo();
        saveLaunchTime();
        checkLaunchState();
    }

	/**
	 * Forwards the collected link, keyword, status and notification-click values to MainActivity,
	 * starting it as a new task that clears activities above it, then finishes this screen.
	 */
	private void launchMainActivity() {
		CommonUtils.log(CommonUtils.LogLevel.ERROR, "intro onIntent()");
		final Intent intent = new Intent(IntroActivity.this, MainActivity.class);
		intent.putExtra("direct_link", directLink);
		intent.putExtra("keywordParam", keywordParam);
		intent.putExtra("status", hasIntentData);
		intent.putExtra("noticlick", notiClick);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		// After a permission grant the start is delayed 200 ms; when all permissions were already
		// held it starts at once.
		if (permissionsGranted) {
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(intent);
					finish();
				}
			}, 200);
		} else {
			startActivity(intent);
			finish();
		}
	}

    /**
     * Builds AppConfig.userAgentSuffix. For example, name "Shop", version "1.2", package "com.x",
     * release "13", code "45" and model "Pixel" give "Shop/1.2 (com.x; Android 13; 45; Pixel)". If
     * package info is missing, the version name and code stay empty strings.
     */
    private void setAppVersionInfo() {
		String versionCode = "";
		String versionName = "";

		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

			versionName = info.versionName;
			versionCode = String.valueOf(info.versionCode);

		} catch (PackageManager.NameNotFoundException e) {
			//Given package name is incorrect.
			e.printStackTrace();
		}

		String packageName = getPackageName();

		AppConfig.userAgentSuffix = AppConfig.appName + "/"
				+ versionName + " (" + packageName + "; Android "
				+ Build.VERSION.RELEASE + "; " + versionCode + "; "
				+ Build.MODEL + ")";

    }

    private void saveLaunchTime() {
        //Save launch time to preference

        PrefStore prefManager = new PrefStore(this);
        // Produces a 14-digit string from year down to seconds, in device local time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
        Date date = new Date();
        String launchTime = dateFormat.format(date);

		CommonUtils.log(CommonUtils.LogLevel.ERROR, "launch Time  : " + launchTime);
        prefManager.putString("PREF_LAUNCH_TIME", launchTime);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the offline alert sets dialogShowing, so only that alert is rebuilt. The old dialog
		// is dismissed first, and the new one reuses the stored message and listener.
		if(dialogShowing){
			if(dialog != null) {
				if(dialog.isShowing()){
					dialog.dismiss();
					dialog = null;
				}
			}
			dialog = CommonUtils.showAlertDialog(IntroActivity.this, failMessage, dialogClickListener, false);
			dialogShowing = true;
			dialog.show();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

		permissionLayout = findViewById(R.id.permission_linear);
		pushLayout = findViewById(R.id.push_linear);
		gpsLayout = findViewById(R.id.gps_linear);
		okText = findViewById(R.id.ok_txt);
		midText = findViewById(R.id.mid_txt);
		mid2Text = findViewById(R.id.mid2_txt);
		mid3Text = findViewById(R.id.mid3_txt);
		mid3TitleText = findViewById(R.id.mid3_title_txt);

		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);

		midText.setText( getResources().getString(R.string.app_name)
				+ " 앱을 실행하기 위해서는 다음의 권한을 허용해 주셔야 합니다.");
		mid2Text.setText("‘필수 접근권한’은 " + getResources().getString(R.string.app_name)
				+ " 앱 실행을 위해 반드시 필요합니다.\n권한을 허용하지 않은 경우 앱 실행이 종료됩니다.");
		// Tapping this text opens the system app-details screen, where the user can grant
		// permissions by hand.
		mid3Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		CommonUtils.log(CommonUtils.LogLevel.INFO, "onCreate++");

        CommonUtils.initImageLoader(getApplicationContext());

		final PrefStore prefs = new PrefStore(this);

		String pushToken = prefs.getString("PREF_TOKEN_VALUE", "");
		CommonUtils.log(CommonUtils.LogLevel.DEBUG, "@@@ Intro pref pushToken : " + pushToken);

		// getToken blocks while it contacts Firebase, so it runs off the main thread. It runs
		// alongside the permission flow, and the saved token is refreshed and sent each time this
		// screen is created.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String pushToken = FirebaseInstanceId.getInstance().getToken(AppConfig.pushSenderId, "FCM");

					prefs.putString("PREF_TOKEN_VALUE", pushToken);
					CommonUtils.sendPushToken(getApplicationContext(), pushToken, true, true);

					CommonUtils.log(CommonUtils.LogLevel.DEBUG, "@@@ Intro getPushToken send: " + pushToken);
				} catch (IOException e) {
					CommonUtils.log(CommonUtils.LogLevel.DEBUG, "@@@ Intro getPushToken Exception: " + e.getMessage());
					e.printStackTrace();
				}
			}
		});

		t.start();

		PrefStore pref = new PrefStore(IntroActivity.this);

		// With no network, the permission flow never starts. The screen shows the cached intro
		// image, or the site's default intro image when none is cached, and an alert whose OK
		// button finishes the activity.
		if(!CommonUtils.isNetworkConnected(IntroActivity.this)) {
			ImageView imgIntro = findViewById(R.id.intro_layout);

			String imgFilePath = pref.getString("PREF_INTRO_RANDOM_IMG", null);

			if(imgFilePath != null) {
				ImageLoader.getInstance().displayImage(imgFilePath, imgIntro, CommonUtils.defaultImageOptions());
			} else {
				String imgFilePath2 = AppConfig.siteUrl + "shopimages/" + AppConfig.appName + "/powerapp_intro_android." + "png";

				ImageLoader.getInstance().displayImage(imgFilePath2, imgIntro, CommonUtils.defaultImageOptions());
			}

			dialogClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.commonAlertDialog_okLayout) {
						CommonUtils.dismissAlertDialog();

						finish();
						dialogShowing = false;
					}
				}
			};

			failMessage = CommonUtils.getLocalizedText(IntroActivity.this, R.string.setting_fail);

			dialog = CommonUtils.showAlertDialog(IntroActivity.this, failMessage, dialogClickListener, false);
			dialogShowing = true;
			dialog.show();

		} else {
			checkPermissions();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Results are checked in order. Any denied permission other than POST_NOTIFICATIONS stops
		// the check and fails the whole request, while a denied notification permission is
		// tolerated.
		if (requestCode == PERMISSION_REQUEST_CODE) {
			int grantResultsLength = grantResults.length;
			permissionsGranted = true;

			for (int i = 0; i < grantResultsLength; i++) {
				// Recording that notifications were asked about, whatever the answer, is what
				// stops checkPermissions from asking again on later launches.
				if(Objects.equals(permissions[i], Manifest.permission.POST_NOTIFICATIONS)){
					PrefStore pref = new PrefStore(IntroActivity.this);
					pref.putBoolean("PREF_IS_CHECK_PERMISSION", true);
				}
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					if(!Objects.equals(permissions[i], Manifest.permission.POST_NOTIFICATIONS)) {
						permissionsGranted = false;
						break;
					}
				}
			}

			// On success it runs the same sequence as the end of checkPermissions. On failure the
			// app closes, and the next launch shows the consent panel again.
			if (permissionsGranted) {
				setAppVersionInfo();
				saveLaunchTime();
				checkLaunchState();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.loginActivityAgreeUsePermissionStr), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.loginActivityNoAgreeUsePermissionStr), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
	}

}
