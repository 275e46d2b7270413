package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import app.core.AgreeDialog;
import app.core.AgreeDialog.ConfirmListener;
import app.core.AlimRegisterTask;
import app.core.AppConfig;
import app.core.AppState;
import app.core.AppState.PageType;
import app.core.CommonUtils;
import app.core.CryptoUtil;
import app.core.PrefStore;
import app.core.PushAgreeTask;
import app.core.TooltipDialog;
import app.core.TooltipDialog.DismissListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
//------------------------------ MAIN CLASS ---------------------------------------------
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private WebView webView;
    /**
     * Static so static and other code can reach the page without an activity reference; it is the
     * view every load in this class goes to.
     */
    public static WebView mainWebView;


    private FrameLayout baseContainer;
    DrawerLayout drawerLayout;

    private ImageView alimToggleImage;
    private LinearLayout noticeLayout;
    private LinearLayout alimSettingLayout;
    private LinearLayout badgeLayout;

    private LinearLayout alimDetailLayout;
    private LinearLayout alimOptionLayout;
    private LinearLayout baseContainer2;

    private LinearLayout bottomLayout2;
    private LinearLayout bottomLayout4;
    private LinearLayout bottomBar;

    /**
     * Static context used by getAlimPopupState and for localized texts.
     */
    static Context appContext;

    private AppState sessionManager;

    private String alimValue;

    private String alertPrefix;

    public enum ScreenState {
        NONE, INIT, GALLY, SETTING, FILE_UPLOAD, COMPLETE,
    }

    private ScreenState currentScreen;
    private boolean loginCheckPending;

    // ########## 알림 팝업관련 ####################
    public enum AlimPopupState {
        DEFAULT,
        ALIM_ON_ALERTPOPUP_OPEN,
        ALIM_ON_NEVER_SHOW,
        ALIM_ON_MAINTAIN,
        ALIM_ON_CHANGE_YES,
        ALIM_ON_EVENT_COMPLETE,
        ALIM_ON_EVENT_END;

        /**
         * valueOf is exact and case-sensitive; an unknown name or null throws, and both fall back
         * to DEFAULT.
         */
        public static AlimPopupState parse(String value) {
            try {
                return AlimPopupState.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
                return DEFAULT;
            }
        }
    }

    private TooltipDialog alimPopup;
    private View.OnClickListener defaultClickListener;
    private AgreeDialog dialogHelper;

    private boolean alarmEnabled;
    /**
     * With auto-login "Y", either loads redirectUrl or, when it is null, sends message 1 to
     * SessionEventHandler. Otherwise only DELIVERY, INVITE, REVIEW and QNA build a login URL
     * returning to the current page.
     */
    private void redirectToLogin(String redirectUrl, PageType pageType) {
        String loginUrl = "";

        PrefStore store = new PrefStore(this);
        String autoLoginEnabled = store.getString("PREF_AUTOLOGIN_VALUE", "");
        final String loginShopUrl = AppConfig.siteUrl + "m/login.html";

        // A missing preference reads as "", which counts as not auto-login.
        if (autoLoginEnabled.equals("Y")) {
            if(redirectUrl!=null){
                mainWebView.loadUrl(redirectUrl);
            }else{
                new SessionEventHandler().sendEmptyMessage(1);
            }
        } else {

            final String returnArg = "?return_url=";
            String message = null;
            String encodedUrl = "";

            if (pageType.equals(PageType.DELIVERY)) {
                message = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.delivery_toast);
                try {
                    encodedUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                loginUrl = AppConfig.siteUrl + "m/login.html" + returnArg + encodedUrl;
                mainWebView.loadUrl(loginUrl);
            } else if (pageType.equals(PageType.INVITE)) {
                message = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.invite_toast);
                try {
                    encodedUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                loginUrl = AppConfig.siteUrl + "m/login.html" + returnArg + encodedUrl;
                mainWebView.loadUrl(loginUrl);
            } else if (pageType.equals(PageType.REVIEW)) {
                message = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.review_toast);
                try {
                    encodedUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                loginUrl = AppConfig.siteUrl + "m/login.html" + returnArg + encodedUrl;
                mainWebView.loadUrl(loginUrl);
            } else if (pageType.equals(PageType.QNA)) {

                message = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.qna_toast);
                try {
                    encodedUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                loginUrl = AppConfig.siteUrl + "m/login.html" + returnArg + encodedUrl;

                mainWebView.loadUrl(loginUrl);
            }

            if (drawerLayout.C(Gravity.RIGHT)) {
                drawerLayout.d(Gravity.RIGHT);
            }

            // Cleared on every non-auto-login call, whatever page type was passed.
            sessionManager.setPageType(PageType.NONE);

            // message stays null for other page types, so they show no toast.
            if (message != null) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
            mainWebView.loadUrl(loginShopUrl);
        }
    }
    /**
     * Only INIT moves to GALLY; any other screen state is left as is.
     */
    private void openImagePicker() {

        if (currentScreen == ScreenState.INIT) {
            currentScreen = ScreenState.GALLY;
        }
        Intent getAlbumIntent = new Intent(Intent.ACTION_PICK);
        getAlbumIntent.setType("vnd.android.cursor.dir/image");
        // Request code 10002 must match the code checked when the picked image is returned.
        startActivityForResult(getAlbumIntent, 10002);
    }
    /**
     * Returns "" when encryption throws; otherwise "PowerApp_" plus the encrypted device id, on
     * one line.
     */
    private String getDeviceKey() {

        String deviceId = "";
        try {
            deviceId = CryptoUtil.encrypt(CommonUtils.getDeviceId2(MainActivity.this), "ENCRYPTION_KEY_PLACEHOLDER");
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

        // The prefix is added only on success, so callers can detect failure with isEmpty().
        if (!deviceId.isEmpty()) {
            deviceId = "PowerApp_" + deviceId;
        }

        // Line breaks in the encrypted text are removed so the key is a single line.
        return deviceId.replace("\n", "");
    }
    private void updateAlimState(boolean enabled) {
    }
    private void showPushOffDialog(String format) {

        dialogHelper = new AgreeDialog(MainActivity.this, new ConfirmListener() {

            @Override
            public void onConfirm() {

                PrefStore store = new PrefStore(MainActivity.this);

                String toast = "";
                toast = CommonUtils.getLocalizedText(MainActivity.appContext, R.string.push_off_toast_msg);
                // The two placeholders take the shop name and the format argument, giving
                // "<message>\nShop (X)" for format "X".
                toast = toast + "\n" + "%s (%s)";

                String slideColor = AppConfig.settings.get(AppConfig.slideColorKey);

                slideColor.equals("DEFAULT");

                alimToggleImage.setImageResource(R.drawable.toggle_off);
                setExternalToggleVisibility(false);
                // "N" is the off value persisted under PREF_ALIM_VALUE.
                alimValue = "N";
                store.putString("PREF_ALIM_VALUE", alimValue);

                alimSettingLayout.setVisibility(View.GONE);
                alimOptionLayout.setVisibility(View.GONE);
                alimDetailLayout.setVisibility(View.GONE);

                // The agree task runs only when AppState is enabled, and get() waits for it, so it
                // completes before AlimRegisterTask is started.
                if (AppState.getInstance().isEnabled()) {
                    View parent = findViewById(R.id.fl_activity_base_container);
                    PushAgreeTask agreeTask = new PushAgreeTask(MainActivity.this, false, parent);
                    try {
                        agreeTask.execute(alimValue).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }

                new AlimRegisterTask(MainActivity.this, alimValue).execute();
                toast = String.format(toast, AppConfig.settings.get(AppConfig.shopNameKey), format);
                CommonUtils.showToast(MainActivity.this, toast);
                resetAlimPopup();
            }
        });
        dialogHelper.show();
    }
    /**
     * Reads through the static appContext, so it must be set before this is called.
     */
    public static AlimPopupState getAlimPopupState() {
        PrefStore store = new PrefStore(appContext);
        // The state is stored as the enum name; a missing key yields DEFAULT.
        String settings = store.getString("ALIM_ON_ALERTPOPUP_STATE", AlimPopupState.DEFAULT.toString());
        return AlimPopupState.parse(settings);
    }
    private void showAlimPopup() {

        defaultClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alimPopup.dismiss();
            }
        };

        alimPopup = new TooltipDialog(this, defaultClickListener, new DismissListener() {

            @Override
            public void onDismiss() {
                drawerLayout.J(Gravity.RIGHT);
            }
        });

        alimPopup.show();
    }
    public static String getCustomTabPackage(Context context, String url)
    {
        String packageName = null;
        PackageManager pm = context.getPackageManager();

        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(viewIntent, 0);
        String defaultViewHandlerPackageName = null;
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }

        // Candidates are all activities that can view the URL; a package is kept only if it also
        // exposes the custom tabs service action.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(viewIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<String>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        if (!packagesSupportingCustomTabs.isEmpty()) {

            // With a single qualifying package it is used even if it is not the default handler.
            if (packagesSupportingCustomTabs.size() == 1) {
                packageName = packagesSupportingCustomTabs.get(0);
            } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)
                    && !hasSpecializedHandler(context, viewIntent)
                    && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
                // Returns the browser default only when several packages qualify, it supports
                // custom tabs itself, and no app has claimed this URL with a host-and-path filter.
                return defaultViewHandlerPackageName;
            } else if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
                packageName = "com.android.chrome";
            } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
                packageName = "com.chrome.beta";
            } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
                packageName = "com.chrome.dev";
            } else if(packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")){
                packageName = "com.google.android.apps.chrome";
            }
        }
        return packageName;
    }

    /**
     * Maps a shortcut key to "<filesDir>/<stored name>.png"; for stored name "icon_a" that is
     * ".../icon_a.png". Unknown keys and unset names return null.
     */
    private String getIconFilePath(String shortcutKey) {

        String iconFilePath = null;
        String iconFileName = null;
        PrefStore store = new PrefStore(this);

        if (shortcutKey.equals("sns")) {
            iconFileName = store.getString(AppConfig.snsPathKey, null);
        } else if (shortcutKey.equals("delivery")) {
            iconFileName = store.getString(AppConfig.deliveryPathAltKey, null);
        } else if (shortcutKey.equals("tel")) {
            iconFileName = store.getString(AppConfig.telPathKey, null);
        } else if (shortcutKey.equals("product")) {
            iconFileName = store.getString(AppConfig.productPathKey, null);
        } else if (shortcutKey.equals("cartfree")) {
            iconFileName = store.getString(AppConfig.cartFreePathKey, null);
        } else if (shortcutKey.equals("bookmark")) {
            iconFileName = store.getString(AppConfig.bookmarkPathKey, null);
        } else if (shortcutKey.equals("custom_1")) {
            iconFileName = store.getString(AppConfig.customSlot1Path, null);
        } else if (shortcutKey.equals("custom_2")) {
            iconFileName = store.getString(AppConfig.customSlot2Path, null);
        } else if (shortcutKey.equals("custom_3")) {
            iconFileName = store.getString(AppConfig.customSlot3Path, null);
        } else if (shortcutKey.equals("custom_4")) {
            iconFileName = store.getString(AppConfig.customSlot4Path, null);
        } else if (shortcutKey.equals("custom_5")) {
            iconFileName = store.getString(AppConfig.customSlot5Path, null);
        } else if (shortcutKey.equals("custom_6")) {
            iconFileName = store.getString(AppConfig.customSlot6Path, null);
        } else if (shortcutKey.equals("custom_7")) {
            iconFileName = store.getString(AppConfig.customSlot7Path, null);
        } else if (shortcutKey.equals("custom_8")) {
            iconFileName = store.getString(AppConfig.customSlot8Path, null);
        } else if (shortcutKey.equals("custom_9")) {
            iconFileName = store.getString(AppConfig.customSlot9Path, null);
        } else if (shortcutKey.equals("custom_10")) {
            iconFileName = store.getString(AppConfig.customSlot10Path, null);
        } else if (shortcutKey.equals("custom_11")) {
            iconFileName = store.getString(AppConfig.customSlot11Path, null);
        } else if (shortcutKey.equals("custom_12")) {
            iconFileName = store.getString(AppConfig.customSlot12Path, null);
        } else if (shortcutKey.equals("custom_13")) {
            iconFileName = store.getString(AppConfig.customSlot13Path, null);
        } else if (shortcutKey.equals("custom_14")) {
            iconFileName = store.getString(AppConfig.customSlot14Path, null);
        } else {
            iconFilePath = null;
        }

        if(iconFileName==null) return null;
        iconFilePath = getFilesDir() + "/" + iconFileName + ".png";
        return iconFilePath;
    }
    /**
     * i is zero-based while rank is one-based: i = 0 matches rank "1". The first matching item
     * wins.
     */
    private JSONObject findMenuItemJson(int i) {
        try {

            String customMenu = AppConfig.settings.get(AppConfig.folderCustomMenuButtonKey);
            JSONArray menuItems = new JSONArray(customMenu);

            int count = menuItems.length();
            for (int j = 0; j < count; ++j) {
                JSONObject item = menuItems.getJSONObject(j);
                int rank = Integer.parseInt(item.getString(AppConfig.customRankKey));
                if (i + 1 == rank) {
                    return item;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private void goBackOrToast(){
        // Without back history a toast is shown instead of leaving the page.
        if (mainWebView.canGoBack()) {
            mainWebView.goBack();
        } else {
            Toast.makeText(this, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.notFindMovePage_txt),
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * True when some handler's resolved filter names both a data authority and a data path,
     * meaning it targets specific URLs rather than whole schemes. Runtime exceptions are logged
     * and count as false.
     */
    private static boolean hasSpecializedHandler(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            // GET_RESOLVED_FILTER is what fills ResolveInfo.filter; without it every filter would
            // be null and this would always return false.
            List<ResolveInfo> handlers = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            if (handlers.size() == 0) {
                return false;
            }
            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                if (filter == null) continue;
                // Filters that match only by scheme, with no authority or no path, do not count as
                // specialized.
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue;
                if (resolveInfo.activityInfo == null) continue;
                return true;
            }
        } catch (RuntimeException e) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "Runtime exception while getting specialized handlers");
        }
        return false;
    }
}
