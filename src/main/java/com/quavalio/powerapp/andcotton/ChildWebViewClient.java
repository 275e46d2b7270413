package com.quavalio.powerapp.andcotton;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.core.CommonUtils;

import java.net.URISyntaxException;

/**
 * Page client for the child popup WebView. It hands app, store, video and phone links to other
 * apps, rewrites popup-close links, and sends offline loads to the network error handler.
 */
class ChildWebViewClient extends WebViewClient {
    final ChildWindowSetup childWindowSetup;

    ChildWebViewClient(ChildWindowSetup childWindowSetup2) {
        this.childWindowSetup = childWindowSetup2;
    }

    /**
     * Flag 1 is URI_INTENT_SCHEME, for parsing "intent:" URIs. Clearing component and selector and
     * adding BROWSABLE limits the target to activities that accept browsable links.
     */
    private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, 1);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.childWindowSetup.webChromeClient.mainActivity.keepBridgeOnSite(view, url);
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Intent i;
        // When ignoreNextUrl is set, everything is skipped: external routing, progress bar and the
        // super call.
        if (this.childWindowSetup.webChromeClient.mainActivity.ignoreNextUrl) {
            return;
        }
        if (CommonUtils.isNetworkConnected(this.childWindowSetup.webChromeClient.mainActivity)) {
            String pkgname;
            int l;
            if (url.startsWith("intent://addshortcut") && url.contains("naversearchapp")) {
                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.clear();
                try {
                    this.childWindowSetup.webChromeClient.mainActivity.startActivity(parseBrowsableIntent(url));
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                    return;
                } catch (URISyntaxException e2) {
                    e2.printStackTrace();
                    return;
                }
            } else if (url.startsWith("naversearchapp://addshortcut")) {
                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.clear();
                try {
                    this.childWindowSetup.webChromeClient.mainActivity.startActivity(parseBrowsableIntent(url));
                    return;
                } catch (ActivityNotFoundException e3) {
                    e3.printStackTrace();
                    return;
                } catch (URISyntaxException e22) {
                    e22.printStackTrace();
                    return;
                }
            } else if (url.contains("com.kakao.story") || url.contains("kakaolink://send") || url.contains("intent://plusfriend") || url.contains("storylink://posting") || url.contains("kakaostory://") || url.startsWith("market://details?id=")) {
                CommonUtils.log(CommonUtils.LogLevel.ERROR, "mChildWebView onPageStarted : " + url);
                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                if (url.startsWith("market://details?id=")) {
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    try {
                        this.childWindowSetup.webChromeClient.mainActivity.startActivity(i);
                    } catch (ActivityNotFoundException ignored) {
                    }
                    return;
                } else if (url.startsWith("intent:kakaolink://send")) {
                    try {
                        this.childWindowSetup.webChromeClient.mainActivity.startActivity(parseBrowsableIntent(url));
                        return;
                    } catch (ActivityNotFoundException e4) {
                        Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                        return;
                    } catch (URISyntaxException e222) {
                        e222.printStackTrace();
                        return;
                    }
                } else if (url.startsWith("intent:storylink://posting")) {
                    try {
                        this.childWindowSetup.webChromeClient.mainActivity.startActivity(parseBrowsableIntent(url));
                        return;
                    } catch (ActivityNotFoundException e5) {
                        Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                        return;
                    } catch (URISyntaxException e2222) {
                        e2222.printStackTrace();
                        return;
                    }
                } else {
                    // Other URLs here launch the app if its package has a launcher intent.
                    // Otherwise they open its store page. A null package or one of the four
                    // messenger packages only shows the install toast.
                    pkgname = null;
                    try {
                        pkgname = Intent.parseUri(url, 1).getPackage();
                        if (pkgname != null && this.childWindowSetup.webChromeClient.mainActivity.getPackageManager().getLaunchIntentForPackage(pkgname) != null) {
                            i = parseBrowsableIntent(url);
                        } else {
                            i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("market://details?id=" + pkgname));
                            if (pkgname == null) {
                                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                                Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                                return;
                            } else if (pkgname.equals("com.kakao.talk") || pkgname.equals("com.kakao.story") || pkgname.equals("jp.naver.line.android") || pkgname.equals("com.nhn.android.band")) {
                                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                                Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        this.childWindowSetup.webChromeClient.mainActivity.startActivity(i);
                        return;
                    } catch (URISyntaxException e22222) {
                        e22222.printStackTrace();
                        return;
                    } catch (ActivityNotFoundException e52) {
                        e52.printStackTrace();
                        if (pkgname == null && url.contains("package=") && url.indexOf(";", url.indexOf("package=")) > -1) {
                            l = url.length();
                            String rstr = url.substring(url.indexOf("package=") + 8, l);
                            pkgname = rstr.substring(0, rstr.indexOf(";"));
                            if (pkgname.equals("com.kakao.talk") || pkgname.equals("com.kakao.story") || pkgname.equals("jp.naver.line.android") || pkgname.equals("com.nhn.android.band")) {
                                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                                Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=" + pkgname));
                        this.childWindowSetup.webChromeClient.mainActivity.startActivity(i);
                        return;
                    }
                }
            } else {
                // There is no return after the YouTube hand-off, so the method goes on to the
                // progress bar and the super call.
                if (url.contains("youtube.com")) {
                    this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    i.setPackage("com.google.android.youtube");
                    try {
                        this.childWindowSetup.webChromeClient.mainActivity.startActivity(i);
                    } catch (ActivityNotFoundException ignored) {
                    }
                    this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.clear();
                } else if (url.startsWith("intent://")) {
                    this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                    Intent xint = null;
                    try {
                        xint = parseBrowsableIntent(url);
                        this.childWindowSetup.webChromeClient.mainActivity.startActivity(xint);
                        return;
                    } catch (ActivityNotFoundException e522) {
                        // App not installed: send the user to the store page instead
                        if (url.contains("com.hanaskcard.paycla")) {
                            i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hanaskcard.paycla"));
                            this.childWindowSetup.webChromeClient.mainActivity.startActivity(i);
                        } else if (url.contains("com.skp.android.paypin")) {
                            i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin"));
                            this.childWindowSetup.webChromeClient.mainActivity.startActivity(i);
                        } else if (url.indexOf("intent://citispayapp") > -1) {
                            i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.citibank.cardapp"));
                            this.childWindowSetup.webChromeClient.mainActivity.startActivity(i);
                        } else {
                            try {
                                xint = Intent.parseUri(url, 1);
                                i = new Intent(Intent.ACTION_VIEW);
                                // A null package throws here. The generic catch below then shows
                                // the install toast.
                                if (xint.getPackage().equals("com.kakao.talk") || xint.getPackage().equals("com.kakao.story") || xint.getPackage().equals("jp.naver.line.android") || xint.getPackage().equals("com.nhn.android.band")) {
                                    this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                                    Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                i.setData(Uri.parse("market://details?id=" + xint.getPackage()));
                                this.childWindowSetup.webChromeClient.mainActivity.startActivity(i);
                            } catch (Exception e52222) {
                                e52222.printStackTrace();
                                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                                Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        e522.printStackTrace();
                        return;
                    } catch (URISyntaxException e2222222) {
                        e2222222.printStackTrace();
                        return;
                    }
                }
                // Dial and messaging links are handed off and the child WebView stops loading them.
                if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                    try {
                        this.childWindowSetup.webChromeClient.mainActivity.startActivity(i);
                    } catch (ActivityNotFoundException ignored) {
                    }
                    return;
                }
            }
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "mChildWebView onPageStarted : " + url);
            if (this.childWindowSetup.webChromeClient.mainActivity.progressBar != null) {
                this.childWindowSetup.webChromeClient.mainActivity.progressBar.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(view, url, favicon);
            return;
        }
        // When offline, the URL is stored on the activity before the network error screen is
        // shown.
        this.childWindowSetup.webChromeClient.mainActivity.pendingUrl = url;
        this.childWindowSetup.webChromeClient.mainActivity.onNetworkError(view);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        String insertHCodeJS;
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "mChildWebView onPageFinish : " + url);
        // Rewrite popup_close() links so they close this child window
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only anchors whose href is exactly "javascript:popup_close();" are rewritten. This
            // runs once per finished page, so links added later by scripts keep their old href.
            insertHCodeJS = "javascript:aTagArr = document.getElementsByTagName(\"a\");for(var i = 0; i < aTagArr.length; i++){var hrefValue =aTagArr[i].href;if(hrefValue==\"javascript:popup_close();\"){aTagArr[i].href=\"javascript:window.android.closeWindow();\"}}";
        } else {
            insertHCodeJS = "javascript:aTagArr = document.getElementsByTagName(\"a\");for(var i = 0; i < aTagArr.length; i++){var hrefValue =aTagArr[i].href;if(hrefValue==\"javascript:popup_close();\"){aTagArr[i].href=\"javascript:window.close();\"}}";
        }
        CommonUtils.evaluateJs(this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView, insertHCodeJS, this.childWindowSetup.webChromeClient.mainActivity.jsResultCallback);
        if (this.childWindowSetup.webChromeClient.mainActivity.progressBar != null) {
            // 8 is View.GONE.
            this.childWindowSetup.webChromeClient.mainActivity.progressBar.setVisibility(8);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Errors are ignored while ignoreNextUrl is set. The network error screen is shown only
        // when the device is offline.
        if (this.childWindowSetup.webChromeClient.mainActivity.ignoreNextUrl) {
            return;
        }
        if (!CommonUtils.isNetworkConnected(this.childWindowSetup.webChromeClient.mainActivity)) {
            this.childWindowSetup.webChromeClient.mainActivity.onNetworkError(view);
        }
    }
}
