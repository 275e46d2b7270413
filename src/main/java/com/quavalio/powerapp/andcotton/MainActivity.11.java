package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import androidx.drawerlayout.widget.DrawerLayout;
import app.core.AgreeDialog;
import app.core.AppConfig;
import app.core.AppState;
import app.core.CommonUtils;
import app.core.PrefStore;
import app.core.PushAuthTask;
import push.PushInfo;
import com.google.android.material.snackbar.Snackbar;
import com.quavalio.powerapp.andcotton.receiver.NotificationReceiver;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import notification.LocationAlarmActivity;
import notification.LocationHelper;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    public enum AlimPopupState {
        DEFAULT,
        ALIM_ON_ALERTPOPUP_OPEN,
        ALIM_ON_NEVER_SHOW,
        ALIM_ON_MAINTAIN,
        ALIM_ON_CHANGE_YES,
        ALIM_ON_EVENT_COMPLETE,
        ALIM_ON_EVENT_END;

        public static AlimPopupState parse(String value) {
            AlimPopupState result = DEFAULT;

            try {
                result = AlimPopupState.valueOf(value);

            } catch (Exception e) {
                e.printStackTrace();
                result = DEFAULT;
            }

            return result;
        }
    }

    static Context appContext;

    private boolean isNetworkReady;

    String confirmMessage;

    private String managerValue;

    private LinearLayout folderContainer;

    private EditText managerStartInput;

    private EditText managerEndInput;

    ValueCallback<String> jsResultCallback;

    private String entryNo;

    private String orderNumber;

    private LinearLayout alimLayout;

    public static WebView mainWebView;

    public static long lastActionTime;

    public static long lastActionTime2;

    public static boolean alertShowing = false;

    public static Dialog alertDialog;

    public static String alertMessage;

    public static View.OnClickListener alertClickListener;


    private String lastFolderKey;

    private ImageView locationAlimIcon;

    private Dialog loadingDialog;

    private String cachedValue;

    private String alertPrefix;


    private String deepLinkUrl;

    private boolean loginCheckPending;


    private ImageView arrowImage;

    private TextView messageView;

    DrawerLayout drawerLayout;

    private LinearLayout bottomLayout;

    private LinearLayout bottomLayout3;

    private FrameLayout contentContainer;

    private FrameLayout baseContainer;

    private LinearLayout baseContainer2;




    private boolean initialized;


    private boolean drawerLocked;

    private AlarmReceiver alarmReceiver;

    private  AgreeDialog dialogHelper;

    private String secureKey;

    private String memberKey;

    private String directLink;

    private String extraQuery;

    boolean deferredUrlLoaded;

    private AppState sessionManager;

    private String currentLocale;

    private String lastPushPayload;

    private String notiClickValue;




    @SuppressLint("HandlerLeak")
    public class IdleHandler extends Handler {
        private boolean pending = false;

        @Override
        public void handleMessage(Message msg) {

            final int what = msg.what;

            switch (what) {
                case 0: {
                    if (!drawerLocked) {
                        setupMainLayout();
                    }

                    boolean isFreeShop = ((String) AppConfig.settings.get(AppConfig.freeShopKey)).equals("true");

                    Map<String, Integer> badgeCounts = AppState.getInstance().getBadgeCounts();
                    buildBottomMenu(badgeCounts, isFreeShop);

                    if (AppConfig.settings.get(AppConfig.bottomDisplayKey).equals("Y")) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else if (AppConfig.settings.get(AppConfig.bottomDisplayKey).equals("N")) {
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        bottomLayout.setVisibility(View.GONE);

                        // 알림받기 toolTip띄우기
                        final PrefStore prefs = new PrefStore(MainActivity.this);
                       boolean isTooltipShown = prefs.getBoolean("PREF_TOOLTIP", false);

                        if (!isTooltipShown) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    showAlimPopup();
                                    prefs.putBoolean("PREF_TOOLTIP", true);
                                }
                            }, 2000);
                        }
                    }

                    // 인트로 노출 시간이 지난 뒤 메인 화면으로 전환
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.log(CommonUtils.LogLevel.ERROR, "" + arrowImage);
                            if (arrowImage != null) {
                                drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                                    private ArrayList<Float> offsets = new ArrayList<Float>();

                                    @Override
                                    public void onDrawerStateChanged(int newState) {
                                    }

                                    @Override
                                    public void onDrawerSlide(View drawerView, float slideOffset) {
                                        offsets.add(slideOffset);
                                        if (offsets.size() == 3) {
                                            float start = offsets.get(0);
                                            float finalValue = offsets.get(2);
                                            // 여는 방향으로 슬라이드한 경우
                                            if (!(start > finalValue)) {
                                                refreshMainScreen();

                                                LocationHelper helper = LocationHelper.getInstance();
                                                try {
                                                    boolean isOn = helper.isLocationOn(MainActivity.this);
                                                    if (!isOn) {
                                                        locationAlimIcon.setImageResource(R.drawable.toggle_off);
                                                        lastFolderKey = "N";
                                                        PrefStore prefs = new PrefStore(MainActivity.this);
                                                        prefs.putString("PREF_LOCATION_VALUE", "N");

                                                        Intent locationAlarmIntent = new Intent(MainActivity.this, LocationAlarmActivity.class);
                                                        PendingIntent pendingIntent =  null;
                                                        if (Build.VERSION.SDK_INT >= 31) {
                                                          pendingIntent = PendingIntent.getActivity(MainActivity.this, 0, locationAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                                                        } else {
                                                            pendingIntent = PendingIntent.getActivity(MainActivity.this, 0, locationAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                        }
                                                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                                        alarmManager.cancel(pendingIntent);
                                                        helper.stopTracking(MainActivity.this);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                if (!isNetworkReady) {
                                                    boolean isExternalUrl = isExternalUrl();
                                                    isNetworkReady = true;
                                                    if (!isExternalUrl) {
                                                        CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);
                                                    }
                                                }
                                            }
                                            offsets.clear();
                                        }
                                    }

                                    @Override
                                    public void c(View drawerView) {
                                        isNetworkReady = false;
                                    }

                                    @Override
                                    public void d(View drawerView) {

                                        PrefStore prefs = new PrefStore(MainActivity.this);
                                        isNetworkReady = false;
                                        // 시작값, 종료값 저장
                                        if (managerValue.equals("Y")) {
                                            if (managerStartInput.getText().toString().isEmpty()) {
                                                prefs.putString("PREF_MANAGER_START_VALUE", "");
                                            } else {
                                                prefs.putString("PREF_MANAGER_START_VALUE", managerStartInput.getText().toString());
                                            }
                                            if (managerEndInput.getText().toString().isEmpty()) {
                                                prefs.putString("PREF_MANAGER_END_VALUE", "");
                                            } else {
                                                prefs.putString("PREF_MANAGER_END_VALUE", managerEndInput.getText().toString());
                                            }
                                        }
                                    }
                                });
                                final FrameLayout container = findViewById(R.id.fl_activity_main_container);

                                final Animation fadeInAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        initialized = true;

                                        container.removeView(arrowImage);
                                        arrowImage = null;
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        if (pending) return;

                                        if (AppConfig.settings.get(AppConfig.useSlideMenuKey) == "true") {
                                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                                        }


                                        addProgressBar(container);
                                        mainWebView.setVisibility(View.VISIBLE);

                                        initAlimDialog();
                                        showDailyPopup();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                lastActionTime2 = System.currentTimeMillis();
                                long intro = (lastActionTime2 - lastActionTime) / 1000;
                                String useIntroTimeSttring = AppConfig.settings.get(AppConfig.useIntroTimeKey);
                                if (useIntroTimeSttring != null && !useIntroTimeSttring.equals("")) {
                                    int useIntroTime = Integer.parseInt(useIntroTimeSttring);
                                }

                                Animation fadeOutAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadeout);
                                if (!AppConfig.settings.get(AppConfig.freeShopKey).equals("true")) {
                                    String useIntroEffect = AppConfig.settings.get(AppConfig.useIntroEffectKey);
                                    if (useIntroEffect != null) {
                                        if (useIntroEffect.equals("SLIDE_UP")) {
                                            fadeOutAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slideup);
                                        } else if (useIntroEffect.equals("SLIDE_DOWN")) {
                                            fadeOutAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slidedown);
                                        } else if (useIntroEffect.equals("SLIDE_LEFT")) {
                                            fadeOutAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slideleft);
                                        } else if (useIntroEffect.equals("SLIDE_RIGHT")) {
                                            fadeOutAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slideright);
                                        } else if (useIntroEffect.equals("EXPAND")) {
                                            fadeOutAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.expand);
                                        } else if (useIntroEffect.equals("REDUCE")) {
                                            fadeOutAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.reduce);
                                        }
                                    }
                                }
                                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                        final AppState sessionManager = AppState.getInstance();
                                        boolean isCallPush = false;

                                        if (directLink != null && !directLink.startsWith("/m/") && directLink.equals("Y")) {
                                            boolean isFreeShop = ((String) AppConfig.settings.get(AppConfig.freeShopKey)).equals("true");
                                            String appNotiClick = (String)AppConfig.settings.get(AppConfig.appNotiClickKey);

                                            if (!isFreeShop && appNotiClick != null && appNotiClick.equals("HISTORY")) {
                                                // 푸시히스토리로 이동한다.
                                                Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                MainActivity.this.startActivityForResult(newIntent, 1000);

                                                return;
                                            }

                                            if (AppConfig.appName.equals("storeone")) {
                                                Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                MainActivity.this.startActivityForResult(newIntent, 1000);
                                            } else if (isFreeShop == false && (AppConfig.appName.equals("storetwo") || AppConfig.appName.equals("storethree") || AppConfig.appName.equals("storefour"))) {
                                                Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                MainActivity.this.startActivityForResult(newIntent, 1000);
                                            } else {
                                                isCallPush = true;

                                                PushInfo pushInfo = CommonUtils.getFirstPushMessage(MainActivity.this);
                                                if (pushInfo == null) return;

                                                final String deliveryKey = pushInfo.deliveryKey;
                                                if (deliveryKey == null || deliveryKey.length() <= 0) return;

                                                final String pushTitle = pushInfo.pushTitle;
                                                final String pushMessage = pushInfo.pushMessage;
                                                if (pushTitle == null || pushMessage == null) return;

                                                if (!pushInfo.deliveryKey.equals("00")) {
                                                    AsyncTask<Void, Void, Boolean> pushTask = new PushBenefitTask(MainActivity.this, pushInfo.deliveryKey);

                                                    Boolean doNext = false;
                                                    try {
                                                        doNext = pushTask.execute().get();
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    } catch (ExecutionException e) {
                                                        e.printStackTrace();
                                                    }

                                                    if (doNext) {
                                                        if (sessionManager.isEnabled()) {
                                                            if (pushInfo.pageUrl != null && pushInfo.pageUrl.length() > 0) {
                                                                int databaseId = pushInfo.databaseId;
                                                                final PushAuthTask authTask = new PushAuthTask(MainActivity.this, databaseId);
                                                                authTask.setUrl(pushInfo.pageUrl);
                                                                authTask.setWebView(mainWebView);
                                                                authTask.execute(pushInfo.deliveryKey);

                                                            } else {
                                                                final Handler handler = new Handler();
                                                                handler.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                                        MainActivity.this.startActivityForResult(newIntent, 1000);
                                                                    }
                                                                },  1000);
                                                            }

                                                        } else {
                                                            if (pushInfo.pageUrl != null && pushInfo.pageUrl.length() > 0) {
                                                                if (!pushInfo.pageUrl.startsWith("http")) {
                                                                    pushInfo.pageUrl = AppConfig.siteUrl + "m/" + pushInfo.pageUrl;
                                                                }

                                                                Handler handler = new Handler();
                                                                handler.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                                                            Snackbar.make(
                                                                                    findViewById(R.id.fl_activity_base_container),
                                                                                    "혜택을 받으려면 로그인이 필요합니다.\n(푸시내용보기에서 버튼 선택)",
                                                                                    Snackbar.LENGTH_LONG
                                                                            ).n();
                                                                        } else {
                                                                            CommonUtils.showToast(MainActivity.this, "혜택을 받으려면 로그인이 필요합니다.\n(푸시내용보기에서 버튼 선택)");
                                                                        }
                                                                        mainWebView.loadUrl(pushInfo.pageUrl);
                                                                    }
                                                                }, 2000);
                                                            } else {
                                                                final Handler handler = new Handler();
                                                                handler.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (!AppState.getInstance().isEnabled()) {
                                                                            if (!AppConfig.settings.get(AppConfig.adultTypeKey).equals("N")) {
                                                                                loginCheckPending = true;
                                                                                CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);

                                                                            } else {
                                                                                Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                                                MainActivity.this.startActivityForResult(newIntent, 1000);
                                                                            }
                                                                        } else {
                                                                            Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                                            MainActivity.this.startActivityForResult(newIntent, 1000);
                                                                        }
                                                                    }
                                                                },  1000);
                                                            }
                                                        }
                                                    } else {
                                                        if (pushInfo.pageUrl != null && pushInfo.pageUrl.length() > 0) {
                                                            if (!pushInfo.pageUrl.startsWith("http")) {
                                                                pushInfo.pageUrl = AppConfig.siteUrl + "m/" + pushInfo.pageUrl;
                                                            }

                                                            Handler handler = new Handler();
                                                            handler.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    mainWebView.loadUrl(pushInfo.pageUrl);
                                                                }
                                                            }, 2000);

                                                        } else {
                                                            final Handler handler = new Handler();
                                                            handler.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (!AppState.getInstance().isEnabled()) {
                                                                        if (!AppConfig.settings.get(AppConfig.adultTypeKey).equals("N")) {
                                                                            loginCheckPending = true;
                                                                            CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);

                                                                        } else {
                                                                            Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                                            MainActivity.this.startActivityForResult(newIntent, 1000);
                                                                        }
                                                                    } else {
                                                                        Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                                        MainActivity.this.startActivityForResult(newIntent, 1000);
                                                                    }
                                                                }
                                                            },  1000);

                                                        }
                                                    }
                                                } else {
                                                    if (!sessionManager.isEnabled()) {
                                                        sessionManager.setPageType(AppState.PageType.PUSH);
                                                        Handler powerboardHandler = sessionManager.getHandler();
                                                        powerboardHandler.sendEmptyMessage(1);

                                                    } else {
                                                        Handler handler = new Handler();
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                                MainActivity.this.startActivityForResult(newIntent, 1000);
                                                            }
                                                        }, 1000);
                                                    }
                                                }
                                            }
                                        }

                                        final PrefStore prefs = new PrefStore(MainActivity.this);
                                        int mkcnt = prefs.getInt("PREF_BADGE_COUNT", 0);
                                        if (mkcnt > 0 && isCallPush == false) {
                                            boolean isFreeShop = ((String) AppConfig.settings.get(AppConfig.freeShopKey)).equals("true");
                                            String appIconClick = (String)AppConfig.settings.get(AppConfig.appIconClickKey);

                                            if (!isFreeShop && appIconClick != null && appIconClick.equals("MAIN")) {
                                                // 메인페이지로 이동
                                                updateBadgeState(true, true);
                                                return;
                                            }

                                            PushInfo pushInfo = CommonUtils.getFirstPushMessage(MainActivity.this);
                                            PrefStore pushPrefs = new PrefStore(MainActivity.this);
                                            String tmpKey = pushInfo.deliveryKey.replace("|makepowerapp", "");
                                            boolean isLocationKey = tmpKey.equals("location");

                                            String location = prefs.getString("PREF_ALIM_VALUE", "N");

                                            if (!tmpKey.equals("00") && !isLocationKey && location.equals("Y") && Integer.parseInt(tmpKey) > -2) {
                                                pushPrefs.putString("PREF_ONETIME_RKEY_VALUE", pushInfo.deliveryKey.replace("|makepowerapp", ""));
                                                pushPrefs.putString("PREF__ONETIME__RKEY_INPUT_TIME", CommonUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                                                NotificationReceiver.PushStatsTask task = new NotificationReceiver.PushStatsTask();
                                                task.setParams(pushInfo.deliveryKey.replace("|makepowerapp", ""), getApplicationContext());
                                                CommonUtils.log(CommonUtils.LogLevel.INFO, "delieveryKey :" + pushInfo.deliveryKey.replace("|makepowerapp", ""));
                                                task.execute("http://push.example/api/daily_push_stats2.html");
                                            }

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!AppState.getInstance().isEnabled()) {
                                                        if (!AppConfig.settings.get(AppConfig.adultTypeKey).equals("N")) {
                                                            loginCheckPending = true;
                                                            CommonUtils.evaluateJs(mainWebView, "javascript:checkPowerappLoginState();", jsResultCallback);

                                                        } else {
                                                            Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                            MainActivity.this.startActivityForResult(newIntent, 1000);
                                                        }
                                                    } else {
                                                        Intent newIntent = new Intent(MainActivity.this, PushHistoryActivity.class);
                                                        MainActivity.this.startActivityForResult(newIntent, 1000);
                                                    }
                                                }
                                            }, 1000);
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        container.startAnimation(fadeInAnimation);

                                        AlimPopupState alimPopupState = getAlimPopupState();
                                        if (alimPopupState == AlimPopupState.ALIM_ON_MAINTAIN) {
                                            if (GCMIntentService.isDaytime()) {
                                                PrefStore prefs = new PrefStore(appContext);

                                                Calendar current = Calendar.getInstance();
                                                String validDay = prefs.getString("ALIM_ON_ALERTPOPUP_VALIDDAY", null);

                                                if (validDay == null) {
                                                    saveAlimState(AlimPopupState.DEFAULT);

                                                } else {
                                                    String[] tmpDate = validDay.split(" ");
                                                    String[] ymd = tmpDate[0].split("-");
                                                    String[] tmpDate2 = tmpDate[1].split(":");
                                                    int year = Integer.valueOf(ymd[0]);
                                                    int month = Integer.valueOf(ymd[1]);
                                                    int day = Integer.valueOf(ymd[2]);

                                                    int hourOfDay = Integer.valueOf(tmpDate2[0]);

                                                    boolean isDateOver = false;
                                                    if (year == current.get(Calendar.YEAR)) {
                                                        if (month == Integer.valueOf(current.get(Calendar.MONTH)) + 1) {
                                                            if (day <= current.get(Calendar.DAY_OF_MONTH)) {
                                                                if (hourOfDay <= Integer.valueOf(current.get(Calendar.HOUR_OF_DAY))) {
                                                                    isDateOver = true;
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if (isDateOver) {
                                                        showAlimBenefitNotification(false);
                                                    }
                                                }
                                            }
                                        }

                                    }
                                });
                                container.startAnimation(fadeOutAnimation);
                            }
                        }
                    }, Integer.parseInt((String) AppConfig.settings.get(AppConfig.useIntroTimeKey)) * 1000);

                    break;
                }
                case 1: {
                    CommonUtils.LogLevel logLevel = CommonUtils.LogLevel.INFO;
                    CommonUtils.log(logLevel, "logUrl :" + (String) AppConfig.settings.get(AppConfig.logUrlKey));
                    if (AppConfig.settings.get(AppConfig.logUrlKey) != null) {
                        CommonUtils.log(logLevel, "mNotiTime :" + notiClickValue);
                        if (notiClickValue != null) {
                            try {
                                CommonUtils.getOnetimeRkey(MainActivity.this);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (!drawerLocked) {
                        setupMainLayout();
                    }

                    String gatewayUrl = AppConfig.isAgreed ? "http://test.example/m/member.html?type=login&msecure_key=" : AppConfig.siteUrl + "m/member.html?type=login&msecure_key=";
                    gatewayUrl += secureKey + "&mkey=" + memberKey + "&auto_login=Y";
                    if (extraQuery != null) gatewayUrl = gatewayUrl + "&" + extraQuery;

                    if (secureKey == null || secureKey.isEmpty()) gatewayUrl = AppConfig.siteUrl + "m/";
                    if (secureKey == null || secureKey.isEmpty()) {
                        if (extraQuery != null) gatewayUrl = gatewayUrl + "?" + extraQuery;
                    }

                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("PowerApp", "PowerApp");
                    mainWebView.loadUrl(gatewayUrl, extraHeaders);

                    if (directLink != null && directLink.startsWith("/m/")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.log(CommonUtils.LogLevel.ERROR, "AppConfig.DOMAIN+mDirectLink is " + AppConfig.siteUrl + directLink);
                                mainWebView.loadUrl(AppConfig.siteUrl + directLink, extraHeaders);
                            }
                        }, 2000);
                    }

                    if (!deferredUrlLoaded && deepLinkUrl != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (deepLinkUrl.startsWith("http")) {
                                    mainWebView.loadUrl(deepLinkUrl);
                                    deferredUrlLoaded = true;
                                }
                            }
                        }, 2000);
                    }

                    CookieManager.getInstance().setCookie(gatewayUrl, "refurl=powerapp");
                    flushCookies();

                    sessionManager.setWebView(mainWebView);
                    boolean isRooted = isDeviceRooted();
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "isRooted :" + isRooted);

                    if (isRooted) {
                        alertClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.commonAlertDialog_okLayout) {
                                    CommonUtils.dismissAlertDialog();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.siteUrl + "m/"));
                                    intent.setPackage("com.android.chrome");
                                    startActivity(intent);

                                    finish();
                                    alertShowing = false;
                                }
                            }
                        };

                        MainActivity.alertMessage = CommonUtils.getLocalizedText(appContext, R.string.rootingDevice_txt);
                        MainActivity.alertDialog = CommonUtils.showAlertDialog(appContext, MainActivity.alertMessage, alertClickListener, true);
                        MainActivity.alertShowing = true;

                        MainActivity.alertDialog.show();
                    }
                    break;
                }
                case 9999: {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.siteUrl));
                            ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                ActivityInfo activityInfo = info.activityInfo;
                                if (activityInfo.name.equals("com.android.internal.app.ResolverActivity")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        intent.setPackage("com.android.chrome");
                                    }
                                }

                                appContext.startActivity(intent);

                            } else {
                                finish();
                            }
                        }
                    });
                    break;
                }
                case 8888: {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.siteUrl));
                            ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                ActivityInfo activityInfo = info.activityInfo;
                                if (activityInfo.name.equals("com.android.internal.app.ResolverActivity")) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        intent.setPackage("com.android.chrome");
                                    }
                                }

                                appContext.startActivity(intent);

                            } else {
                                finish();
                            }
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }
    }

}
