package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import app.core.AgreeDialog;
import app.core.AppConfig;
import app.core.AppState;
import app.core.CommonUtils;
import app.core.PrefStore;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Locale;

@SuppressLint({"NewApi"})
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    public static WebView mainWebView;
    public static long savedTime;

    DrawerLayout drawerLayout;

    private int stateCode;

    ProgressBar progressBar;

    private AgreeDialog dialogHelper;

    String entryNo = null;

    boolean ignoreNextUrl = false;

    private String orderNumber;

    private String savedText;

    private boolean guestModeEnabled = false;

    private String currentUrl = null;
    private int pageCount = 0;

    private Animation animation;

    String extraValue;

    ValueCallback<String> jsResultCallback;


    public static enum AlimPopupState {
        DEFAULT,
        ALIM_ON_ALERTPOPUP_OPEN,
        ALIM_ON_NEVER_SHOW,
        ALIM_ON_MAINTAIN,
        ALIM_ON_CHANGE_YES,
        ALIM_ON_EVENT_COMPLETE,
        ALIM_ON_EVENT_END;

        /**
         * Falls back to DEFAULT for any name that is not an exact, case-sensitive constant name,
         * including null, since valueOf throws in both cases.
         */
        public static AlimPopupState parse(String val) {
            AlimPopupState s;
            try {
                s = AlimPopupState.valueOf(val);
            } catch (Exception e) {
                e.printStackTrace();
                s = AlimPopupState.DEFAULT;
            }
            return s;
        }
    }


    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '=' || c == '&' || c == '-' || c == '_' || c == '.' || c == '%') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Handles page load events and load errors of the main web view.
     */
    private class UrlOverrideClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(url != null) {
                if (url.contains("m/login.html")) {
                    // Posting defers the scroll to top until after this callback has returned.
                    mainWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainWebView.scrollTo(0, 0);
                        }
                    }, 0L);
                }
            }
            if(AppConfig.appName.equals("naning9") || AppConfig.appName.equals("naning0")
                    || AppConfig.appName.equals("neufhotel") ){
                // For links whose href has "/m/" after position 0, appends the utm parameters with
                // "&" when a .html link already has "?", and with "?" otherwise.
                String eval = "javascript:aTagArr = document.getElementsByTagName(\"a\");"
                        +"for(var i = 0; i < aTagArr.length; i++){"
                        +"var hrefValue =aTagArr[i].href;"
                        +"var n = hrefValue.indexOf(\"/m/\"); var m = hrefValue.indexOf(\".html\");"
                        +"if(n > 0){ "
                        +"if(m > 0){ if(aTagArr[i].href.indexOf(\"?\") > 0){"
                        +"aTagArr[i].href=hrefValue+\"&utm_source=APP&utm_medium=hybrid&utm_campaign=Appandroid;\"}else{"
                        +"aTagArr[i].href=aTagArr[i].href+\"?utm_source=APP&utm_medium=hybrid&utm_campaign=Appandroid;\"}}else{"
                        +"aTagArr[i].href=aTagArr[i].href+\"?utm_source=APP&utm_medium=hybrid&utm_campaign=Appandroid;\"}}}";
               CommonUtils.evaluateJs(view,eval, jsResultCallback);
            }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }


                if (url.contains("http://pggw.kcp.co.kr/card.do")) {
                    String renewScript = "javascript:metaArr = document.getElementsByTagName(\"meta\");"
                            + "for(var i = 0; i < metaArr.length; i++){"
                            + "metaName = metaArr[i].name;"
                            + "if(metaName==\"viewport\"){metaArr[i].content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\"}}";
                    CommonUtils.evaluateJs(view, renewScript, jsResultCallback);
                }

                if (url.contains("m/order.html")) {

                    // Values are written into hidden fields of form1 and escaped so they stay
                    // inside the quotes. A null or empty value, including a null rkey after a
                    // ParseException, writes nothing.
                    String rawRefer = CommonUtils.getValidReferrer(MainActivity.this);
                    String refer = null;
                    try {
                        refer = CommonUtils.getOnetimeRkey(MainActivity.this);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (refer != null && refer.length() > 0) {

                        String script = String.format("javascript:document.form1.powerapp_rkey.value = '%s';", escapeJsString(refer));
                        CommonUtils.evaluateJs(view, script, jsResultCallback);
                    }

                    if (rawRefer != null && rawRefer.length() > 0) {
                        String script = String.format("javascript:document.form1.powerapp_install_referrer.value = '%s';", escapeJsString(rawRefer));
                        CommonUtils.evaluateJs(view, script, jsResultCallback);
                    }
                }
                if (url.contains("order_complete.html")) {
                    if (AppConfig.settings.get(AppConfig.logUrlKey) != null) {
                        try {
                            // Only the call itself is needed here; its return value is not used.
                            CommonUtils.getOnetimeRkey(MainActivity.this);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Uri uri = Uri.parse(url);

                        orderNumber = uri.getQueryParameter("ordernum");
                        CommonUtils.log(CommonUtils.LogLevel.ERROR, "url getQueryParameter : " + orderNumber);

                        // The script returns the first address word matching a region name plus
                        // the word after it, or nothing if no td cell matches.
                        String script = "javascript:function getDeliveryInfo() {" +
                                "     var getTd = document.getElementsByTagName('td');" +
                                "     var localEight = new Array('서울', '경기','경기도','경남','경상남도','경북','경상북도','부산','전남','전라남도','전북','전라북도','충남','충청남도','충북','충청북도','대전','강원','강원도','제주','제주도','대구','울산','인천','광주','세종');" +
                                "    for (i = 0; i < getTd.length; i++) {" +
                                "         for (j = 0; j < localEight.length; j++) {" +
                                "             var tdTxt = document.getElementsByTagName('td')[i].outerText;" +
                                "             if (tdTxt.match(localEight[j])) {" +
                                "                 var sign = /^[가-힣a-zA-Z\\s]+$/;" +
                                "                 var out_text = '';" +
                                "                 for (var j = 0; j < tdTxt.length; j++) {" +
                                "                     if (sign.test(tdTxt.charAt(j))) {" +
                                "                         out_text += tdTxt.charAt(j);" +
                                "                     }" +
                                "                 }" +
                                "                 var outTxtArray = out_text.split(' ');" +
                                "                 for (var i1 = 0; i1 < outTxtArray.length; i1++) {" +
                                "                     for (var i2 = 0; i2 < localEight.length; i2++) {" +
                                "                         var txt = String(outTxtArray[i1]);" +
                                "                         if (txt.match(localEight[i2])) {" +
                                "                             out_text = outTxtArray[i1] + ' ' + outTxtArray[i1 + 1];" +
                                "                             return out_text;" +
                                "                         }" +
                                "                     }" +
                                "                 }" +
                                "                 break;" +
                                "             }" +
                                "         }" +
                                "     }" +
                                " };" +
                                " getDeliveryInfo();";
                        CommonUtils.evaluateJs(view, script, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(final String s) {
                                CommonUtils.log(CommonUtils.LogLevel.DEBUG, "================= onReceiveValue : " + s);
                                // The callback value is spliced in verbatim as a JS expression, so
                                // it must already be a JS literal. A null value inserts nothing.
                                String script = "javascript:window.android.processContent(document.getElementById('mk_totalprice').innerHTML,MSLOG_var," + (s == null ? "" : s) + ");";
                                CommonUtils.evaluateJs(view, script, jsResultCallback);
                            }
                        });
                    }
                }
                if (url.contains("search.html")) {
                    // reads the search keyword and starts the basket task with it
                    String script = "javascript:document.getElementById('keyword_search').value;";
                    CommonUtils.evaluateJs(view, script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(final String s) {
                            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "================= onReceiveValue : " + s.replaceAll("\"", ""));

                            // Quotes are stripped before encoding. If UTF-8 encoding fails, the
                            // keyword is passed on unencoded.
                            String keyword = s.replaceAll("\"", "");
                            try {
                                keyword = URLEncoder.encode(keyword, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            new BasketInfoTask(MainActivity.this, CommonUtils.getDeviceId2(MainActivity.this), AppConfig.appName, keyword, "Y").execute();
                        }
                    });

                }

                // on the fourth finished page, the alert-on popup may be offered
                if(pageCount==3) {
                    String useAlertOn = AppConfig.settings.get(AppConfig.useAlertOnKey);

                    if (useAlertOn == null || useAlertOn.isEmpty() || !useAlertOn.equals("YES")) {
                        // Returning here skips the pageCount increment, so pageCount stays 3 and
                        // this check runs again on the next finished page.
                        return;
                    }
                        String couponCount = AppConfig.settings.get(AppConfig.alertOnCouponCountKey);

                        String pageUrl = AppConfig.settings.get(AppConfig.alertOnPageUrlKey);


                            // The state is read afresh at each check. Only DEFAULT can open the
                            // popup below, and END, NEVER_SHOW, MAINTAIN, CHANGE_YES and
                            // ALERTPOPUP_OPEN do nothing.
                            if(getAlimPopupState() == AlimPopupState.ALIM_ON_EVENT_END) return;

                            if (getAlimPopupState() == AlimPopupState.ALIM_ON_EVENT_COMPLETE) {
                                if (!shouldShowAlertPopup()) {
                                    return;
                                }
                            }

                            if (getAlimPopupState() == AlimPopupState.DEFAULT) {
                                // The popup opens only while PREF_ALIM_VALUE is missing or still
                                // "N".
                                String prefAlimTmpState = new PrefStore(MainActivity.this).getString("PREF_ALIM_VALUE", "N");
                                if (prefAlimTmpState.equals("N")) {
                                    // The state is saved before the popup starts, so a later pass
                                    // through this check sees ALERTPOPUP_OPEN and does not open it
                                    // a second time.
                                    saveAlimState(AlimPopupState.ALIM_ON_ALERTPOPUP_OPEN);
                                    Intent intentTest = new Intent(MainActivity.this, AlimOnAlertPopupActivity.class);
                                    startActivityForResult(intentTest, 6666);
                                }
                            }
                }
                pageCount++;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // While ignoreNextUrl is set, nothing in this method runs, including the network check
            // and the super call.
            if (ignoreNextUrl)return;
            if (!CommonUtils.isNetworkConnected(MainActivity.this)) {
                // When offline, the method returns before super is called and before currentUrl is
                // updated.
                onNetworkError(view);
                return;
            }

            if (url.contains("join_complete.html")) {
            }

            super.onPageStarted(view, url, favicon);
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "onPageStarted : " + url);
            currentUrl = url;


            if (guestModeEnabled) {
                if (url.contains(AppConfig.siteDomain)) {
                    final String script = "javascript:checkPowerappLoginState();";
                    CommonUtils.evaluateJs(mainWebView, script, jsResultCallback);
                    // Cleared after the first page on the site domain, so the login-state script
                    // runs once per enabling.
                    guestModeEnabled = false;
                }
            }
            String cookie = CookieManager.getInstance().getCookie(url);
            // Only the cookie length is logged, never its content.
            if (cookie != null && cookie.length() > 0) {
                CommonUtils.log(CommonUtils.LogLevel.ERROR, "cookie length : " + cookie.length());
            }
            AppState.getInstance().setTitle(url);

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // the one-time rkey is refreshed on every page but a logout page
            if (!url.contains("logout.html") || url.contains("login.html")) {
                if (AppConfig.settings.get(AppConfig.logUrlKey) != null)
                    try {
                        CommonUtils.getOnetimeRkey(MainActivity.this);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
            }

            if(url.contains("youtube.com")){
                mainWebView.stopLoading();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // setPackage limits the intent to the YouTube app alone, and the web view load is
                // stopped first so the page is not also shown in the web view.
                intent.setPackage("com.google.android.youtube");
                startActivity(intent);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // super is called even when ignoreNextUrl is set. Only offline errors are handled
            // here, and any other error is left to the default handling.
            if (ignoreNextUrl)return;
            if (!CommonUtils.isNetworkConnected(MainActivity.this)) {
                onNetworkError(view);
            }
        }
    }
}
