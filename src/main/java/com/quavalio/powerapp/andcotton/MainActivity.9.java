package com.quavalio.powerapp.andcotton;

import static app.core.AppConfig.adultTypeKey;
import static app.core.AppConfig.appName;
import static app.core.AppConfig.appNotiClickKey;
import static app.core.AppConfig.appVersionName;
import static app.core.AppConfig.blankValue3;
import static app.core.AppConfig.freeShopKey;
import static app.core.AppConfig.logUrlKey;
import static app.core.AppConfig.adKey;
import static app.core.AppConfig.settings;
import static app.core.AppConfig.shopNameKey;
import static app.core.AppConfig.siteUrl;
import static app.core.AppConfig.slideColorKey;
import static app.core.AppConfig.unreadCount;
import static app.core.CommonUtils.LogLevel.ERROR;
import static app.core.CommonUtils.LogLevel.INFO;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import app.core.AgreeDialog;
import app.core.AppConfig;
import app.core.AppState;
import app.core.ChildWebView;
import app.core.CommonUtils;
import app.core.PrefStore;
import app.core.PushAuthTask;
import app.core.SplashTask;
import notification.NotiAlarmReceiver;
import notification.NotificationHelper;
import push.PushMessage;

import com.google.android.material.snackbar.Snackbar;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    static Context appContext;
    public static WebView mainWebView;
    public static long lastActionTime;
    public static boolean alertShowing;
    public static Dialog alertDialog;
    public static String alertMessage;
    public static View.OnClickListener alertClickListener;

    DrawerLayout drawerLayout;

    // ===== UI =====
    private CoordinatorLayout.LayoutParams coordinatorParams;
    private LinearLayout topLayout;
    private int layoutWidth;

    ChildWebView auxWebView;
    ChildWebView rightMenuHandler;

    private LinearLayout menuLayout;
    private ImageView arrowImage;
    private FrameLayout mainContainer;

    boolean auxWebViewActive;
    boolean isFolderAnimating;

    private String lastFolderKey;
    private ImageView locationAlimIcon;

    private AgreeDialog dialogHelper;

    // ===== 세션 / 설정 =====
    private AppState sessionManager;

    private LinearLayout bottomLayout;

    private String secureKey;
    private String memberKey;

    // ===== 메시지 관련 =====
    private String directLink; // 딥링크
    private String extraQuery; // keywordParam 값
    private String notiClickValue;

    private AlarmReceiver alarmReceiver;

    private Dialog languageDialog = null;

    private long lastBackPressTime;

    // 디퍼드 딥링크 url
    private String deepLinkUrl;

    // 디퍼드 처리 여부
    boolean deferredUrlLoaded;

    private boolean initialized;

    private String orderNumber;
    private String entryNo;
    private String alertPrefix;
    private String lastPushPayload;

    private boolean alarmEnabled;

    private boolean hasTitleSetting;

    private int screenWidth;

    private boolean confirmDialogShowing;

    private Dialog loadingDialog;

    private boolean isSettingDirty;

    private boolean loginCheckPending;

    ValueCallback<String> jsResultCallback;

    // 뱃지 갱신 브로드캐스트 수신
    private class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBadgeState(true, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                alarmEnabled = true;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                alarmEnabled = false;
                break;
        }

        if (hasTitleSetting) {
            setFolderOpen(true);
        }

        if (alertShowing) {
            showAlertDialog();
        }

        if (confirmDialogShowing) {
            showConfirmDialog();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;

        // ===== 기본 초기화 =====
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        alarmReceiver = new AlarmReceiver();

        initialized = false;

        CommonUtils.log(ERROR, "++onCreate++");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_main);

        // ===== SharedPreferences =====
        PrefStore pref = new PrefStore(this);
        String activeLogin = pref.getString("PREF_AUTOLOGIN_VALUE", "");

        // ===== AppState 초기화 =====
        sessionManager = AppState.getInstance();
        sessionManager.setCallback(new SessionEventHandler());

        if (activeLogin.equals("Y")) {
            AppState.getInstance().setEnabled(true);
        } else {
            AppState.getInstance().setEnabled(false);
        }

        FrameLayout container = findViewById(R.id.fl_activity_main_container);

        // :: 초기 스플래시 이미지
        arrowImage = new ImageView(this);
        arrowImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        arrowImage.setBackgroundColor(Color.BLACK);

        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        arrowImage.setLayoutParams(lp);
        container.addView(arrowImage);

        // ===== Intent =====
        Intent splashIntent = getIntent();
        secureKey = splashIntent.getStringExtra("msecurekey");
        memberKey = splashIntent.getStringExtra("mkey");
        directLink = splashIntent.getStringExtra("direct_link");
        extraQuery = splashIntent.getStringExtra("keywordParam");
        notiClickValue = splashIntent.getStringExtra("noticlick");
        deepLinkUrl = splashIntent.getStringExtra("PERF_FACEBOOK_DEFERREDURL");

        CommonUtils.log(INFO, "mNotiTime :" + notiClickValue);

        // ===== ImageLoader 초기화 =====
        CommonUtils.initImageLoader(getApplicationContext());
        CommonUtils.logTagged(ERROR, "ImageLoader",
                AppConfig.siteUrl + "shopimages/" + AppConfig.appName + "/" + "powerapp_intro_android.png");

        // ===== 화면 정보 =====
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // ===== 스플래시 태스크 실행 =====
        IdleHandler handler = new IdleHandler();
        boolean isSuccess = false;
        try {
            isSuccess = new SplashTask(this, arrowImage, handler, unreadCount).execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // ===== 언어 설정 =====
        applyLocale();

        // ===== 버전 체크 =====
        if (blankValue3.isEmpty()) {
            new VersionCheckTask().execute(appVersionName);
        }

        // ===== 결과 처리 =====
        CommonUtils.log(ERROR, "isSuccess : " + isSuccess);

        boolean isRooted = isDeviceRooted();
        CommonUtils.log(ERROR, "isRooted :" + isRooted);

        if (isRooted) {
            alertClickListener = new ChromeOpenClickListener(this);
            alertMessage = CommonUtils.getLocalizedText(appContext, R.string.rootingDevice_txt);

            alertDialog = CommonUtils.showAlertDialog(appContext, alertMessage, alertClickListener, true);
            alertShowing = true;
            alertDialog.show();
        }

        CommonUtils.log(ERROR, "--onCreate--");
    }

    @Override
    public void onDestroy() {
        CommonUtils.log(ERROR, "onDestroy ++");

        CommonUtils.log(ERROR, "++onDestroy preference reset++");
        CommonUtils.log(ERROR, "--onDestroy preference reset--");

        // ===== WebView / 쿠키 정리 =====
        if (unreadCount != "403") {
            try {
                flushCookies();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // ===== 언어 설정 Dialog 정리 =====
        if (languageDialog != null) {
            languageDialog.dismiss();
            languageDialog = null;
        }

        super.onDestroy();

        CommonUtils.log(ERROR, "onDestroy --");

        // ===== 브로드 리시버 해제 =====
        unregisterReceiver(alarmReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

            // ===== 1. 우측 메뉴 WebView =====
            if (auxWebViewActive && isFolderAnimating) {
                if (rightMenuHandler != null) {
                    if (rightMenuHandler.canGoBack()) {
                        rightMenuHandler.goBack();
                    } else {
                        isFolderAnimating = false;
                        rightMenuHandler.close();
                    }
                }
                return false;
            }

            // ===== 2. 보조 WebView =====
            if (auxWebViewActive) {
                if (auxWebView != null) {
                    if (auxWebView.canGoBack()) {
                        auxWebView.goBack();
                    } else {
                        auxWebViewActive = false;
                        auxWebView.close();
                    }
                }
                return false;
            }

            // ===== 3. Drawer 처리 =====
            if (drawerLayout == null) {
                finish();
                return false;
            }

            if (drawerLayout.C(Gravity.RIGHT)) {
                drawerLayout.d(Gravity.RIGHT);
                return false;
            }

            // ===== 4. 폴더 메뉴 닫기 =====
            if (hasTitleSetting) {
                setFolderOpen(false);
                return false;
            }

            // ===== 5. WebView 이력 처리 =====
            if (mainWebView.canGoBack()) {
                handleBackPress();
            } else {

                // ===== 6. 두 번 눌러 종료 =====
                long currentTime = System.currentTimeMillis();
                long gap = currentTime - lastBackPressTime;
                boolean doubleTap = (0 <= gap && 2000 >= gap);

                if (doubleTap) {
                    if (settings.get(adKey).equals("Y")) {
                        Intent popupIntent = new Intent(this, PopupActivity.class);
                        startActivityForResult(popupIntent, 30005);
                    } else {
                        finish();
                    }
                } else {
                    lastBackPressTime = currentTime;
                    if (settings.get(adKey).equals("N")) {
                        Toast.makeText(this, CommonUtils.getLocalizedText(appContext, R.string.appExit_txt), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        CommonUtils.log(ERROR, "main onNewIntent()");
        super.onNewIntent(intent);
        this.isSettingDirty = true;

        if (intent != null) {
            String deferredDeepLink = intent.getStringExtra("PERF_FACEBOOK_DEFERREDURL");

            // ===== 디퍼드 링크 처리 =====
            if (deferredDeepLink != null && !deferredUrlLoaded) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (deferredDeepLink.startsWith("http")) {
                            mainWebView.loadUrl(deferredDeepLink);
                            deferredUrlLoaded = true;
                        }
                    }
                }, 2000);
            }
        }

        // 노티 푸시 처리
        if (intent != null && intent.getBooleanExtra("status", false)) {
            this.directLink = intent.getStringExtra("direct_link");
            this.extraQuery = intent.getStringExtra("keywordParam");

            if (directLink != null && !directLink.isEmpty() && !directLink.equals("Y")) {
                if (directLink != null && directLink.startsWith("/m/")) {
                    String url = AppConfig.siteUrl + directLink;

                    if (extraQuery != null && !extraQuery.isEmpty()) {
                        url += (url.contains("?") ? "&" : "?") + extraQuery;
                    }
                    mainWebView.loadUrl(url);
                } else {
                    String currentUrl = mainWebView.getUrl();

                    if (extraQuery != null && !extraQuery.isEmpty()) {
                        currentUrl += (currentUrl.contains("?") ? "&" : "?") + extraQuery;
                        mainWebView.loadUrl(currentUrl);
                    }
                }
            } else if (directLink != null && !directLink.isEmpty()) {
                boolean isFree = settings.get(freeShopKey).equals("true");
                String type = settings.get(appNotiClickKey);

                if (!isFree && (type != null && type.equals("HISTORY"))) {
                    Intent historyIntent = new Intent(this, PushHistoryActivity.class);
                    startActivityForResult(historyIntent, 1000);
                    return;
                }

                if (appName.equals("odeshop")) {
                    Intent historyIntent = new Intent(this, PushHistoryActivity.class);
                    startActivityForResult(historyIntent, 1000);
                }
                // free_shop 이 아니면서 지정된 샵인 경우 푸시 히스토리 노출
                else if (!isFree && (appName.equals("curiouswiz") || appName.equals("wground") || appName.equals("tivamall"))) {
                    Intent historyIntent = new Intent(this, PushHistoryActivity.class);
                    startActivityForResult(historyIntent, 1000);
                } else {
                    if (intent.getStringExtra("noticlick") != null && directLink.equals("Y")) {
                        try {
                            CommonUtils.getOnetimeRkey(this);
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                    }

                    AppState.getInstance();
                    PushMessage message = CommonUtils.getFirstPushMessage(this);

                    if (message != null) {
                        PushBenefitTask task = new PushBenefitTask(this, message.subId);

                        boolean isMember = false;

                        try {
                            isMember = task.execute().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }

                        if (isMember) {
                            if (message.isLoginRequired()) {
                                if (message.url != null && message.url.length() > 0) {
                                    PushAuthTask pushAuthTask = new PushAuthTask(this, message.databaseId);
                                    pushAuthTask.setUrl(message.url);
                                    pushAuthTask.setWebView(mainWebView);
                                    pushAuthTask.execute(message.subId);
                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent historyIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                            startActivityForResult(historyIntent, 1000);
                                        }
                                    }, 1000); // 1초 지연 실행
                                }
                            } else {
                                if (message.url != null && message.url.length() > 0) {
                                    if (!message.url.startsWith("http")) {
                                        message.url = AppConfig.siteUrl + "m/" + message.url;
                                    }

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                                Snackbar.make(
                                                        findViewById(R.id.fl_activity_base_container),
                                                        CommonUtils.getLocalizedText(appContext, R.string.doLoginForBenefit_txt),
                                                        0).n();
                                            } else {
                                                CommonUtils.showToast(MainActivity.this,
                                                        CommonUtils.getLocalizedText(appContext, R.string.doLoginForBenefit_txt));
                                            }
                                            mainWebView.loadUrl(message.url);
                                        }
                                    }, 2000);
                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (settings.get(adultTypeKey).equals("N")) {
                                                Intent historyIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                startActivityForResult(historyIntent, 1000);
                                            } else {
                                                loginCheckPending = true;
                                                CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);
                                            }
                                        }
                                    }, 1000); // 1초 지연 실행
                                }
                            }
                        } else {
                            if (message.url != null && message.url.length() > 0) {

                                // http 로 시작하지 않으면 사이트 주소를 붙임
                                if (!message.url.startsWith("http")) {
                                    message.url = AppConfig.siteUrl + "m/" + message.url;

                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            mainWebView.loadUrl(message.url);
                                        }
                                    }, 2000);
                                }
                            } else {
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (message.isLoginRequired()) {
                                            Intent historyIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                            startActivityForResult(historyIntent, 1000);
                                        } else {
                                            if (!settings.get(adultTypeKey).equals("N")) {
                                                loginCheckPending = true;
                                                CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);
                                            } else {
                                                Intent historyIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                startActivityForResult(historyIntent, 1000);
                                            }
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    } // push message null check
                }
            } else {
                String currentUrl = mainWebView.getUrl();

                if (extraQuery != null && !extraQuery.isEmpty()) {
                    currentUrl += (currentUrl.contains("?") ? "&" : "?") + extraQuery;
                    mainWebView.loadUrl(currentUrl);
                }
            }
        }

        // 딥링크
        if (intent != null && intent.getScheme() != null && intent.getScheme().length() > 0) {
            if (intent.getScheme().equals(String.format("mk-%s", appName))) {
                CommonUtils.log(ERROR, "Scheme  : " + intent.getScheme());
                CommonUtils.log(ERROR, "Data  : " + intent.getDataString());

                Uri uri = intent.getData();
                String url = uri.getQueryParameter("url");
                String approvalKey = uri.getQueryParameter("approval_key");

                CommonUtils.log(ERROR, "url : " + url);

                if (url == null) {
                    if (approvalKey != null) {
                        if (approvalKey.equals("Cancel3001")) {
                            setIntent(null);
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    String url = siteUrl + "/m/basket.html";

                                    mainWebView.loadUrl(url);
                                }
                            }, 1000);
                            return;
                        }
                    }

                    String data = intent.getDataString();

                    CommonUtils.log(ERROR, "Data : " + data);

                    int index = data.indexOf("http://");

                    if (index == -1) {
                        index = 0;
                    }

                    final String target = data.substring(index, data.length());

                    setIntent(null);

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mainWebView.loadUrl(target);
                        }
                    }, 1000);
                } else {
                    setIntent(null);
                    if (!isWebUrl(url)) {
                        CommonUtils.log(ERROR, "ignored url : " + url);
                        return;
                    }
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mainWebView.loadUrl(url);
                        }
                    }, 1000);
                }
            }
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }

    @Override
    protected void onPause() {
        try {
            flushCookies();
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        super.onPause();

        if (mainWebView != null)
            mainWebView.onPause();
        if (auxWebView != null)
            auxWebView.onPause();
        if (rightMenuHandler != null)
            rightMenuHandler.onPause();

        try {
            CommonUtils.getOnetimeRkey(this);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        AppConfig.isFirstRun = false;

        if (settings != null) {
            settings.get(logUrlKey);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 128: {
                boolean result = true;

                for (int r : grantResults) {
                    if (r != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        break;
                    }
                }

                final PrefStore pref = new PrefStore(this);

                // 시간표시
                String nowDate = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date());

                if (result) {
                    NotificationHelper helper = NotificationHelper.getInstance();
                    try {
                        if (helper.isLocationOn(this)) {
                            String title = CommonUtils.getLocalizedText(appContext, R.string.setLocationAlim_txt) + "\n%s" + " " + "(%s)";
                            String theme = settings.get(slideColorKey);

                            if (theme.equals("DEFAULT")) {
                                locationAlimIcon.setImageResource(R.drawable.toggle_on);
                            }
                            else {
                                locationAlimIcon.setImageResource(R.drawable.toggle_on);
                            }

                            lastFolderKey = "Y";

                            pref.putString("PREF_LOCATION_VALUE", "Y");

                            updateAlimState(false);

                            String toastAlarm = String.format(title, settings.get(shopNameKey), nowDate);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                Snackbar.make(
                                        findViewById(R.id.fl_activity_base_container),
                                        toastAlarm,
                                        0).n();
                            } else {
                                CommonUtils.showToast(MainActivity.this, toastAlarm);
                            }
                        } else {
                            Intent locationSettingsIntent = new Intent();
                            locationSettingsIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            locationSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivityForResult(locationSettingsIntent, 10005);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String title = CommonUtils.getLocalizedText(appContext, R.string.offLocationAlim_txt) + "\n%s" + " " + "(%s)";
                    String theme = settings.get(slideColorKey);

                    if (theme.equals("DEFAULT")) {
                        locationAlimIcon.setImageResource(R.drawable.toggle_off);
                    }
                    else {
                        locationAlimIcon.setImageResource(R.drawable.toggle_off);
                    }

                    lastFolderKey = "N";

                    pref.putString("PREF_LOCATION_VALUE", "N");

                    Intent intent = new Intent(this, NotiAlarmReceiver.class);
                    PendingIntent sender = PendingIntent.getActivity(
                            this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                                    : PendingIntent.FLAG_UPDATE_CURRENT);

                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    alarmManager.cancel(sender);

                    NotificationHelper.getInstance().cancelAlarm(this);

                    String toastAlarm = String.format(title, settings.get(shopNameKey), nowDate);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        Snackbar.make(
                                findViewById(R.id.fl_activity_base_container),
                                toastAlarm,
                                0).n();
                    } else {
                        CommonUtils.showToast(MainActivity.this, toastAlarm);
                    }
                }

                // 팝업 표시여부 갱신
                pref.putBoolean("PREF_LOCATION_DIALOG", true);
            }

            break;
        }
    }

    @Override
    public void onResume() {
        applyLocale();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavalio.powerapp.andcotton.pushbadge");
        registerReceiver(alarmReceiver, filter, Context.RECEIVER_EXPORTED);

        CommonUtils.log(ERROR, "onResume ++ ");

        AgreeHandler agreeHandler = new AgreeHandler();
        AppState.getInstance().setHandler(agreeHandler);

        super.onResume();

        if (mainWebView != null) {
            mainWebView.onResume();

            boolean activeLogin = AppState.getInstance().isVisible();

            if (mainWebView != null && mainWebView.getUrl() != null && activeLogin) {
                AppState.getInstance().setMessage(mainWebView.getUrl());
                mainWebView.loadUrl(siteUrl + "m/login.html");
                AppState.getInstance().setVisible(false);
            }
        }

        if (auxWebView != null)
            auxWebView.onResume();
        if (rightMenuHandler != null)
            rightMenuHandler.onResume();

        // 새 인텐트 수신 후 뱃지 갱신
        if (this.isSettingDirty) {
            this.isSettingDirty = false;
            updateBadgeState(false, false);
        }

        CommonUtils.log(ERROR, "onResume -- ");
    }
}
