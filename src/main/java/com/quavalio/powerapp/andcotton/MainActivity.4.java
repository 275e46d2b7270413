package com.quavalio.powerapp.andcotton;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationCompat;
import app.core.CommonUtils;
import app.core.AppState;
import app.core.AppConfig;
import app.core.ChildWebView;
import app.core.PrefStore;
import barcode.BarcodeEncodeException;
import barcode.BarcodeType;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private TextView badgeText;
    private FrameLayout userInfoFrame;
    private TextView userNameText, userIdText;
    private Bitmap barcodeBitmap;
    private ImageView bacodeImage, alimToggleImage;
    private EditText managerStartInput, managerEndInput;
    private LinearLayout mypageLayout, qnaLayout, loginLayout, alimOptionLayout, alimDetailLayout,
            bottomLayout2, bottomLayout3, bottomLayout4, alimSettingLayout, bacodeLineLayout,
            eventLayout2, closeLayout, barcodeButtonLayout;

    public static Dialog alertDialog;
    private Dialog loadingDialog;

    public static String alertMessage;

    private String managerValue;

    private TextView versionText, alimStatusText, recentVersionText, barcodeNumberText;
    private String alimValue;
    private long lastBackPressTime;

    boolean ignoreNextUrl = false;

    private WebView webView;

    public static boolean alertShowing;
    public static JsResult pendingAlertResult;
    public static View.OnClickListener alertClickListener;
    static Context appContext;

    private boolean alarmEnabled;

    private boolean initialized;

    private View.OnClickListener clickHandler;
    private boolean confirmDialogShowing;
    JsResult pendingConfirmResult;
    String confirmMessage;
    private String alertPrefix;
    private boolean guestModeEnabled;
    private int screenWidth;

    public static long lastActionTime;

    /**
     * 현재 적용된 로케일 코드
     */
    private String currentLocale;

    private boolean loginCheckPending;

    /**
     * 알림 팝업을 보여줄지 여부를 판단합니다.
     *
     * 판단 기준:
     * - 저장된 유효일이 없으면 팝업을 보여줘야 합니다.
     * - 저장된 날짜가 오늘이고 상태가 ALIM_ON_NEVER_SHOW이면 상태를 초기화하고 보여줍니다.
     * - 저장된 날짜가 이번 달의 오늘 이후이면 상태를 초기화하고 보여주지 않습니다.
     */
    private boolean shouldShowAlertPopup() {

        Calendar today = Calendar.getInstance();
        PrefStore pref = new PrefStore(MainActivity.this);
        String alertValidDate = pref.getString("ALIM_ON_ALERTPOPUP_VALIDDAY", null);

        // With no saved date the popup is always shown. Otherwise only the part before the first
        // space is read and split on '-' into year, month and day.
        if (alertValidDate != null) {
            String[] dateParts = alertValidDate.split(" ")[0].split("-");
            int Year = Integer.valueOf(dateParts[0]);
            int Month = Integer.valueOf(dateParts[1]);
            int Day = Integer.valueOf(dateParts[2]);

            // 오늘 '알림 받기 & 설정'을 한 경우 해당일에 오늘 이 메세지를 다시보지않음 선택한 경우
            if (Year == today.get(Calendar.YEAR) && Month == (today.get(Calendar.MONTH) + 1) && Day == today.get(Calendar.DAY_OF_MONTH)
                    && getAlimPopupState() == AlimPopupState.ALIM_ON_NEVER_SHOW) {
                // Same calendar day with ALIM_ON_NEVER_SHOW resets the state to DEFAULT and shows
                // the popup. Calendar.MONTH is zero-based, hence the +1: a saved month 3 matches a
                // MONTH value of 2.
                saveAlimState(AlimPopupState.DEFAULT);
                return true;
            }
            //유효일이 미래인 경우
            else if (Year == today.get(Calendar.YEAR) && Month == (today.get(Calendar.MONTH) + 1) && Day > today.get(Calendar.DAY_OF_MONTH)) {
                // A later day in the current month and year resets the state but hides the popup.
                saveAlimState(AlimPopupState.DEFAULT);
                return false;
            }
        } else {
            return true;
        }
        // Any other saved date hides the popup and leaves the state untouched. This includes an
        // earlier day, or the same day without ALIM_ON_NEVER_SHOW.
        return false;
    }

    /**
     * 루팅 여부 확인
     */
    private boolean isDeviceRooted() {
        boolean rooted = false;
        try {
            // exec throws when no su binary can be started, so reaching the next line means one
            // was found and the device counts as rooted.
            Runtime.getRuntime().exec("su");
            rooted = true;
        } catch (Exception e) {
            rooted = false;
        }
        if (!rooted) {
            // A build signed with test keys counts as rooted even when no su binary is found.
            if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
                rooted = true;
            } else {
                String path = Environment.getExternalStorageDirectory() + "";
                final String[] PATHS = new String[]{"/sbin/su",
                        "/system/bin/su", "/system/xbin/su",
                        "/data/local/xbin/su", "/data/local/bin/su",
                        "/data/data/com.noshufou.android.su",
                        "/system/sd/xbin/su", "/system/bin/failsafe/su",
                        "/data/local/su", "/system/app/SuperUser.apk",
                        "/data/app/com.android.rooting.apk"};
                for (int i = 0; i < PATHS.length; i++) {
                    // Each path is checked as given and again under the external storage
                    // directory. The first hit ends the loop.
                    if ((new File(PATHS[i]).exists()) || (new File(path + PATHS[i]).exists())) {
                        rooted = true;
                        break;
                    }
                }
            }
        }
        return rooted;
    }

    private CoordinatorLayout.f_2 coordinatorParams;
    private LinearLayout badgeLayout;
    private ImageView logoImage;

    private FrameLayout wrapWithBadge(LinearLayout itemImage, ImageView itemText) {

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 shares the parent LinearLayout's space equally among the wrapped items.
        param.weight = 1;

        FrameLayout wrapper = new FrameLayout(this);
        wrapper.setLayoutParams(param);

        itemImage.addView(itemText);
        wrapper.addView(itemImage);

        // badgeLayout is reassigned on every call, so it points only at the badge of the most
        // recently wrapped item. The badge starts hidden and sits top-right, over the item in the
        // same FrameLayout.
        badgeLayout = new LinearLayout(this);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        param2.weight = 1;
        badgeLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
        badgeLayout.setLayoutParams(param2);
        badgeLayout.setVisibility(View.GONE);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.bottom_push_n);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        badgeLayout.addView(imageView);

        wrapper.addView(badgeLayout);

        long millisecond = System.currentTimeMillis();
        Calendar calDate = Calendar.getInstance();

        String strCurDateTime = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(millisecond));

        calDate.setTimeInMillis(millisecond);

        return wrapper;
    }

    final void onNetworkError(WebView view) {
        // The flag is set and loading stopped before the error screen opens. Request code 400
        // identifies this launch in the result callback.
        this.webView = view;
        view.stopLoading();
        this.ignoreNextUrl = true;

        Intent intent = new Intent(MainActivity.this, NetworkErrorActivity.class);
        startActivityForResult(intent, 400);
    }
    /**
     * 알림 혜택 노티피케이션 표시
     */
    private void showAlimBenefitNotification(boolean isShowOnlyNoti) {

        NotificationManager mNotificationManager;
        PrefStore pref = new PrefStore(MainActivity.appContext);

        String couponNum = pref.getString("ALIM_ON_ALERTPOPUP_COUPONNUM", null);
        String eventPageUrl = pref.getString("ALIM_ON_ALERTPOPUP_EVENTPAGEURL", null);

        // With neither a coupon number nor an event URL stored, nothing is logged and the popup
        // state stays as it is.
        if ((couponNum == null || couponNum.isEmpty()) && (eventPageUrl == null || eventPageUrl.isEmpty()))
            return;

        String titleText = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.alimOnBenifitTitle_txt);
        String contentText = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.alimOnBenefitMessage_txt);

        GCMIntentService.NotificationSettings settings = new GCMIntentService.NotificationSettings();
        // PUSH 설정 SharedPreferences 로 부터 가져오기
        PrefStore storage = pref;
        settings.led = (storage.getBoolean("PREF_LED_VALUE", true));
        settings.vibration = (storage.getBoolean("PREF_VIBRATION_VALUE", true));
        settings.sound = (storage.getBoolean("PREF_SOUND_VALUE", true));
        settings.screen = (storage.getBoolean("PREF_SCREEN_VALUE", true));

        // The suffix is added only when absent, so calling this again does not stack it. A null
        // coupon number stays null.
        if (couponNum != null && !couponNum.endsWith("|makepowerapp")) {
            couponNum += "|makepowerapp";
        }
        // The log entry and the ALIM_ON_EVENT_COMPLETE state are written before the isShowOnlyNoti
        // check, so both happen even when no notification is shown.
        GCMIntentService.saveLog(MainActivity.appContext, contentText, "", titleText, couponNum, eventPageUrl, "Y", "Y", "N");

        saveAlimState(AlimPopupState.ALIM_ON_EVENT_COMPLETE);

        // 저장만 필요한 경우 알림을 띄우지 않고 종료
        if (isShowOnlyNoti) {
            return;
        }

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        //pending Intent
        Intent intent = new Intent(MainActivity.appContext, NotificationReceiveActivity.class);
        intent.setAction(AppConfig.pushReceivedAction);
        intent.putExtra("push_key", couponNum);

        PendingIntent contentIntent = null;
        // From API 31 every PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there. FLAG_CANCEL_CURRENT drops any earlier intent with request code 0, so the current
        // push_key extra is the one delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(MainActivity.appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(MainActivity.appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        String appTitle = getString(R.string.app_name);
        // The channel id is the app name plus "_1". Changing it makes Android create a separate
        // channel.
        String noticeID = getString(R.string.app_name) + "_1";
        String channelTitle = getString(R.string.app_name);

        /* O 버전 대응 */
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create channel to show notifications.
            //알림 채널 띄우기
            NotificationManager mNotifyManager_ = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // An app cannot change a channel's vibration once the channel exists. So the vibration
            // choice below applies only when this id is first created, and later changes to
            // PREF_VIBRATION_VALUE leave the channel as it was.
            NotificationChannel Channel = mNotifyManager_.getNotificationChannel(noticeID);
            if (Channel == null) {

                NotificationChannel notificationChannel = new NotificationChannel(noticeID, appTitle, NotificationManager.IMPORTANCE_HIGH);
                if (settings.vibration) {
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 1000});
                } else {
                    notificationChannel.enableVibration(false);
                }
                notificationChannel.setDescription(channelTitle);
                mNotifyManager_.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder notification__ = new NotificationCompat.Builder(this, noticeID);

            if (settings.led) {
                // The arguments are an ARGB colour, then 2000 ms on and 5000 ms off.
                notification__.setLights(0xFFFF4500, 2000, 5000);
            }

            if (settings.screen) {
                PowerManager pm = (PowerManager) MainActivity.appContext.getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn;
                // isInteractive exists from API 20. Older releases only offer isScreenOn.
                if (Build.VERSION.SDK_INT >= 20) {
                    isScreenOn = pm.isInteractive(); // check if screen is on
                } else {
                    isScreenOn = pm.isScreenOn(); // check if screen is on
                }

                if (!isScreenOn) {
                    // get PowerManager.WakeLock
                    int wakeFlags = PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
                    PowerManager.WakeLock wl = pm.newWakeLock(wakeFlags, "powerapp:notificationLock");
                    // Makes sure the screen turns on
                    wl.acquire(3000);
                }
            }

            notification__.k(titleText)
                    .u(R.drawable.noti_bell)
                    .j(contentText)
                    .f(true)
                    .i(contentIntent)
                    .x(contentText)
                    .setVibrate(new long[]{100, 1000});
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification__.u(R.drawable.noti_bell);
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                notification__.setLargeIcon(icon);
                notification__.h(Color.parseColor("#7A7A7A"));

            }

            Notification misuNotification = notification__.b();
            // The fixed id 100 makes a newer benefit notification replace the previous one instead
            // of stacking. The pre-O branch below uses the same id.
            mNotifyManager_.notify(100, misuNotification);

        } else {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            int iconId;
            iconId = R.drawable.ic_launcher;

            NotificationCompat.Builder notification__ = new NotificationCompat.Builder(MainActivity.appContext);
            notification__.u(iconId);
            notification__.x(contentText);
            notification__.k(titleText);
            notification__.j(contentText);
            notification__.f(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification__.u(R.drawable.noti_bell);
                notification__.setLargeIcon(icon);
                notification__.h(Color.parseColor("#7A7A7A"));
            }

            notification__ = settings.apply(MainActivity.appContext, notification__);

            notification__.i(contentIntent);
            notification__.t(2);
            Notification misuNotification = notification__.b();

            mNotificationManager.notify(100, misuNotification);
        }

    }

    /**
     * Alert dialog
     */
    final void showAlertDialog() {
        // alertShowing, alertDialog and alertMessage are static, so only one alert is tracked
        // across all instances. alertMessage must be set before this is called.
        alertShowing = true;

        alertClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.commonAlertDialog_okLayout:
                        if (pendingAlertResult != null) {
                            // A JavaScript alert stays blocked until its JsResult is confirmed.
                            // Dismissing the dialog alone would not release the page.
                            pendingAlertResult.confirm();
                        }
                        CommonUtils.dismissAlertDialog();
                        alertShowing = false;
                        break;
                }
            }
        };

        alertDialog = CommonUtils.showAlertDialog(MainActivity.appContext, alertMessage, alertClickListener, this.alarmEnabled);
        alertShowing = true;
        alertDialog.show();
    }

    /**
     * confirm dialog
     */
    final void showConfirmDialog() {
        confirmDialogShowing = true;

        clickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.commonConfirmDialog_cancelLayout:
                        // Cancel and OK each resolve the pending JavaScript confirm, and both then
                        // dismiss the dialog below.
                        if (pendingConfirmResult != null) {
                            pendingConfirmResult.cancel();
                        }
                        break;
                    case R.id.commonConfirmDialog_okLayout:
                        if (pendingConfirmResult != null) {
                            pendingConfirmResult.confirm();
                        }
                        break;
                    default:
                        // Clicks on any other view return here, leaving the dialog open and
                        // confirmDialogShowing set.
                        return;
                }
                CommonUtils.dismissConfirmDialog();
                confirmDialogShowing = false;
            }
        };

        loadingDialog = CommonUtils.showConfirmDialog(MainActivity.appContext, confirmMessage, clickHandler, this.alarmEnabled);
        confirmDialogShowing = true;
        loadingDialog.show();
    }

    /**
     * 알림 활성화 팝업의 상태값
     */
    public enum AlimPopupState {
        DEFAULT, ALIM_ON_ALERTPOPUP_OPEN, ALIM_ON_NEVER_SHOW, ALIM_ON_MAINTAIN, ALIM_ON_CHANGE_YES, ALIM_ON_EVENT_COMPLETE, ALIM_ON_EVENT_END;

        public static AlimPopupState parse(String value) {
            try {
                // valueOf throws on null and on unknown names. Both fall back to DEFAULT.
                return AlimPopupState.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return AlimPopupState.DEFAULT;
        }
    }
    public static void saveAlimState(AlimPopupState state) {
        PrefStore pref = new PrefStore(MainActivity.appContext);
        // The constant's name is stored, and parse reads it back. Renaming a constant makes
        // previously stored values parse as DEFAULT.
        pref.putString("ALIM_ON_ALERTPOPUP_STATE", state.toString());
    }
    /**
     * User-Agent 초기화
     *
     * @param flaggedWebView
     */
    final void setupUserAgent(ChildWebView flaggedWebView) {
        String currentUserAgent = flaggedWebView.getSettings().getUserAgentString();
        String blankValue4 = AppConfig.blankValue4;

        String marketing = "FBPixel_" + blankValue4;
        String POWERAPP_BUILD = ";powerapp_build_20160615; makeshopapp";
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "User-Agent before: " + flaggedWebView.getSettings().getUserAgentString());
        // The fixed suffix marks an agent that was already extended, so calling this again on the
        // same WebView does not append the fields twice. The result is the original agent,
        // ";FBPixel_" plus blankValue4, ";" plus the device key, then the suffix.
        if (currentUserAgent.endsWith(POWERAPP_BUILD)) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "User-Agent : " + flaggedWebView.getSettings().getUserAgentString());
        } else {
            flaggedWebView.getSettings().setUserAgentString(currentUserAgent + ";" + marketing + ";" + getDeviceKey() + POWERAPP_BUILD);
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "User-Agent after: " + flaggedWebView.getSettings().getUserAgentString());
        }
    }

    /**
     * 메뉴 화면 갱신 (사용자 정보, 알림 설정, 버전 정보)
     */
    private void refreshMainScreen() {
        // 저장된 언어 설정 적용
        applyLocale();

        // applyLocale runs before this check, so the saved language applies even before the views
        // are set up. Everything below needs those views.
        if (!initialized) return;

        PrefStore pref = new PrefStore(MainActivity.this);
        boolean loginValid = AppState.getInstance().isEnabled();
        if (!loginValid) {
            //       비로그인
            barcodeButtonLayout.setVisibility(View.GONE);
            bacodeLineLayout.setVisibility(View.GONE);
            barcodeNumberText.setVisibility(View.GONE);
            qnaLayout.setVisibility(View.GONE);
            bacodeImage.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);

            // These visibility changes run 20 ms later on this thread's looper. The barcode,
            // toggle and version updates below therefore run before them.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mypageLayout.setVisibility(View.GONE);
                    if (AppConfig.settings.get(AppConfig.menuUserInfoKey).equals("Y")) {
                        bottomLayout2.setVisibility(View.VISIBLE);
                        userInfoFrame.setVisibility(View.VISIBLE);
                    } else {
                        userInfoFrame.setVisibility(View.GONE);
                        bottomLayout2.setVisibility(View.GONE);
                        if(closeLayout != null)
                        closeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 20);

        } else {
            // 로그인
            final String userId = pref.getString("PREF_USER_ID", "");

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginLayout.setVisibility(View.GONE);
                    bottomLayout2.setVisibility(View.GONE);
                    if (AppConfig.settings.get(AppConfig.menuUserInfoKey).equals("Y")) {
                        userInfoFrame.setVisibility(View.VISIBLE);
                        mypageLayout.setVisibility(View.VISIBLE);
                        userNameText.setText("" + pref.getString("PREF_USER_NAME", ""));
                        userIdText.setText("(" + pref.getString("PREF_USER_ID", "") + ")");
                    } else {
                        userInfoFrame.setVisibility(View.GONE);
                        mypageLayout.setVisibility(View.GONE);
                        if(closeLayout != null)
                        closeLayout.setVisibility(View.VISIBLE);
                    }
                    qnaLayout.setVisibility(View.VISIBLE);
                }
            }, 20);

            if (AppConfig.settings.get(AppConfig.barcodeParam).equals("YES")) {

                // 아이디에 한글 등 기타 문자가 있으면 바코드를 쓰지 않는다.
                for (int i = 0; i < userId.length(); i++) {
                    int type = Character.getType(userId.charAt(i));
                    if (type == Character.OTHER_LETTER) {
                        barcodeButtonLayout.setVisibility(View.GONE);
                        barcodeNumberText.setVisibility(View.GONE);
                        bacodeLineLayout.setVisibility(View.GONE);
                        AppConfig.settings.put(AppConfig.barcodeParam, "NO");
                        break;
                    }
                }
            }

            if (!AppConfig.settings.get(AppConfig.barcodeParam).equals("YES")) {
                barcodeButtonLayout.setVisibility(View.GONE);
                barcodeNumberText.setVisibility(View.GONE);

                bacodeLineLayout.setVisibility(View.GONE);

            } else {

                barcodeButtonLayout.setVisibility(View.VISIBLE);
                bacodeLineLayout.setVisibility(View.VISIBLE);

                barcodeNumberText.setVisibility(View.VISIBLE);
                barcodeNumberText.setText(userId);
                bacodeImage.setVisibility(View.VISIBLE);
                try {
                    // CODE_128 at 400 by 100 pixels, stretched to the view by FIT_XY. If encoding
                    // fails, the view keeps whatever bitmap it had.
                    barcodeBitmap = CommonUtils.encodeBarcode(userId, BarcodeType.CODE_128, 400, 100);
                    bacodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    bacodeImage.setImageBitmap(barcodeBitmap);
                } catch (BarcodeEncodeException e) {
                    e.printStackTrace();
                }
            }
        }

        // Alim toggle image
        alimValue = pref.getString("PREF_ALIM_VALUE", "N");
        if (alimValue.equals("Y")) {
            if (AppConfig.settings.get(AppConfig.slideColorKey).equals("DEFAULT")) {
                alimToggleImage.setImageResource(R.drawable.toggle_on);
            } else {
                alimToggleImage.setImageResource(R.drawable.toggle_on);
            }
            alimValue = "Y";
            alimSettingLayout.setVisibility(View.VISIBLE);
            alimOptionLayout.setVisibility(View.VISIBLE);
            alimDetailLayout.setVisibility(View.VISIBLE);
        } else {
            if (AppConfig.settings.get(AppConfig.slideColorKey).equals("DEFAULT")) {
                alimToggleImage.setImageResource(R.drawable.toggle_off);
            } else {
                alimToggleImage.setImageResource(R.drawable.toggle_off);
            }
            alimValue = "N";
            alimSettingLayout.setVisibility(View.GONE);
            alimOptionLayout.setVisibility(View.GONE);
            alimDetailLayout.setVisibility(View.GONE);
        }

        // A PREF_MANAGER_VALUE other than "Y" is treated as "N", and the input fields are cleared.
        managerValue = pref.getString("PREF_MANAGER_VALUE", "N");
        String managerStartValue = pref.getString("PREF_MANAGER_START_VALUE", "");
        String managerEndValue = pref.getString("PREF_MANAGER_END_VALUE", "");

        if (managerValue.equals("Y")) {
            managerValue = "Y";
            if (alimValue.equals("N")) {
                alimSettingLayout.setVisibility(View.GONE);
            } else {
                alimSettingLayout.setVisibility(View.VISIBLE);
            }
            managerStartInput.setText(managerStartValue);
            managerEndInput.setText(managerEndValue);
        } else {
            managerValue = "N";
            alimSettingLayout.setVisibility(View.GONE);
            managerStartInput.setText("");
            managerEndInput.setText("");
        }

        // When both times are empty, manager mode is forced off and "N" is stored, even if
        // PREF_MANAGER_VALUE was "Y".
        if ((managerStartValue == null || managerStartValue.length() == 0)
                && (managerEndValue == null || managerEndValue.length() == 0)) {
            managerValue = "N";
            alimSettingLayout.setVisibility(View.GONE);
            pref.putString("PREF_MANAGER_VALUE", "N");
        }

        if (AppConfig.settings.get(AppConfig.useJoinKey).equals("false")) {
            badgeText.setText(CommonUtils.getLocalizedText(MainActivity.appContext, R.string.btn_join));

        } else {
            if (!AppConfig.settings.get(AppConfig.useSimpleJoinKey).equals("YES")) {
                badgeText.setText(CommonUtils.getLocalizedText(MainActivity.appContext, R.string.btn_join));

            } else {
                badgeText.setText(CommonUtils.getLocalizedText(MainActivity.appContext, R.string.join_txt));

            }
        }

        // These views are looked up and the click listener set again on every refresh.
        bottomLayout4 = (LinearLayout) findViewById(R.id.btn_version_info);
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "mVersionInfo_btn :" + bottomLayout4);
        bottomLayout4.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.btn_version_txt);
        recentVersionText = (TextView) findViewById(R.id.btn_version_txt2);

        alimStatusText = (TextView) findViewById(R.id.slide_alarm_txt);
        String alimNotiText = getString(R.string.alim_noti_txt);
        // From API 33, posting notifications needs the POST_NOTIFICATIONS runtime permission.
        // Without it the stored alarm value becomes "N". The toggle above was already drawn from
        // the old value, so it shows the change only on the next refresh.
        if (Build.VERSION.SDK_INT >= 33) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                alimNotiText = alimNotiText + getString(R.string.slide_alarm_txt);
                pref.putString("PREF_ALIM_VALUE", "N");
            }
        }

        alimStatusText.setText(alimNotiText);

        String currVerTxt = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.appCurrentVersion_txt);
        versionText.setText(currVerTxt + " " + AppConfig.blankValue3);
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "==>STOREVERSION :" + AppConfig.blankValue3);

        // An empty blankValue3 shows the searching text, and defaultFalse selects the update
        // prompt in red bold.
        if (AppConfig.blankValue3.isEmpty()) {
            recentVersionText.setText(CommonUtils.getLocalizedText(MainActivity.appContext, R.string.recent_version_search_txt));
        } else if (AppConfig.defaultFalse && !AppConfig.blankValue3.isEmpty()) {
            recentVersionText.setText(CommonUtils.getLocalizedText(MainActivity.appContext, R.string.need_to_update_txt));
            recentVersionText.setTextColor(Color.rgb(249, 118, 118));
            recentVersionText.setPaintFlags(recentVersionText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        } else {
            recentVersionText.setText(CommonUtils.getLocalizedText(MainActivity.appContext, R.string.recent_version_txt));
        }

    }

    /**
     * Pads each part to two digits, so hour 9 and minute 5 give "09:05". Index "1" fills the start
     * field, and any other value fills the end field.
     */
    private void setTimeText(String index, int hourOfDay, int minute) {
        String hour, min;
        if (String.valueOf(hourOfDay).length() == 1) {
            hour = "0" + String.valueOf(hourOfDay);
        } else {
            hour = String.valueOf(hourOfDay);
        }
        if (String.valueOf(minute).length() == 1) {
            min = "0" + String.valueOf(minute);
        } else {
            min = String.valueOf(minute);
        }
        if (index.equals("1")) {
            managerStartInput.setText(hour + ":" + min);
        } else {
            managerEndInput.setText(hour + ":" + min);
        }
    }

    /**
     * 로케일(언어) 설정 및 앱 리소스 업데이트
     * 기본값(null) 시 'kr'로 설정합니다.
     */
    private void applyLocale() {
        PrefStore pref = new PrefStore(this);
        // 기본값 "kr" 설정
        currentLocale = pref.getString("PREF_SAVED_LOCALE", null);
        // With no saved choice the locale is "kr".
        if (currentLocale == null) {
            currentLocale = "kr";
        }
        // 언어변경 버튼 노출 관련 설정값을 확인하여 한국어로 고정
        if (AppConfig.settings != null && AppConfig.settings.get(AppConfig.freeShopKey) != null) {
            // freeShopKey "true" or useLangKey "N" forces "kr" over the saved choice.
            if (AppConfig.settings.get(AppConfig.freeShopKey).equals("true")) {
                currentLocale = "kr";
            }
            String useLangChk = AppConfig.settings.get(AppConfig.useLangKey);
            if (useLangChk != null && useLangChk.equals("N")) {
                currentLocale = "kr";
            }
        }

        Locale locale = new Locale(currentLocale);

        // 시스템 로케일을 변경하는게 아니라, '현재 액티비티 리소스'만 변경하는 방식
        Configuration config = new Configuration();
        config.setLocale(locale);
        // 리소스 매니저를 업데이트하여 새로운 로케일 적용
        // 이 메서드는 context.getResources()를 통해 접근되는 리소스에 영향을 줍니다.
        getResources().updateConfiguration(config, null);
    }

    /**
     * 파일 존재 여부 체크 후, 이미지 설정
     */
    private void loadImageOrDefault(ImageView imageView, String filePath, int defaultResId) {
        // decodeFile returns null for files it cannot decode. That case and a missing file both
        // fall back to the resource.
        File file = new File(filePath);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        imageView.setImageResource(defaultResId);
    }

}
