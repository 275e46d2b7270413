/*
 * Handles page events for a secondary WebView created through MainActivity's chrome client, and
 * sends app-scheme, intent: and store URLs to other Android apps instead of loading them.
 * onPageStarted checks each URL against an ordered chain of prefix and substring tests; the first
 * match stops loading on auxWebView and starts an activity, usually through parseBrowsableIntent,
 * and falls back to an app-store page or a toast when no app can take it. URLs that match nothing
 * show the progress bar, which onPageFinished hides after injecting a script that rewrites
 * popup-close links. shouldOverrideUrlLoading does its own handling for a smaller set of schemes.
 * All shared state lives on owner.mainActivity: auxWebView, progressBar, ignoreNextUrl and
 * pendingUrl.
 */
package com.quavalio.powerapp.andcotton;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.core.CommonUtils;

import java.net.URISyntaxException;

class ChildViewClient
        extends WebViewClient {

    /**
     * Back-reference through which every callback reaches the activity's views, flags and
     * startActivity; it is set once in the constructor.
     */
    final MainActivity.WebChromeClientImpl owner;

    ChildViewClient(MainActivity.WebChromeClientImpl outer) {
        owner = outer;
    }

    /**
     * Parses an intent: URI, then adds CATEGORY_BROWSABLE and clears the component and the
     * selector. The result can then only resolve by action, data, package and categories to
     * activities that accept browsable launches, so the URL cannot name a specific component.
     * URISyntaxException goes to the caller, and each caller catches it.
     */
    private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "mChildWebView onPageFinish : " + url);
        // Rewrites popup_close() links so that they close this window instead
        String script;
        // API 19 and 20 get links rewritten to window.close(); every other level gets a call to
        // closeWindow() on the page's window.android object. Either way, only anchors whose href
        // is exactly "javascript:popup_close();" change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            script =
                    "javascript:aTagArr = document.getElementsByTagName(\"a\");for(var i = 0; i < aTagArr.length; i++){var hrefValue =aTagArr[i].href;if(hrefValue==\"javascript:popup_close();\"){aTagArr[i].href=\"javascript:window.close();\"}}";
        } else {
            script =
                    "javascript:aTagArr = document.getElementsByTagName(\"a\");for(var i = 0; i < aTagArr.length; i++){var hrefValue =aTagArr[i].href;if(hrefValue==\"javascript:popup_close();\"){aTagArr[i].href=\"javascript:window.android.closeWindow();\"}}";
        }

        // The script runs in auxWebView rather than in the view passed to this callback, and its
        // result goes to the activity's jsResultCallback.
        CommonUtils.evaluateJs(owner.mainActivity.auxWebView, script, owner.mainActivity.jsResultCallback);


        // Hides the bar that onPageStarted made visible; a null bar is skipped.
        if (owner.mainActivity.progressBar != null) {
            owner.mainActivity.progressBar.setVisibility(View.GONE);
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // While this flag is set nothing below runs, including the progress bar and
        // super.onPageStarted.
        if (owner.mainActivity.ignoreNextUrl) {
            return;
        }

        // When offline, the URL is kept in pendingUrl before onNetworkError is called, so the
        // activity holds the address that failed.
        if (!CommonUtils.isNetworkConnected(owner.mainActivity)) {
            owner.mainActivity.pendingUrl = url;
            owner.mainActivity.onNetworkError(view);
            return;
        }

        // Both shortcut branches stop and clear auxWebView before launching. This one shows the
        // install toast when no activity matches, while the custom-scheme branch below only logs.
        if (url.startsWith("intent://addshortcut") && url.contains("naversearchapp")) {
            owner.mainActivity.auxWebView.stopLoading();
            owner.mainActivity.auxWebView.clear();
            try {
                Intent intent = parseBrowsableIntent(url);
                owner.mainActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {

                Toast.makeText(owner.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return;
        }

        if (url.startsWith("naversearchapp://addshortcut")) {
            owner.mainActivity.auxWebView.stopLoading();
            owner.mainActivity.auxWebView.clear();

            try {
                Intent intent = parseBrowsableIntent(url);
                owner.mainActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return;
        }


        // Substring tests, so a matching fragment anywhere in the URL enters this branch. It also
        // catches store URLs, which are opened directly as ACTION_VIEW with no handler check.
        if ((url.contains("com.kakao.story")) || (url.contains("kakaolink://send")) || (url
                .contains("intent://plusfriend")) || (url.contains("storylink://posting")) || (url
                .contains("kakaostory://")) || (url.startsWith("market://details?id="))) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "mChildWebView onPageStarted : " + url);
            owner.mainActivity.auxWebView.stopLoading();
            if (url.startsWith("market://details?id=")) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(url));
                owner.mainActivity.startActivity(marketIntent);
                return;
            } else {
                // Two intent: prefixes are launched straight away as browsable intents, with the
                // install toast when no app handles them.
                if (url.startsWith("intent:kakaolink://send")) {
                    try {
                        Intent intent = parseBrowsableIntent(url);
                        owner.mainActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(owner.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return;
                } else if (url.startsWith("intent:storylink://posting")) {
                    try {
                        Intent intent = parseBrowsableIntent(url);
                        owner.mainActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(owner.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                String packageName = null;
                Intent intent;
                try {
                    // The URI is parsed first only to read its package. The browsable form is
                    // launched only when the package manager has a launch intent for that package,
                    // meaning the app is installed.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    packageName = intent.getPackage();
                    if (packageName != null && owner.mainActivity.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                        intent = parseBrowsableIntent(url);
                        owner.mainActivity.startActivity(intent);
                        return;
                    }
                    // Built before the null check, but only started once packageName is non-null,
                    // so a "details?id=null" page is never opened from here.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=" + packageName));

                    if (packageName == null) {
                        owner.mainActivity.nestedChildWebView.stopLoading();
                        Toast.makeText(owner.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // For these four hard-coded packages a missing app gets the install toast
                    // instead of an app-store page.
                    if ((packageName.equals("com.kakao.talk")) || (packageName.equals("com.kakao.story")) || (packageName
                            .equals("jp.naver.line.android")) || (packageName.equals("com.nhn.android.band"))) {
                        owner.mainActivity.auxWebView.stopLoading();

                        Toast.makeText(owner.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                        return;
                    }

                    owner.mainActivity.startActivity(marketIntent);

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    if (packageName == null && url.contains("package=") && url.indexOf(";", url.indexOf("package=")) > -1) {
                        String rest = url.substring(url.indexOf("package=") + 8);
                        packageName = rest.substring(0, rest.indexOf(";"));
                        if ((packageName.equals("com.kakao.talk")) || (packageName.equals("com.kakao.story")) || (packageName
                                .equals("jp.naver.line.android")) || (packageName.equals("com.nhn.android.band"))) {
                            owner.mainActivity.auxWebView.stopLoading();

                            Toast.makeText(owner.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // Reached for any package not on the list, including one that stays null, and
                    // started with no ActivityNotFoundException handling of its own.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=" + packageName));
                    owner.mainActivity.startActivity(marketIntent);

                }

                return;
            }

        } else if (url.contains("youtube.com")) {
            // This branch does not return. After clearing auxWebView, control reaches the common
            // path at the end: log, progress bar shown, super.onPageStarted.
            owner.mainActivity.auxWebView.stopLoading();
            Intent youtubeIntent = new Intent(Intent.ACTION_VIEW);
            youtubeIntent.setData(Uri.parse(url));
            youtubeIntent.setPackage("com.google.android.youtube");
            try {
                owner.mainActivity.startActivity(youtubeIntent);
            } catch (ActivityNotFoundException ignored) {
            }
            owner.mainActivity.auxWebView.clear();
        } else if (url.startsWith("intent://")) {
            owner.mainActivity.auxWebView.stopLoading();

            try {
                // Any other intent: URL is launched as a browsable intent; the catch below runs
                // only when no activity matches.
                Intent appIntent = parseBrowsableIntent(url);
                owner.mainActivity.startActivity(appIntent);

            }
            catch (ActivityNotFoundException e) {
                Intent storeIntent = null;
                // Three URL fragments map to fixed store pages without parsing the URI; any other
                // URL falls through to reading the package from the parsed intent.
                if (url.contains("com.hanaskcard.paycla")) {
                    storeIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.hanaskcard.paycla"));
                    owner.mainActivity.startActivity(storeIntent);
                } else if (url.contains("com.skp.android.paypin")) {
                    storeIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.skp.android.paypin"));
                    owner.mainActivity.startActivity(storeIntent);
                }
                // Citi Bank ISP
                else if (url.indexOf("intent://citispayapp") > -1) {
                    storeIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.citibank.cardapp"));
                    owner.mainActivity.startActivity(storeIntent);
                } else {

                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        Intent marketLaunch = new Intent(
                                Intent.ACTION_VIEW);

                        // 카카오링크일 경우 마켓 연결하지 않도록 예외처리
                        if (intent.getPackage().equals("com.kakao.talk") || intent.getPackage().equals("com.kakao.story") || intent.getPackage().equals("jp.naver.line.android") || intent.getPackage().equals("com.nhn.android.band")) {
                            owner.mainActivity.auxWebView.stopLoading();
                            Toast.makeText(owner.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();

                            return;
                        }

                        marketLaunch.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        owner.mainActivity.startActivity(marketLaunch);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        owner.mainActivity.auxWebView.stopLoading();
                        Toast.makeText(owner.mainActivity, CommonUtils.getLocalizedText(MainActivity.appContext, R.string.launchAfterAppInstall_txt), Toast.LENGTH_LONG).show();

                        return;
                    }

                }
                // Runs after a store page was started by one of the branches above; the early
                // returns in the last branch skip it.
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return;
        }

        // Phone and messaging schemes go to the system as ACTION_VIEW; when nothing handles them,
        // the failure is dropped and the page is still not loaded.
        if (url.startsWith("tel:") ||
                url.startsWith("sms:") ||
                url.startsWith("smsto:") ||
                url.startsWith("mms:") ||
                url.startsWith("mmsto:")) {
            Intent schemeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            owner.mainActivity.auxWebView.stopLoading();
            try {
                owner.mainActivity.startActivity(schemeIntent);
            } catch (ActivityNotFoundException ignored) {
            }
            return;
        }

        // Only URLs that matched none of the branches above get here, along with the video-site
        // case that falls through.
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "mChildWebView onPageStarted : " + url);
        if (owner.mainActivity.progressBar != null) {
            owner.mainActivity.progressBar.setVisibility(View.VISIBLE);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        // The base handler runs first. The same ignoreNextUrl guard as onPageStarted applies, but
        // unlike there, pendingUrl is not set before onNetworkError.
        super.onReceivedError(view, errorCode, description,
                failingUrl);

        if (owner.mainActivity.ignoreNextUrl) {
            return;
        }

        if (!CommonUtils.isNetworkConnected(owner.mainActivity)) {
            owner.mainActivity.onNetworkError(view);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        CommonUtils.log(CommonUtils.LogLevel.DEBUG, "@@@ mChildWebView shouldOverrideUrlLoading url = " + url);
        owner.mainActivity.keepBridgeOnSite(view, url);
        // facebook
        if (url.startsWith("fb://")) {
            // A missing handler is ignored, and true is still returned, so the WebView never loads
            // the link itself.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            try {
                owner.mainActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // do nothing
            }
            return true;
        } else if (url.startsWith("intent:") && url.contains("kakao")) {
            Intent intent = null;

            try {
                // The intent is assigned before startActivity, so in the ActivityNotFoundException
                // handler it holds the parsed URI and its package decides between a store page and
                // a fallback URL.
                intent = parseBrowsableIntent(url);
                owner.mainActivity.startActivity(intent);
                return true;
            }
            catch(ActivityNotFoundException e){
                if (intent == null) {
                    return false;
                } else {
                    String packageName = intent.getPackage();
                    if (packageName != null) {
                        owner.mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
                        return true;
                    } else {
                        try {
                            // Without a package, the URI is parsed again. If its action contains
                            // the same fragment checked at branch entry, the browser_fallback_url
                            // extra is loaded in this view. Otherwise, or on any exception, false
                            // lets the WebView handle the link.
                            Intent fallbackIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            String action  = fallbackIntent.getAction();

                            if (action.contains("kakao")) {
                                String  fallbackUrl = fallbackIntent.getStringExtra("browser_fallback_url");
                                view.loadUrl(fallbackUrl);
                                return true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return super.shouldOverrideUrlLoading(view, request);
    }


}
