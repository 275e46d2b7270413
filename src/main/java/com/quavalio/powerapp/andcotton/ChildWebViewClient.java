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

class ChildWebViewClient extends WebViewClient {
    final ChildWindowSetup childWindowSetup;

    ChildWebViewClient(ChildWindowSetup childWindowSetup) {
        this.childWindowSetup = childWindowSetup;
    }

    /**
     * URI_INTENT_SCHEME parses "intent:" URIs. Clearing component and selector and
     * adding BROWSABLE limits the target to activities that accept browsable links.
     */
    private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
        // For a URL not starting with "intent:", parseUri yields an ACTION_VIEW intent with the
        // URL as its data. That is how the custom-scheme shortcut branch below can reuse this
        // helper.
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.childWindowSetup.webChromeClient.mainActivity.keepBridgeOnSite(view, url);
        // WebViewClient's default returns false, so the view itself keeps loading the URL and the
        // routing is left to onPageStarted.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Intent i;
        // While ignoreNextUrl is set, the start is passed over entirely: there is no routing, no
        // progress bar, no super call and no offline handling.
        if (this.childWindowSetup.webChromeClient.mainActivity.ignoreNextUrl) {
            return;
        }
        // When offline, the whole routing block is skipped and execution drops to the pendingUrl
        // and onNetworkError steps at the end.
        if (CommonUtils.isNetworkConnected(this.childWindowSetup.webChromeClient.mainActivity)) {
            String packageName;
            // This handles shortcut-install links in intent: form. Loading is stopped and the
            // child view cleared before launching, so the page never renders. A missing app gives
            // the install toast, while a malformed URI only prints a stack trace.
            if (url.startsWith("intent://addshortcut") && url.contains("naversearchapp")) {
                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.clear();
                try {
                    this.childWindowSetup.webChromeClient.mainActivity.startActivity(parseBrowsableIntent(url));
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                    return;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    return;
                }
            } else if (url.startsWith("naversearchapp://addshortcut")) {
                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.clear();
                try {
                    this.childWindowSetup.webChromeClient.mainActivity.startActivity(parseBrowsableIntent(url));
                    return;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    return;
                }
            } else if (url.contains("com.kakao.story") || url.contains("kakaolink://send") || url.contains("intent://plusfriend") || url.contains("storylink://posting") || url.contains("kakaostory://") || url.startsWith("market://details?id=")) {
                CommonUtils.log(CommonUtils.LogLevel.ERROR, "mChildWebView onPageStarted : " + url);
                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                // A store link is opened as it is. If nothing handles it, the failure is ignored
                // and the load stays stopped.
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
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                        return;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (url.startsWith("intent:storylink://posting")) {
                    try {
                        this.childWindowSetup.webChromeClient.mainActivity.startActivity(parseBrowsableIntent(url));
                        return;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                        return;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    // An installed package is launched through the browsable intent. Otherwise the
                    // fallback is the store page for that package. The exceptions are a URI with
                    // no package, or one of the four fixed package names; in those cases the load
                    // stops and the install toast is shown instead.
                    packageName = null;
                    try {
                        packageName = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getPackage();
                        if (packageName != null && this.childWindowSetup.webChromeClient.mainActivity.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                            i = parseBrowsableIntent(url);
                        } else {
                            i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("market://details?id=" + packageName));
                            if (packageName == null) {
                                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                                Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                                return;
                            } else if (packageName.equals("com.kakao.talk") || packageName.equals("com.kakao.story") || packageName.equals("jp.naver.line.android") || packageName.equals("com.nhn.android.band")) {
                                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                                Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        this.childWindowSetup.webChromeClient.mainActivity.startActivity(i);
                        return;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        return;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        // If no package name is held, it is cut from the raw text. For
                        // "...;package=a.b;end", the substring after "package=" (8 characters) is
                        // "a.b;end", and everything up to the first ";" leaves "a.b". The four
                        // fixed names again get the toast, and any other result opens its store
                        // page.
                        if (packageName == null && url.contains("package=") && url.indexOf(";", url.indexOf("package=")) > -1) {
                            String packageAndRest = url.substring(url.indexOf("package=") + 8);
                            packageName = packageAndRest.substring(0, packageAndRest.indexOf(";"));
                            if (packageName.equals("com.kakao.talk") || packageName.equals("com.kakao.story") || packageName.equals("jp.naver.line.android") || packageName.equals("com.nhn.android.band")) {
                                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                                Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=" + packageName));
                        this.childWindowSetup.webChromeClient.mainActivity.startActivity(i);
                        return;
                    }
                }
            } else {
                // Video-site URLs are opened with the intent pinned to the video app's package,
                // and the child view is then cleared. This branch has no return, so the tel check,
                // log, progress bar and super call below still run.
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
                    Intent appIntent = null;
                    try {
                        appIntent = parseBrowsableIntent(url);
                        this.childWindowSetup.webChromeClient.mainActivity.startActivity(appIntent);
                        return;
                    } catch (ActivityNotFoundException notInstalled) {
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
                                appIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                i = new Intent(Intent.ACTION_VIEW);
                                if (appIntent.getPackage().equals("com.kakao.talk") || appIntent.getPackage().equals("com.kakao.story") || appIntent.getPackage().equals("jp.naver.line.android") || appIntent.getPackage().equals("com.nhn.android.band")) {
                                    this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                                    Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                i.setData(Uri.parse("market://details?id=" + appIntent.getPackage()));
                                this.childWindowSetup.webChromeClient.mainActivity.startActivity(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                                this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.stopLoading();
                                Toast.makeText(this.childWindowSetup.webChromeClient.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        notInstalled.printStackTrace();
                        return;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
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
            // Only URLs that no branch returned on reach this point. They keep loading normally,
            // with the activity's progress bar shown when it exists.
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "mChildWebView onPageStarted : " + url);
            if (this.childWindowSetup.webChromeClient.mainActivity.progressBar != null) {
                this.childWindowSetup.webChromeClient.mainActivity.progressBar.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(view, url, favicon);
            return;
        }
        // Offline: the URL is kept in pendingUrl and onNetworkError receives this view.
        this.childWindowSetup.webChromeClient.mainActivity.pendingUrl = url;
        this.childWindowSetup.webChromeClient.mainActivity.onNetworkError(view);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        String insertHCodeJS;
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "mChildWebView onPageFinish : " + url);
        // Rewrite popup_close() links so they close this child window
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // KITKAT is API 19 and LOLLIPOP is 21. On every level outside 19 and 20, close links
            // are pointed at window.android.closeWindow(). Only anchors whose href is exactly
            // "javascript:popup_close();" are changed, in one pass over the document's a elements.
            insertHCodeJS = "javascript:aTagArr = document.getElementsByTagName(\"a\");for(var i = 0; i < aTagArr.length; i++){var hrefValue =aTagArr[i].href;if(hrefValue==\"javascript:popup_close();\"){aTagArr[i].href=\"javascript:window.android.closeWindow();\"}}";
        } else {
            // On API 19 and 20, the same links call window.close() instead.
            insertHCodeJS = "javascript:aTagArr = document.getElementsByTagName(\"a\");for(var i = 0; i < aTagArr.length; i++){var hrefValue =aTagArr[i].href;if(hrefValue==\"javascript:popup_close();\"){aTagArr[i].href=\"javascript:window.close();\"}}";
        }
        // The script runs on nestedChildWebView rather than on the view passed in, and the
        // activity's shared jsResultCallback receives its result.
        CommonUtils.evaluateJs(this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView, insertHCodeJS, this.childWindowSetup.webChromeClient.mainActivity.jsResultCallback);
        if (this.childWindowSetup.webChromeClient.mainActivity.progressBar != null) {
            this.childWindowSetup.webChromeClient.mainActivity.progressBar.setVisibility(View.GONE);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Errors go to super first. The network error screen is shown only when the device is
        // offline; ignoreNextUrl mutes this path too.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (this.childWindowSetup.webChromeClient.mainActivity.ignoreNextUrl) {
            return;
        }
        if (!CommonUtils.isNetworkConnected(this.childWindowSetup.webChromeClient.mainActivity)) {
            this.childWindowSetup.webChromeClient.mainActivity.onNetworkError(view);
        }
    }
}
