/*
 * Handles window.open from the page by creating a ChildWebView that temporarily replaces the main
 * WebView in the child container. It restores the main screen when a window closes. Alert and
 * confirm prompts are routed to MainActivity dialogs, and file pickers are launched whose results
 * return through the activity's request codes. All state is shared through fields of the enclosing
 * MainActivity reached via webChromeClient.mainActivity.
 */
package com.quavalio.powerapp.andcotton;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import app.core.AppConfig;
import app.core.ChildWebView;
import app.core.CommonUtils;

class ChildWindowSetup extends MainActivity.FullscreenChromeClient {

    final MainActivity.WebChromeClientImpl webChromeClient;

    ChildWindowSetup(MainActivity.WebChromeClientImpl outer, Activity activity) {
        // FullscreenChromeClient is an inner class of MainActivity, so its constructor needs an
        // enclosing MainActivity, supplied with the qualified outer.mainActivity.super call.
        outer.mainActivity.super(activity);
        webChromeClient = outer;
    }

    @Override
    public void onCloseWindow(WebView view) {
        CommonUtils.LogLevel logLevel = CommonUtils.LogLevel.ERROR;
        CommonUtils.log(logLevel, "++ onCloseWindow ++");
        super.onCloseWindow(view);
        // The floating button is shown again only in folder mode "Y" and only when it exists. The
        // drawer is unlocked only when the slide menu is enabled.
        if ((webChromeClient.mainActivity.folderMode != null) && (webChromeClient.mainActivity.folderMode.equals("Y"))
                && (webChromeClient.mainActivity.fab != null)) {
            webChromeClient.mainActivity.fab.setVisibility(View.VISIBLE);
        }
        if ("true".equals(AppConfig.settings.get(AppConfig.useSlideMenuKey))) {
            webChromeClient.mainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        MainActivity.mainWebView.setVisibility(View.VISIBLE);

        ((FrameLayout) webChromeClient.mainActivity.findViewById(R.id.fl_activity_child_container2)).removeView(webChromeClient.mainActivity.auxWebView);
        webChromeClient.mainActivity.auxWebViewActive = false;
        webChromeClient.mainActivity.auxWebView.destroy();
        CommonUtils.log(logLevel, "-- onCloseWindow --");
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture,
                                  Message resultMsg) {
        CommonUtils.LogLevel logLevel = CommonUtils.LogLevel.ERROR;
        CommonUtils.log(logLevel, "++ onCreateWindow2 ++");
        CommonUtils.log(logLevel, "onCreateView2 Url : " + view.getUrl());
        // Any running animation on the floating button is cleared and cancelled before the button
        // is hidden.
        if (webChromeClient.mainActivity.fab != null) {
            webChromeClient.mainActivity.fab.clearAnimation();
            Animation animation = webChromeClient.mainActivity.fab.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            webChromeClient.mainActivity.fab.setVisibility(View.GONE);
        }
        webChromeClient.mainActivity.isFolderAnimating = true;
        webChromeClient.mainActivity.nestedChildWebView = new ChildWebView(webChromeClient.mainActivity);
        webChromeClient.mainActivity.nestedChildWebView.getSettings().setAllowFileAccess(true);
        webChromeClient.mainActivity.nestedChildWebView.getSettings().setDatabaseEnabled(true);
        webChromeClient.mainActivity.nestedChildWebView.getSettings().setJavaScriptEnabled(true);
        webChromeClient.mainActivity.nestedChildWebView.getSettings().setDomStorageEnabled(true);
        webChromeClient.mainActivity.nestedChildWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With multiple windows off, a window.open inside this child loads in the child itself
        // instead of calling onCreateWindow again.
        webChromeClient.mainActivity.nestedChildWebView.getSettings().setSupportMultipleWindows(false);
        webChromeClient.mainActivity.nestedChildWebView.getSettings().setLoadWithOverviewMode(true);
        webChromeClient.mainActivity.nestedChildWebView.getSettings().setUseWideViewPort(true);
        webChromeClient.mainActivity.nestedChildWebView.getSettings().setBuiltInZoomControls(true);
        webChromeClient.mainActivity.nestedChildWebView.getSettings().setDisplayZoomControls(false);
        webChromeClient.mainActivity.nestedChildWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webChromeClient.mainActivity.nestedChildWebView.getSettings().setAllowFileAccess(true);
        // File access stays on, but pages loaded from file URLs cannot reach other files or other
        // origins.
        webChromeClient.mainActivity.nestedChildWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        webChromeClient.mainActivity.nestedChildWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        webChromeClient.mainActivity.setupUserAgent(webChromeClient.mainActivity.nestedChildWebView);
        webChromeClient.mainActivity.nestedChildWebView.setDownloadListener(new ChildDownloadStartListener(this));
        // A text zoom of 100 keeps the system font-size setting from scaling the page.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webChromeClient.mainActivity.nestedChildWebView.getSettings().setTextZoom(100);
        }
        // Third-party cookies and mixed-content mode exist only from Lollipop on, so both are set
        // behind this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CommonUtils.log(logLevel, "++ mChildWebView2 onCloseWindow ++");
            CookieManager.getInstance().setAcceptThirdPartyCookies(webChromeClient.mainActivity.nestedChildWebView, true);
            webChromeClient.mainActivity.nestedChildWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webChromeClient.mainActivity.nestedChildWebView.addJavascriptInterface(webChromeClient.mainActivity.new JsBridge(), "android");

        webChromeClient.mainActivity.nestedChildWebView.setWebChromeClient(new ChildPopupChromeClient(this, webChromeClient.mainActivity));
        webChromeClient.mainActivity.nestedChildWebView.setWebViewClient(new ChildWebViewClient(this));
        // The transport carried by resultMsg receives the new view, and sendToTarget hands it back
        // so WebView loads the popup into it. Returning true tells WebView the window was created.
        WebView.WebViewTransport webViewTransport =
                (WebView.WebViewTransport) resultMsg.obj;

        MainActivity.mainWebView.setVisibility(View.GONE);

        ((FrameLayout) webChromeClient.mainActivity.findViewById(R.id.fl_activity_child_container2)).addView(webChromeClient.mainActivity.nestedChildWebView);

        webViewTransport.setWebView(webChromeClient.mainActivity.nestedChildWebView);

        resultMsg.sendToTarget();
        CommonUtils.log(logLevel, "-- onCreateWindow2 --");
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url,
                             String message,
                             JsResult result) {
        // A one-character message is confirmed at once without a dialog, so alert(".") returns
        // immediately. Any other message waits in the dialog, and the page stays blocked until the
        // stored JsResult is answered.
        if (message.length() == 1) {
            result.confirm();
            return true;
        }
        MainActivity.alertMessage = message;
        MainActivity.pendingAlertResult = result;
        webChromeClient.mainActivity.showAlertDialog();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url,
                               String message,
                               JsResult result) {
        // Unlike alerts, every confirm goes to the dialog. The message and result are kept on the
        // activity instance, not in static fields.
        webChromeClient.mainActivity.confirmMessage = message;
        webChromeClient.mainActivity.pendingConfirmResult = result;
        webChromeClient.mainActivity.showConfirmDialog();
        return true;
    }




    @Override
    public boolean onShowFileChooser(WebView view,
                                     ValueCallback<Uri[]> callback,
                                     WebChromeClient.FileChooserParams params) {
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "++onShowFileChooser++");
        // Because this returns true, the stored callback must later receive a value, even null, or
        // the page cannot open another chooser.
        webChromeClient.mainActivity.filePathCallback = callback;

        // The camera output Uri is saved on the activity so the captured photo can be found when
        // the result arrives under FILECHOOSER_IMAGEUPLOAD. The accept types in params are not
        // used, and every type is offered.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        webChromeClient.mainActivity.cameraImageUri = CommonUtils.createImageUri(MainActivity.appContext);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, webChromeClient.mainActivity.cameraImageUri);

        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("*/*");
        Intent chooserIntent = Intent.createChooser(contentIntent, "File Select");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
        webChromeClient.mainActivity.startActivityForResult(chooserIntent, MainActivity.FILECHOOSER_IMAGEUPLOAD);
        return true;
    }

    /**
     * Older WebView file-chooser hooks. Every overload ends in the two-argument form, which
     * ignores acceptType and reports under FILECHOOSER_FILEUPLOAD.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        webChromeClient.mainActivity.fileUploadCallback = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        webChromeClient.mainActivity.startActivityForResult(
                Intent.createChooser(i, "File Chooser"), MainActivity.FILECHOOSER_FILEUPLOAD);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, "");
    }


}
