package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.drawerlayout.widget.DrawerLayout;
import app.core.AgreeDialog;
import app.core.AlimRegisterTask;
import app.core.AppConfig;
import app.core.AppState;
import app.core.CommonUtils;
import app.core.CryptoUtil;
import app.core.FileUploader;
import app.core.PrefStore;
import app.core.PushAgreeTask;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    static Context appContext;
    public static WebView mainWebView;
    public static long lastEventTime;
    public static boolean alertShowing;
    public static Dialog alertDialog;
    public static String alertMessage;
    public static View.OnClickListener alertClickListener;
    DrawerLayout drawerLayout;
    private LinearLayout bottomLayout3;
    private FrameLayout containerLayout;
    private TextView userNameText;
    private FileUploader paramStore;
    private TextView userIdText;
    private AgreeDialog dialogHelper;
    private LinearLayout alimLayout;
    private ImageView logoImage;
    private LinearLayout bottomLayout4;
    private String secureKey;
    private String memberKey;
    String pendingUrl = null;
    boolean ignoreNextUrl = false;
    private long lastBackPressTime;
    private String cachedValue;
    private boolean guestModeEnabled;
    private Dialog loadingDialog;
    private String alertPrefix;

    // WebView Custom Event Class
    private class UrlOverrideClient extends WebViewClient {

        private Intent parseIntentUri(String url) throws URISyntaxException {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            return intent;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (ignoreNextUrl) {
                return false;
            } else {
                if (!CommonUtils.isNetworkConnected(MainActivity.this)) {

                    pendingUrl = url;
                    onNetworkError(view);
                    return false;
                }

                ignoreNextUrl = false;
                CommonUtils.log(CommonUtils.LogLevel.DEBUG, "shouldOverrideUrlLoading : " + url);

                if (url.startsWith("intent://addshortcut") && url.contains("naversearchapp")) {
                    view.stopLoading();
                    try {
                        Intent naverIntent = parseIntentUri(url);
                        startActivity(naverIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG)
                                .show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("naversearchapp://addshortcut")) {
                    try {
                        Intent naverIntent = parseIntentUri(url);
                        startActivity(naverIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("intent:bandapp")) {
                    try {
                        Intent bandIntent = parseIntentUri(url);
                        startActivity(bandIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG)
                                .show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("about:blank")) {
                    return false;
                } else if (url.contains("app.html")) {
                    // 기보유 앱으로 접속
                    Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.alreadyAppLanched_txt), Toast.LENGTH_LONG).show();
                    return true;
                } else if (url.contains("facebook.com/dialog/oauth")) {
                    CustomTabsServiceConnection mCustomTabsConnection = new CustomTabsServiceConnection() {

                        @Override
                        public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            CustomTabColorSchemeParams params = new CustomTabColorSchemeParams.Builder().c(Color.BLACK).b(Color.BLACK).build();
                            builder.setDefaultColorSchemeParams(params);
                            builder.d(1);
                            CustomTabsIntent customTabsIntent = builder.build();
                            String packageName = getCustomTabPackage(MainActivity.this, url);
                            CommonUtils.log(CommonUtils.LogLevel.ERROR, "packageName :" + packageName);
                            if (packageName == null) {
                                view.loadUrl(url);
                            } else {
                                customTabsIntent.intent.setPackage(packageName);

                                Bundle headers = new Bundle();
                                headers.putString("app", "powerapp");
                                customTabsIntent.intent.putExtra("com.android.browser.headers", headers);
                                client.warmup(0L);
                                customTabsIntent.launchUrl(MainActivity.this, Uri.parse(url));
                            }
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {

                        }

                    };
                    CustomTabsClient.bindCustomTabsService(appContext, getCustomTabPackage(MainActivity.this, url), mCustomTabsConnection);

                    return true;
                }

                else if (url.contains("powerapp://powerappReg")) {
                    if (AppConfig.settings.get(AppConfig.useJoinKey).equals("false")) {
                        alertClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.commonAlertDialog_okLayout:
                                        CommonUtils.dismissAlertDialog();
                                        alertShowing = false;
                                        break;
                                }
                            }
                        };
                        alertMessage = getString(R.string.impossibleJoinInMobile_txt);
                        alertDialog = CommonUtils.showAlertDialog(appContext, alertMessage, alertClickListener, true);
                        alertShowing = true;
                        alertDialog.show();
                    } else if (AppConfig.settings.get(AppConfig.useSimpleJoinKey).equals("YES")) {

                        AppState.getInstance().setActivity(MainActivity.this);
                        String simpleJoinUrl = AppConfig.siteUrl + "m/powerapp_join.html";

                        Intent intent = new Intent(MainActivity.this, CommonWebView.class);
                        intent.putExtra("isAd", false);
                        intent.putExtra("mUrl", simpleJoinUrl);
                        intent.putExtra("isJoin", true);
                        intent.putExtra("mTitle", getString(R.string.btn_join));

                        startActivity(intent);
                        mainWebView.goBack();
                    } else {
                        mainWebView.loadUrl(AppConfig.siteUrl + "m/join_contract.html");
                    }
                    return true;
                } else if (url.contains("powerapp://login")) {
                    PrefStore prefStore = new PrefStore(MainActivity.this);
                    Uri uri = Uri.parse(url);
                    secureKey = uri.getQueryParameter("msecure_key");
                    memberKey = uri.getQueryParameter("mkey");
                    String snsLoginType = uri.getQueryParameter("sns_login_type");
                    String returnUrl = uri.getQueryParameter("returnurl");
                    String userNameParam = uri.getQueryParameter("user_name");
                    String userIdParam = uri.getQueryParameter("u_id");
                    String userNameEncParam = uri.getQueryParameter("u_name");
                    String userId = null;
                    String userName = null;

                    try {
                        userId = CryptoUtil.decrypt(userIdParam, "ENCRYPTION_KEY_PLACEHOLDER");
                        userName = CryptoUtil.decrypt(userNameEncParam, "ENCRYPTION_KEY_PLACEHOLDER");
                    } catch (
                            InvalidKeyException e) {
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

                    AppState.getInstance().setEnabled(true);

                    String[] splits = url.split("&");

                    if (splits == null || splits.length == 0) {
                        return false;
                    }

                    String value = null;
                    for (int i = 0; i < splits.length; i++) {
                        if (splits[i].contains("user_id")) {
                            value = splits[i].replace("user_id=", "");
                        }
                    }

                    if (value == null) {
                        return false;
                    }

                    if (userNameParam == null || userNameParam.length() == 0) {
                        userNameParam = "";
                    }

                    // both stay unset if decoding fails
                    String decodedUserName = "";
                    String decodedUserId = null;
                    try {
                        decodedUserName = URLDecoder.decode(userNameParam, "EUC-KR");
                        decodedUserId = URLDecoder.decode(value, "EUC-KR");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "decodedUserName : " + decodedUserName);

                    if (decodedUserId == null) {
                        return false;
                    }
                    // 사용자의 동일정보 저장
                    prefStore.putString("PREF_USER_ID", decodedUserId);
                    prefStore.putString("PREF_USER_NAME", decodedUserName);
                    if (AppConfig.settings.get(AppConfig.menuUserInfoKey).equals("Y")) {
                        userNameText.setText("" + prefStore.getString("PREF_USER_NAME", ""));
                        userIdText.setText("(" + prefStore.getString("PREF_USER_ID", "") + ")");
                    }
                    if (userId != null && !decodedUserId.equals(userId)) {
                        prefStore.putString("PREF_USER_ID", userId);
                    }
                    if (userName != null && !decodedUserName.equals(userName)) {
                        prefStore.putString("PREF_USER_NAME", userName);
                    }
                    prefStore.putString("PREF_AUTOLOGIN_VALUE", "Y");
                    // *자동로그인* preference에 String 값을 저장함.
                    if (AppState.getInstance().isEnabled()) {
                        View parent = findViewById(R.id.fl_activity_base_container);
                        PushAgreeTask pushAgreeTask = new PushAgreeTask(MainActivity.this, false, parent);
                        try {
                            pushAgreeTask.execute(prefStore.getString("PREF_ALIM_VALUE", "N")).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                    //  수신동의 값 저장
                    AlimRegisterTask alimRegisterTask = new AlimRegisterTask(MainActivity.this, prefStore.getString("PREF_ALIM_VALUE", "N"));
                    alimRegisterTask.execute();

                    if (snsLoginType == null || snsLoginType.length() == 0) {
                        mainWebView.clearCache(true);
                        flushCookies();
                    }
                    String loginUrl = AppConfig.siteUrl + "m/member.html?type=login&msecure_key=" + secureKey + "&mkey=" + memberKey
                            + "&auto_login=Y&returnurl=" + returnUrl;
                    if (snsLoginType != null) {
                        if (snsLoginType.length() > 0) {
                            loginUrl += "&sns_login_type=" + snsLoginType;
                        }
                    }

                    Map<String, String> headers = new HashMap<>();
                    headers.put("PowerApp", "PowerApp");

                    final String finalUrl = loginUrl;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainWebView.loadUrl(finalUrl, headers);
                        }
                    }, 500);

                    if (Build.VERSION.SDK_INT >= 21) {
                        CookieManager.getInstance().flush();
                    } else {
                        CookieSyncManager.getInstance().sync();
                    }

                    return true;
                } else if (url.contains("powerapp://modify")) {
                    PrefStore prefStore = new PrefStore(MainActivity.this);
                    Uri uri = Uri.parse(url);

                    String returnUrl = uri.getQueryParameter("returnurl");
                    String userNameParam = uri.getQueryParameter("user_name");

                    String userIdParam = uri.getQueryParameter("u_id");
                    String userNameEncParam = uri.getQueryParameter("u_name");
                    String userId = null;
                    String userName = null;

                    try {
                        userId = CryptoUtil.decrypt(userIdParam, "ENCRYPTION_KEY_PLACEHOLDER");
                        userName = CryptoUtil.decrypt(userNameEncParam, "ENCRYPTION_KEY_PLACEHOLDER");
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

                    if (userNameParam == null || userNameParam.length() == 0) {
                        userNameParam = "";
                    }

                    try {
                        userNameParam = URLDecoder.decode(userNameParam, "EUC-KR");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        userNameParam = "";
                    }

                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "decodedUserName : " + userNameParam);

                    //Preference에 저장 시작
                    prefStore.putString("PREF_USER_NAME", userNameParam);
                    String savedUserId = prefStore.getString("PREF_USER_ID", "");

                    if (savedUserId != null && savedUserId.length() != 0 && !savedUserId.equals(userId)) {
                        prefStore.putString("PREF_USER_ID", userId);
                    }
                    if (userName != null && !userNameParam.equals(userName)) {
                        prefStore.putString("PREF_USER_NAME", userName);
                    }

                    if (AppState.getInstance().isEnabled()) {
                        View parent = findViewById(R.id.fl_activity_base_container);
                        PushAgreeTask pushAgreeTask = new PushAgreeTask(MainActivity.this, false, parent);
                        try {
                            pushAgreeTask.execute(prefStore.getString("PREF_ALIM_VALUE", "N")).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                    AlimRegisterTask alimRegisterTask = new AlimRegisterTask(MainActivity.this, prefStore.getString("PREF_ALIM_VALUE", "N"));
                    alimRegisterTask.execute();

                    mainWebView.loadUrl(AppConfig.siteUrl + returnUrl);
                    return true;
                } else if (url.contains("m/product_detail.html")) {
                    Intent intent = new Intent(MainActivity.this, PopupWebview.class);
                    intent.putExtra("mTitle", CommonUtils.getLocalizedText(appContext, R.string.zoomView_txt));
                    intent.putExtra("mUrl", url);
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("powerapp://powerappUpload")) {
                    Uri uriParam = Uri.parse(url);
                    paramStore = new FileUploader(MainActivity.this);
                    for (int i = 0; i < paramStore.getParamCount(); i++) {
                        String paramValue = uriParam.getQueryParameter(paramStore.getParamKey(i));
                        paramStore.putParam(paramStore.getParamKey(i), paramValue);
                    }
                    openImagePicker();
                    return true;
                } else if (url.startsWith("powerappad://powerappAD")) {
                    Uri uriParam = Uri.parse(url);
                    String loadUrl = uriParam.getQueryParameter("load_url");

                    Intent adIntent = new Intent(Intent.ACTION_VIEW);
                    adIntent.setData(Uri.parse(loadUrl));
                    startActivity(adIntent);
                    return true;
                } else if (url.startsWith("lguthepay")) {
                    try {
                        Intent lgutc_intent = parseIntentUri(url);
                        startActivity(lgutc_intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("ispmobile")) {
                    try {
                        Intent isp_intent = parseIntentUri(url);
                        startActivity(isp_intent);
                    } catch (ActivityNotFoundException e) {
                        Intent isp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kvp.jjy.MispAndroid320"));
                        startActivity(isp);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("intent://") && url.contains("lottecard")) {
                    try {
                        Intent lottecard_intent = parseIntentUri(url);
                        startActivity(lottecard_intent);
                    } catch (ActivityNotFoundException e) {
                        String packageName = url.substring(url.lastIndexOf("package=") + 8, url.indexOf(";end"));
                        Intent lottecard = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        startActivity(lottecard);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("mpocket.online.ansimclick")) {
                    try {
                        Intent sam_intent = parseIntentUri(url);
                        startActivity(sam_intent);
                    } catch (ActivityNotFoundException e) {
                        Intent sam = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.samsungcard.mpocket"));
                        startActivity(sam);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("vguardcheck://") || url.startsWith("vguardstart://") || url.startsWith("vguardend://") || url.startsWith("ahnlabv3mobileplus") || url.startsWith("intent://mvaccine")) {
                    try {
                        Intent vg_intent = parseIntentUri(url);
                        startActivity(vg_intent);
                    } catch (ActivityNotFoundException e) {
                        if (url.startsWith("intent://mvaccine")) {
                            Intent vg = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.TouchEn.mVaccine.webs"));
                            startActivity(vg);
                        } else
                            e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("shinhan-sr-ansimclick") || url.contains("com.shcard.smartpay")) {
                    try {
                        flushCookies();
                        Intent shiCard = parseIntentUri(url);
                        startActivity(shiCard);
                    } catch (ActivityNotFoundException e) {
                        Intent shi = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.shcard.smartpay"));
                        startActivity(shi);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("hdcardappcardansimclick://")) {
                    try {
                        Intent hy_intent = parseIntentUri(url);
                        startActivity(hy_intent);
                    } catch (ActivityNotFoundException e) {
                        Intent hy = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hyundaicard.appcard"));
                        startActivity(hy);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("wallet")) {
                    try {
                        Intent wallet = parseIntentUri(url);
                        startActivity(wallet);
                    } catch (ActivityNotFoundException e) {
                        Intent gowallet = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.sec.android.wallet"));
                        startActivity(gowallet);
                        e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("intent://")) {
                    try {
                        Intent intent = parseIntentUri(url);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent;
                        if (url.contains("com.hanaskcard.paycla")) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hanaskcard.paycla"));
                            startActivity(intent);
                        } else if (url.contains("com.skp.android.paypin")) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin"));
                            startActivity(intent);
                        } else if (url.indexOf("intent://citispayapp") > -1) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.citibank.cardapp"));
                            startActivity(intent);
                        } else {
                            try {
                                Intent AtIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                                Intent marketIntent = new Intent(Intent.ACTION_VIEW);

                                if (AtIntent.getPackage().equals("com.kakao.talk") || AtIntent.getPackage().equals("com.kakao.story")
                                        || AtIntent.getPackage().equals("jp.naver.line.android") || AtIntent.getPackage().equals("com.nhn.android.band")) { // 카카오톡, 카카오스토리, 라인, 밴드 앱이 설치 안되어 있을 때
                                    mainWebView.stopLoading();
                                    Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt),
                                            Toast.LENGTH_LONG).show();
                                    return true;
                                }

                                marketIntent.setData(Uri.parse("market://details?id=" + AtIntent.getPackage()));
                                startActivity(marketIntent);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                mainWebView.stopLoading();
                                Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG)
                                        .show();
                                return true;
                            }
                        }
                        e.printStackTrace();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("market://details?id=")) {
                    try {
                        Intent intentTmp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intentTmp);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                } else if (url.contains("youtube.com")) {
                    mainWebView.stopLoading();
                    Intent youTubeIntent = new Intent(Intent.ACTION_VIEW);
                    youTubeIntent.setData(Uri.parse(url));
                    youTubeIntent.setPackage("com.google.android.youtube");
                    startActivity(youTubeIntent);
                    return true;
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (url.startsWith("intent:kakaolink://send")) {
                    try {
                        Intent kakaoLink = parseIntentUri(url);
                        startActivity(kakaoLink);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG)
                                .show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("intent:storylink://posting")) {
                    try {
                        Intent storyLink = parseIntentUri(url);
                        startActivity(storyLink);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG)
                                .show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // getting intent url and start activity
                try {
                    Intent intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (url.indexOf("paypin://") > -1) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin"));
                        startActivity(intent);
                    } else {
                        try {
                            Intent AtIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);

                            marketIntent.setData(Uri.parse("market://details?id=" + AtIntent.getPackage()));
                            startActivity(marketIntent);
                        } catch (URISyntaxException e1) {
                            e1.printStackTrace();
                        }
                    }
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
    }
}
