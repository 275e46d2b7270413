package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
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
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener
{
    static Context appContext;

	public static WebView mainWebView;
    public static long lastActionTime;
    public static boolean alertShowing;
    public static Dialog alertDialog;
    public static String alertMessage;
    public static View.OnClickListener alertClickListener;

    DrawerLayout drawerLayout;
    private LinearLayout mainLayout;
    private FrameLayout baseContainer;
    private TextView userNameText;
    private FileUploader paramStore;
    private TextView userIdText;
    private AgreeDialog dialogHelper;
    private LinearLayout alimLayout;
    private ImageView logoImage;
    private LinearLayout midLayout;
    private String secureKey;
    private String memberKey;

    String pendingUrl = null;
    boolean ignoreNextUrl = false;

    private long lastBackPressTime;
    private String cachedValue;
    private boolean guestModeEnabled;
    private View.OnClickListener clickHandler;
    private String alertPrefix;

    private class UrlOverrideClient extends WebViewClient {

        private Intent parseIntentUri(String url) throws URISyntaxException {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            return intent;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            String url = request.getUrl().toString();

            if(ignoreNextUrl){
                return false;
            }

            if (!CommonUtils.isNetworkConnected(MainActivity.this)) {
                pendingUrl = url;
                onNetworkError(webView);
                return false;
            }
            ignoreNextUrl = false;
            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "shouldOverrideUrlLoading : " + url);

            if (url.startsWith("intent://addshortcut") && url.contains("naversearchapp")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("naversearchapp://addshortcut")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("intent:bandapp")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("about:blank")) {
                return false;
            } else if (url.contains("app.html")) {
                Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.alreadyAppLanched_txt), Toast.LENGTH_LONG).show();
                return true;
            } else if (url.contains("facebook.com/dialog/oauth")) {
                CustomTabsServiceConnection mProxyConnection = new CustomTabsServiceConnection() {
                    @Override
                    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        CustomTabColorSchemeParams defaultColors = new CustomTabColorSchemeParams.Builder()
                                .c(Color.BLACK)
                                .b(Color.BLACK).build();

                        builder.setDefaultColorSchemeParams(defaultColors);
                        builder.d(1);
                        CustomTabsIntent customTabsIntent = builder.build();

                        String packageName = getCustomTabPackage(MainActivity.this, url);
                        CommonUtils.log(CommonUtils.LogLevel.ERROR, "packageName :" + packageName);
                        if (packageName == null) {
                            webView.loadUrl(url);
                        } else {
                            customTabsIntent.intent.setPackage(packageName);
                            Bundle headers = new Bundle();
                            headers.putString("app", "powerapp");
                            customTabsIntent.intent.putExtra("com.android.browser.headers", headers);

                            customTabsClient.warmup(0L);

                            customTabsIntent.launchUrl(MainActivity.this, Uri.parse(url));
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {

                    }
                };


                CustomTabsClient.bindCustomTabsService(appContext, getCustomTabPackage(MainActivity.this, url), mProxyConnection);
                return true;

            } else if (url.contains("powerapp://powerappReg")) {
                if(AppConfig.settings.get(AppConfig.useJoinKey).equals("false")){
                    alertClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.commonAlertDialog_okLayout) {
                                CommonUtils.dismissAlertDialog();
                                alertShowing = false;
                            }
                        }
                    };

                    alertMessage = getString(R.string.impossibleJoinInMobile_txt);
                    alertDialog = CommonUtils.showAlertDialog(appContext, alertMessage, alertClickListener, true);
                    alertShowing = true;
                    alertDialog.show();

                } else {
                    /**
                     * 회원가입
                     */
                    if(AppConfig.settings.get(AppConfig.useSimpleJoinKey).equals("YES")){
                        AppState.getInstance().setActivity(MainActivity.this);
                        String load_url = AppConfig.siteUrl + "m/powerapp_join.html";

                        Intent intent = new Intent(MainActivity.this, CommonWebView.class);
                        intent.putExtra("isAd", false);
                        intent.putExtra("mUrl", load_url);
                        intent.putExtra("isJoin", true);
                        intent.putExtra("mTitle", getString(R.string.btn_join));


                        startActivity(intent);
                        mainWebView.goBack();
                    }else{
                        mainWebView.loadUrl(AppConfig.siteUrl + "m/join_contract.html");
                    }
                }

                return true;
            } else if (url.contains("powerapp://login")) {
                // < --- 로그인 정보 전달 --- >
                PrefStore prefStore = new PrefStore(MainActivity.this);

                Uri uri = Uri.parse(url);

                secureKey = uri.getQueryParameter("msecure_key");
                memberKey = uri.getQueryParameter("mkey");
                String snsType = uri.getQueryParameter("sns_login_type");
                String returnUrl = uri.getQueryParameter("returnurl");

                String userName = uri.getQueryParameter("user_name");
                String user_id = uri.getQueryParameter("u_id");
                String user_name = uri.getQueryParameter("u_name");

                String decryptedId = null;
                String decryptedName = null;

                try {
                    decryptedId = CryptoUtil.decrypt(user_id, "YOUR_AES_KEY");
                    decryptedName = CryptoUtil.decrypt(user_name, "YOUR_AES_KEY");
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

                AppState.getInstance().setEnabled(true);


                String input = url;
                String[] userIdArray = input.split("&");

                if (userIdArray == null || userIdArray.length == 0) {
                    return false;
                }

                String userId = null;
                for (int i = 0; i < userIdArray.length; i++) {
                    if (userIdArray[i].contains("user_id")) {
                        userId = userIdArray[i].replace("user_id=", "");
                    }
                }

                if (userId == null) {
                    return false;
                }

                if (userName == null || userName.length() == 0) {
                    userName = "";
                }

                String author = "";
                String decodedUserId = null;
                try {
                    author = URLDecoder.decode(userName, "EUC-KR");
                    decodedUserId = URLDecoder.decode(userId, "EUC-KR");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                CommonUtils.log(CommonUtils.LogLevel.ERROR, "decodedUserName : " + author);

                if (decodedUserId == null) {
                    return false;
                }

                prefStore.putString("PREF_USER_ID", decodedUserId);
                prefStore.putString("PREF_USER_NAME", author);

                if (AppConfig.settings.get(AppConfig.menuUserInfoKey).equals("Y")) {
                    userNameText.setText("" + prefStore.getString("PREF_USER_NAME", ""));
                    userIdText.setText("(" + prefStore.getString("PREF_USER_ID", "") + ")");
                }
                if (decryptedId != null) {
                    if (!decodedUserId.equals(decryptedId)) {
                        prefStore.putString("PREF_USER_ID", decryptedId);
                    }
                }
                if (decryptedName != null) {

                    if (!author.equals(decryptedName)) {
                        prefStore.putString("PREF_USER_NAME", decryptedName);
                    }
                }

                prefStore.putString("PREF_AUTOLOGIN_VALUE", "Y");

                if (AppState.getInstance().isEnabled()) {
                    View aView = findViewById(R.id.fl_activity_base_container);
                    AsyncTask<String, Void, Boolean> pushAgreeTask = new PushAgreeTask(MainActivity.this, false, aView);

                    try {
                        pushAgreeTask.execute(prefStore.getString("PREF_ALIM_VALUE", "N")).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }

                AlimRegisterTask alimRegisterTask = new AlimRegisterTask(MainActivity.this,
                        prefStore.getString("PREF_ALIM_VALUE", "N"));
                alimRegisterTask.execute();

                if (snsType == null || snsType.length() == 0) {
                    mainWebView.clearCache(true);
                    flushCookies();
                }

                String login_url = AppConfig.siteUrl + "m/member.html?type=login&msecure_key=" + secureKey + "&mkey=" + memberKey + "&auto_login=Y&returnurl=" + returnUrl;

                if (snsType != null && snsType.length() > 0) {
                    login_url = login_url + "&sns_login_type=" + snsType;
                }

                final String URL = login_url;

                final Map<String, String> headers = new HashMap<>();
                headers.put("PowerApp", "PowerApp");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainWebView.loadUrl(URL, headers);
                    }
                }, 500);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().flush();
                } else {
                    CookieSyncManager.getInstance().sync();
                }

                return true;
            } else if (url.contains("powerapp://modify")) { // 회원수정 처리
                PrefStore prefStore = new PrefStore(MainActivity.this);

                Uri uri = Uri.parse(url);

                String returnUrl = uri.getQueryParameter("returnurl");
                String userName = uri.getQueryParameter("user_name");

                String user_id = uri.getQueryParameter("u_id");
                String user_name = uri.getQueryParameter("u_name");

                String decryptedId = null;
                String decryptedName = null;

                try {
                    decryptedId = CryptoUtil.decrypt(user_id, "YOUR_AES_KEY");
                    decryptedName = CryptoUtil.decrypt(user_name, "YOUR_AES_KEY");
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

                if (userName == null || userName.length() == 0) {
                    userName = "";
                }
                String author = "";
                try {
                    author = URLDecoder.decode(userName, "EUC-KR");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                CommonUtils.log(CommonUtils.LogLevel.ERROR, "decodedUserName : " + author);

                prefStore.putString("PREF_USER_NAME", author);

                String pref_user_id = prefStore.getString("PREF_USER_ID", "");

                if (pref_user_id != null && pref_user_id.length() != 0) {
                    if (!pref_user_id.equals(decryptedId)) {
                        prefStore.putString("PREF_USER_ID", decryptedId);
                    }
                }

                if (decryptedName != null) {
                    if (!author.equals(decryptedName)) {
                        prefStore.putString("PREF_USER_NAME", decryptedName);
                    }
                }


                if (AppState.getInstance().isEnabled()) {
                    View aView = findViewById(R.id.fl_activity_base_container);
                    AsyncTask<String, Void, Boolean> pushAgreeTask = new PushAgreeTask(MainActivity.this, false, aView);

                    try {
                        pushAgreeTask.execute(prefStore.getString("PREF_ALIM_VALUE", "N")).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }

                AlimRegisterTask alimRegisterTask = new AlimRegisterTask(MainActivity.this,
                        prefStore.getString("PREF_ALIM_VALUE", "N"));
                alimRegisterTask.execute();

                mainWebView.loadUrl(AppConfig.siteUrl + returnUrl);
            } else if (url.contains("m/product_detail.html")) {
                Intent intent = new Intent(MainActivity.this, PopupWebview.class);
                intent.putExtra("mTitle", CommonUtils.getLocalizedText(appContext, R.string.zoomView_txt));
                intent.putExtra("mUrl", url);
                startActivity(intent);
            } else if (url.startsWith("powerapp://powerappUpload")) {
                Uri uri = Uri.parse(url);

                paramStore = new FileUploader(MainActivity.this);
                for (int i = 0; i < paramStore.getParamCount(); i++) {
                    String value = uri.getQueryParameter(paramStore.getParamKey(i));
                    paramStore.putParam(paramStore.getParamKey(i), value);
                }
                openImagePicker();

                return true;
            } else if (url.startsWith("powerappad://powerappAD")) {
                Uri uri = Uri.parse(url);
                String load_url = uri.getQueryParameter("load_url");

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(load_url));
                startActivity(intent);

                return true;
            } else if (url.startsWith("lguthepay")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("ispmobile")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kvp.jjy.MispAndroid320"));
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("intent://") && url.contains("lottecard")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    String packageName = url.substring(url.lastIndexOf("package=") + "package=".length(), url.indexOf(";end"));
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("mpocket.online.ansimclick")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.samsungcard.mpocket"));
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("vguardcheck://") || url.startsWith("vguardstart://") || url.startsWith("vguardend://") ||
                    url.startsWith("ahnlabv3mobileplus") || url.startsWith("intent://mvaccine")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (url.startsWith("intent://mvaccine")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.TouchEn.mVaccine.webs"));
                        startActivity(intent);
                    } else {
                        e.printStackTrace();
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.contains("shinhan-sr-ansimclick") || url.contains("com.shcard.smartpay")) {
                Intent intent = null;

                try {
                    flushCookies();
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.shcard.smartpay"));
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                return true;
            } else if (url.contains("hdcardappcardansimclick://")) {
                Intent intent = null;

                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hyundaicard.appcard"));
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                return true;
            } else if (url.startsWith("wallet")) {
                Intent intent = null;

                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.sec.android.wallet"));
                    startActivity(intent);
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                return true;
            } else if (url.startsWith("intent://")) {
                Intent intent = null;

                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (url.contains("com.hanaskcard.paycla")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hanaskcard.paycla"));
                        startActivity(intent);
                    } else if (url.contains("com.skp.android.paypin")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin"));
                        startActivity(intent);
                    } else if (url.indexOf("intent://citispayapp") <= -1) {
                        Intent oIntent = null;

                        try {
                            oIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);

                            if (oIntent.getPackage().equals("com.kakao.talk")
                                    || oIntent.getPackage().equals("com.kakao.story")
                                    || oIntent.getPackage().equals("jp.naver.line.android")
                                    || oIntent.getPackage().equals("com.nhn.android.band")) {
                                mainWebView.stopLoading();
                                Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                                return true;
                            } else {
                                String marketData = "market://details?id=" + oIntent.getPackage();
                                marketLaunch.setData(Uri.parse(marketData));
                                startActivity(marketLaunch);
                            }

                        } catch (Exception e1) {
                            e1.printStackTrace();
                            mainWebView.stopLoading();
                            Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                            return true;
                        }

                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.citibank.cardapp"));
                        startActivity(intent);
                    }

                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                return true;
            } else if (url.startsWith("market://details?id=")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            } else if (url.startsWith("intent:") && url.contains("kakao")) {
                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    if (intent == null) {
                        return false;
                    }
                    String packageName = intent.getPackage();
                    if (packageName != null) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        return true;
                    } else {
                        try {
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intent.getAction().contains("kakao")) {
                                webView.loadUrl(intent.getStringExtra("browser_fallback_url"));
                                return true;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                return super.shouldOverrideUrlLoading(webView, url);
            } else {
                if (url.startsWith("intent:kakaolink://send")) {
                    Intent intent = null;
                    try {
                        intent = parseIntentUri(url);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    return true;
                }

                if (url.startsWith("intent:storylink://posting")) {
                    Intent intent = null;
                    try {
                        intent = parseIntentUri(url);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    return true;
                }

                Intent intent = null;
                try {
                    intent = parseIntentUri(url);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (url.indexOf("paypin://") > -1) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin"));
                        startActivity(intent);
                    } else {
                        try {
                            Intent oIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
                            String marketData = "market://details?id=" + oIntent.getPackage();
                            marketLaunch.setData(Uri.parse(marketData));
                            startActivity(marketLaunch);
                        } catch (URISyntaxException e1) {
                            e1.printStackTrace();
                        }
                    }
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            return true;
        }
    }
}
