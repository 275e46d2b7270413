package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import app.core.AgreeDialog;
import app.core.AlimRegisterTask;
import app.core.AppConfig;
import app.core.AppState;
import app.core.ChildWebView;
import app.core.CommonUtils;
import app.core.CryptoUtil;
import app.core.PrefStore;
import app.core.PushAgreeTask;
import app.dom.HtmlElement;
import app.json.JsonDocument;
import app.json.JsonObject;
import app.json.JsonParser;
import app.web.HtmlClient;

import com.google.android.material.snackbar.Snackbar;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    static Context appContext;
    public static WebView mainWebView;
    public static long lastTimestamp;
    private CoordinatorLayout.f_2 coordinatorParams;
    ChildWebView auxWebView;
    private LinearLayout headerLayout;
    private FrameLayout contentFrame;
    private TextView userNameText;
    private TextView userIdText;
    private AgreeDialog agreeDialog;
    private LinearLayout menuLayout;
    private LinearLayout userInfoLayout;
    private AppState sessionManager;
    private String pageUrl;
    ValueCallback<Uri> fileUploadCallback;
    String pendingUrl = null;
    boolean ignoreNextUrl = false;
    private final Handler mainHandler;
    private String orderNumber;
    private ScreenState currentScreen;
    private String host;
    private String fileObjName;
    private String mode;
    private String alertPrefix;
    private String lastPushPayload;
    private String entryNo;
    private boolean initialized;
    private int tabIndex;
    private boolean loginCheckPending;
    ValueCallback<String> jsResultCallback;

    private class UrlOverrideClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            if (url.contains("instagram_link=")) {
                if (view.getHitTestResult().getType() > 0) {
                    Intent itt = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    view.getContext().startActivity(itt); // 인스타그램 페이지 링크 이동

                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "view.getHitTestResult().getType() : " + view.getHitTestResult().getType());
                    view.stopLoading();

                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "RESLOAD : " + Uri.parse(url).toString());
                }
            }
        }
    }

    public enum ScreenState {
        NONE, INIT, GALLY, SETTING, FILE_UPLOAD, COMPLETE
    }

    public class JsBridge {
        /**
         * 파워앱 연동 - 파워앱 연동키 생성
         */
        @JavascriptInterface
        public void powerappPushRkey() {
            String referer = CommonUtils.getValidReferrer(MainActivity.this);        //referer 값 생성
            String one_rkey = null;

            try {
                one_rkey = CommonUtils.getOnetimeRkey(MainActivity.this);                //파워앱이 생성한 1회용 키
            } catch (ParseException e) {
                e.printStackTrace();
            }

            final String script;
            if (one_rkey != null || referer == null || !referer.equals("")) {
                script = "javascript:return_powerapp_add_data('" + (one_rkey == null ? "" : one_rkey) + "' , '" + referer + "');";

                if (mainWebView != null) {
                    mainWebView.post(new Runnable() {

                        @Override
                        public void run() {
                            CommonUtils.evaluateJs(mainWebView, script, jsResultCallback);
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void powerapp_check_usim() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isSafeDevice(MainActivity.this)){
                        CommonUtils.evaluateJs(mainWebView, "javascript:return_powerapp_check_usim('N');", jsResultCallback);
                    }
                    else{
                        CommonUtils.evaluateJs(mainWebView, "javascript:return_powerapp_check_usim('Y');", jsResultCallback);
                    }
                }
            });
        }

        @JavascriptInterface
        public void processContent(final String get1, final String get2, final String get3) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String mKey= "";
                    try {
                        mKey = CommonUtils.getOnetimeRkey(MainActivity.this);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "get price :" + get1);
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "get value :" + orderNumber);
                    // 연동키 값은 로그에 남기지 않는다
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "get mKey :" + (mKey == null ? "null" : "***"));
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "get var :" + get2);
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "get addr :" + get3);


                    if (mKey != null && !mKey.isEmpty()) {
                        PrefStore pref = new PrefStore(MainActivity.this);
                        pref.getString("PREF__ONETIME__RKEY_INPUT_TIME", "");
                    }
                }
            });
        }

        @JavascriptInterface
        public void simpleReg() {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "++simpleReg++");
        }

        /**
         * 회원 자동로그인 연동 : 멤버키 전달받고 권한부여
         */
        @JavascriptInterface
        public void powerappLogin(String memberKey, String userName) {
            AppState appState = AppState.getInstance();
            appState.setEnabled(true);
            PrefStore pref = new PrefStore(MainActivity.this);

            String userIdPref = pref.getString("PREF_USER_ID", "");
            String userNamePref = pref.getString("PREF_USER_NAME", "");

            try {
                memberKey = CryptoUtil.decrypt(memberKey, "REPLACE_WITH_32_BYTE_SECRET_KEY!");
                userName = CryptoUtil.decrypt(userName, "REPLACE_WITH_32_BYTE_SECRET_KEY!");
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

            if (memberKey != null) {
                if (!memberKey.equals(userIdPref)) {
                    pref.putString("PREF_USER_ID", memberKey);
                }
            }

            if (userName != null) {
                if (!userName.equals(userNamePref)) {
                    pref.putString("PREF_USER_NAME", userName);
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AppConfig.settings.get(AppConfig.menuUserInfoKey).equals("Y")) {
                        userNameText.setText("" + pref.getString("PREF_USER_NAME", ""));
                        userIdText.setText("(" + pref.getString("PREF_USER_ID", "") + ")");
                    }
                }
            });

            pref.putString("PREF_AUTOLOGIN_VALUE", "Y");


            if (appState.isEnabled()) {
                //알림설정 동의 여부 물어보기
                View mRoot = findViewById(R.id.fl_activity_base_container);
                PushAgreeTask pushTask = new PushAgreeTask(MainActivity.this, false, mRoot);

                try {
                    pushTask.execute(pref.getString("PREF_ALIM_VALUE", "N")).get();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                }
            }
            new AlimRegisterTask(MainActivity.this, pref.getString("PREF_ALIM_VALUE", "N")).execute();
        }

        /**
         * 회원 자동로그인 연동 : 멤버키 전달받고 권한부여
         */
        @JavascriptInterface
        public void powerappLogin(String memberKey, String userName, final String agreeYN, String textMsg) {
            AppState appState = AppState.getInstance();
            appState.setEnabled(true);
            PrefStore pref = new PrefStore(MainActivity.this);

            String userIdPref = pref.getString("PREF_USER_ID", "");
            String userNamePref = pref.getString("PREF_USER_NAME", "");

            try {
                memberKey = CryptoUtil.decrypt(memberKey, "REPLACE_WITH_32_BYTE_SECRET_KEY!");
                userName = CryptoUtil.decrypt(userName, "REPLACE_WITH_32_BYTE_SECRET_KEY!");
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

            if (memberKey != null) {
                if (!memberKey.equals(userIdPref)) {
                    pref.putString("PREF_USER_ID", memberKey);
                }
            }

            if (userName != null) {
                if (!userName.equals(userNamePref)) {
                    pref.putString("PREF_USER_NAME", userName);
                }
            }

            pref.putString("PREF_AUTOLOGIN_VALUE", "Y");


            if (appState.isEnabled()) {
                if (agreeYN != null) {
                    String AgreeStr;
                    if (agreeYN.equals("Y")) {
                        pref.putString("PREF_ALIM_VALUE", "Y");
                        AgreeStr = CommonUtils.getLocalizedText(appContext, R.string.joinPushAgree_txt);
                    }else{
                        pref.putString("PREF_ALIM_VALUE", "N");
                        AgreeStr = CommonUtils.getLocalizedText(appContext, R.string.joinPushNonAgree_txt);
                    }

                    final String date_format = "yyyy.MM.dd";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(date_format, Locale.KOREA);

                    String sDate = simpleDateFormat.format(new Date());

                    String msg = String.format(AgreeStr, AppConfig.settings.get(AppConfig.shopNameKey), sDate);

                    if (Build.VERSION.SDK_INT >= 31) {
                        View mRoot = findViewById(R.id.fl_activity_base_container);
                        Snackbar.make(mRoot, msg, Snackbar.LENGTH_LONG).n();
                    } else {
                        CommonUtils.showToast(MainActivity.this, msg);
                    }

                }
                new AlimRegisterTask(MainActivity.this, pref.getString("PREF_ALIM_VALUE", "N")).execute();
            }
        }

        /**
         * 회원 로그아웃 연동
         */
        @JavascriptInterface
        public void powerappLogout() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "powerappLogout ++");
                    AppState appState = AppState.getInstance();
                    if (appState.isEnabled()) {
                        CommonUtils.log(CommonUtils.LogLevel.ERROR, "is Login");
                        PrefStore pref = new PrefStore(MainActivity.this);

                        pref.putString("PREF_USER_ID", "");
                        pref.putString("PREF_USER_NAME", "");

                        if (pref.getString("PREF_AUTOLOGIN_VALUE", "").equals("Y")) {
                            pref.putString("PREF_AUTOLOGIN_VALUE", "");
                        }
                        flushCookies();
                    }

                    AppState.getInstance().setEnabled(false);
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "powerappLogout --");
                }
            });
        }

        /**
         * 회원 로그아웃 연동
         */
        @JavascriptInterface
        public void powerappLogout(final String check, String url) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "powerappLogout2 check :" + check);
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "powerappLogout2 returnUrl :" + url);


            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                url = AppConfig.siteUrl + url;
            }

            final String target = url;
            mainHandler.post(new Runnable() {
                @JavascriptInterface
                public void powerappAgree(String check) {
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "powerappAgree ++" + check);
                }

                @Override
                public void run() {
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "powerappLogout2 ++");
                    if (check.equals("Y")) {
                        AppState appState = AppState.getInstance();
                        if (appState.isEnabled()) {

                            PrefStore pref = new PrefStore(MainActivity.this);

                            pref.putString("PREF_USER_ID", "");

                            pref.putString("PREF_USER_NAME", "");

                            if (pref.getString("PREF_AUTOLOGIN_VALUE", "").equals("Y")) {
                                pref.putString("PREF_AUTOLOGIN_VALUE", "");
                            }
                            flushCookies();
                        }

                        AppState.getInstance().setEnabled(false);

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mainWebView.loadUrl(target);
                            }
                        }, 1000);
                    }
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "powerappLogout2 --");
                }
            });
        }

        /**
         * 회원 쇼핑몰 연동 - 장바구니 실시간 연동
         */
        @JavascriptInterface
        public void basket_call(final String basketData) {
            if (basketData == null || basketData.isEmpty()) {
                return;
            }

            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd");
            String formatDate = sdfNow.format(date).toString();

            PrefStore pref = new PrefStore(MainActivity.this);


            String pushDate = pref.getString("PREF_MANTOMANPUSH_DATE", null);
            if (pushDate != null) {
                int push = Integer.parseInt(pushDate.replace("-", ""));
                int nowDate = Integer.parseInt(formatDate.replace("-", ""));
                if (push < nowDate) {
                } else
                    return;
            }

            // 세 번 인코딩된 Base64 데이터
            byte[] basketData2 = Base64.decode(basketData, 0);
            basketData2 = Base64.decode(basketData2, 0);
            basketData2 = Base64.decode(basketData2, 0);

            String val, cXname, cMname, cSname;
            try {
                val = URLDecoder.decode(new String(basketData2, "EUC-KR"), "EUC-KR");

                JsonDocument jsonDocument = JsonParser.parse(val);
                if (jsonDocument != null) {
                    JsonObject jsonObject = jsonDocument.getObject();
                    if (jsonObject != null) {
                        if (jsonObject.opt("step") != null) {
                            val = jsonObject.getString("step");
                            if (val != null && val.equals("B")) {
                                BasketInfoTask basketInfoTask = new BasketInfoTask(MainActivity.this, CommonUtils.getDeviceId2(MainActivity.this), AppConfig.appName, basketData, "N");
                                basketInfoTask.execute();

                                pref.putString("PREF_MANTOMANPUSH_DATE", formatDate);
                            }
                        } else {
                            cXname = jsonObject.getString("cXname");
                            cMname = jsonObject.getString("cMname");
                            cSname = jsonObject.getString("cSname");

                            if (cXname == null || cXname.isEmpty()) {
                                val = null;
                            } else if (cMname != null && cMname.isEmpty()) {
                                if (cSname == null || !cSname.isEmpty()) {
                                    val = cMname;
                                } else {
                                    val = cSname;
                                }
                            } else {
                                val = cXname;
                            }

                            if (val != null) {
                                String cName = pref.getString("PREF_MANTOMANPUSH_CNAME", null);

                                if (cName != null) {
                                    if (val.equals(cName)) {
                                        BasketInfoTask basketInfoTask = new BasketInfoTask(MainActivity.this, CommonUtils.getDeviceId2(MainActivity.this), AppConfig.appName, basketData, "N");
                                        basketInfoTask.execute();

                                        pref.putString("PREF_MANTOMANPUSH_DATE", formatDate);
                                    }
                                }

                                pref.putString("PREF_MANTOMANPUSH_CNAME", val);
                            }
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showHTML(String html) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "++showHTML++");
        }

        @JavascriptInterface
        public void closeWindow() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.evaluateJs(auxWebView, "javascript:window.close();", jsResultCallback);
                }
            });
        }

        @JavascriptInterface
        public void checkPowerappLoginState(String check, String getKey) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "checkPowerappLoginState Login :" + check);
            // 로그인 키 값은 로그에 남기지 않는다
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "checkPowerappLoginState LoginKey :" + (getKey == null ? "null" : "***"));

            PrefStore pref = new PrefStore(MainActivity.this);

            if (check.equals("N")) {
                CommonUtils.log(CommonUtils.LogLevel.ERROR, check);
                AppState.getInstance().setEnabled(false);

                pref.putString("PREF_AUTOLOGIN_VALUE", "N");
            } else {
                AppState.getInstance().setEnabled(true);

                pref.putString("PREF_AUTOLOGIN_VALUE", "Y");
            }

            if (loginCheckPending) {
                loginCheckPending = false;
                // 로그인 상태
                if (!check.equals("N")) {
                    Intent ttt = new Intent(MainActivity.this, PushHistoryActivity.class);
                    startActivityForResult(ttt, 1000);


                } else {
                    //로그아웃상태
                    Toast.makeText(MainActivity.this, CommonUtils.getLocalizedText(appContext, R.string.alimCheckAfterLogin_txt), Toast.LENGTH_SHORT).show();
                    String encodedUrl = "";
                    try {
                        encodedUrl = URLEncoder.encode(mainWebView.getUrl(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    mainWebView.loadUrl(AppConfig.siteUrl + "m/login.html?return_url=" + encodedUrl);
                }

                sessionManager.setPageType(AppState.PageType.NONE);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SessionEventHandler sessionEventHandler = new SessionEventHandler();
                        sessionEventHandler.sendEmptyMessage(1);

                        refreshMainScreen();
                        refreshToggleStates(getKey);
                    }
                });
            }
        }

        @JavascriptInterface
        public void getRequestUrl(String memberUrl) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "memberUrl : " + memberUrl);
        }

        @JavascriptInterface
        public void getRequestUrl(String memberUrl, String guestUrl) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "getRequestUrl ++");
            if (memberUrl != null) {
                if (memberUrl.length() > 0) {
                    memberUrl = URLDecoder.decode(memberUrl);
                    if (!(memberUrl.startsWith("http://") || memberUrl.startsWith("https://")))   //memberUrl.startsWith("http://") = false
                    {
                        CommonUtils.log(CommonUtils.LogLevel.ERROR, "memberUrl.startsWith(http:// or http://) == false");
                        memberUrl = AppConfig.siteUrl + memberUrl;
                    }
                }
            }

            if (guestUrl != null) {
                if (guestUrl.length() > 0) {
                    guestUrl = URLDecoder.decode(guestUrl);
                    if (!(guestUrl.startsWith("http://") || guestUrl.startsWith("https://"))) {
                        guestUrl = AppConfig.siteUrl + guestUrl;
                    }
                }
            }

            CommonUtils.log(CommonUtils.LogLevel.ERROR, "memberUrl : " + memberUrl);
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "guestUrl : " + guestUrl);

            AppState app = AppState.getInstance();
            app.setLastPath(guestUrl);
            app.setLastUrl(memberUrl);
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "getRequestUrl --");
        }

        @JavascriptInterface
        public void outbrowser(String url) {
            if (url != null) {
                if (!url.isEmpty()) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }
        }

        /**
         * 회원 쇼핑몰 연동 - 웹에서 이미지 업로드 시 앱에서 인식
         */
        @JavascriptInterface
        public void barotalkUpload(String host, String objName, String mode, String alert, String referUrl, String entryNo) {
            currentScreen = ScreenState.INIT;
            try {
                MainActivity.this.host = URLDecoder.decode(host, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MainActivity.this.fileObjName = objName;
            MainActivity.this.mode = mode;
            MainActivity.this.alertPrefix = alert;
            MainActivity.this.lastPushPayload = referUrl;
            MainActivity.this.entryNo = entryNo;

            openImagePicker();
        }
    }

    private class VersionCheckTask extends AsyncTask<String, String, String> {

        private String playStoreUrl = "https://play.google.com/store/apps/details?id="; // 스토어 링크
        private String storeUrl;    // 스토어 주소
        private String storeVersion; // 스토어 버전
        private String appVersion;  // 현재 버전

        @Override
        protected String doInBackground(String... params) {
            try {
                storeUrl = playStoreUrl + getPackageName();

                ArrayList LocalVersion_txtHtml = HtmlClient.connect(storeUrl).get().select(".htlgb");
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                storeVersion = ((HtmlElement) LocalVersion_txtHtml.get(6)).text();

                if (storeVersion != null) {

                    AppConfig.blankValue3 = storeVersion;

                    storeVersion = storeVersion.replace(".", "");
                    appVersion = appVersion.replace(".", "");

                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "storeVersion :" + storeVersion);
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "mAppVersion :" + appVersion);
                    if (Integer.parseInt(appVersion) < Integer.parseInt(storeVersion)) {
                        AppConfig.defaultFalse = true;
                    }
                }
                return ((HtmlElement) LocalVersion_txtHtml.get(6)).text();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String resVal) {
            super.onPostExecute(resVal);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
