package com.quavalio.powerapp.andcotton;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.core.AppConfig;
import app.core.ChildWebView;
import app.core.CommonUtils;

class ChildChromeClient extends MainActivity.FullscreenChromeClient {

    final MainActivity.WebChromeClientImpl owner;

    ChildChromeClient(MainActivity.WebChromeClientImpl outer, Activity activity) {
        outer.mainActivity.super(activity);
        owner = outer;
    }

    @Override
    public void onCloseWindow(WebView view) {
        CommonUtils.LogLevel logLevel = CommonUtils.LogLevel.ERROR;
        CommonUtils.log(logLevel, "++ onCloseWindow ++");
        super.onCloseWindow(view);
        if ((owner.mainActivity.folderMode != null) && (owner.mainActivity.folderMode.equals("Y"))
                && (owner.mainActivity.fab != null)) {
            owner.mainActivity.fab.setVisibility(View.VISIBLE);
        }
        if (AppConfig.settings.get(AppConfig.useSlideMenuKey) == "true") {
            // 0: unlocked
            owner.mainActivity.drawerLayout.setDrawerLockMode(0);
        }
        MainActivity.mainWebView.setVisibility(View.VISIBLE);

        ((FrameLayout) owner.mainActivity.findViewById(R.id.fl_activity_child_container2)).removeView(owner.mainActivity.auxWebView);
        owner.mainActivity.auxWebViewActive = false;
        owner.mainActivity.auxWebView.destroy();
        CommonUtils.log(logLevel, "-- onCloseWindow --");
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture,
                                  Message resultMsg) {
        CommonUtils.LogLevel logLevel = CommonUtils.LogLevel.ERROR;
        CommonUtils.log(logLevel, "++ onCreateWindow2 ++");
        CommonUtils.log(logLevel, "onCreateView2 Url : " + view.getUrl());
        if (owner.mainActivity.fab != null) {
            owner.mainActivity.fab.clearAnimation();
            Animation animation = owner.mainActivity.fab.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            owner.mainActivity.fab.setVisibility(View.GONE);
        }
        owner.mainActivity.isFolderAnimating = true;
        owner.mainActivity.rightMenuHandler = new ChildWebView(owner.mainActivity);
        owner.mainActivity.rightMenuHandler.getSettings().setAllowFileAccess(true);
        owner.mainActivity.rightMenuHandler.getSettings().setDatabaseEnabled(true);
        owner.mainActivity.rightMenuHandler.getSettings().setJavaScriptEnabled(true);
        owner.mainActivity.rightMenuHandler.getSettings().setDomStorageEnabled(true);
        owner.mainActivity.rightMenuHandler.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        owner.mainActivity.rightMenuHandler.getSettings().setSupportMultipleWindows(false);
        owner.mainActivity.rightMenuHandler.getSettings().setLoadWithOverviewMode(true);
        owner.mainActivity.rightMenuHandler.getSettings().setUseWideViewPort(true);
        owner.mainActivity.rightMenuHandler.getSettings().setBuiltInZoomControls(true);
        owner.mainActivity.rightMenuHandler.getSettings().setDisplayZoomControls(false);
        owner.mainActivity.rightMenuHandler.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        owner.mainActivity.rightMenuHandler.getSettings().setAllowFileAccess(true);
        owner.mainActivity.rightMenuHandler.getSettings().setAllowFileAccessFromFileURLs(true);
        owner.mainActivity.rightMenuHandler.getSettings().setAllowUniversalAccessFromFileURLs(true);

        owner.mainActivity.setupUserAgent(owner.mainActivity.rightMenuHandler);
        owner.mainActivity.rightMenuHandler.setDownloadListener(new ChildDownloadStartListener(this));
        int i = Build.VERSION.SDK_INT;
        if (i > 14) {
            owner.mainActivity.rightMenuHandler.getSettings().setTextZoom(100);
        }
        if (i >= 21) {
            CommonUtils.log(logLevel, "++ mChildWebView2 onCloseWindow ++");
            CookieManager.getInstance().setAcceptThirdPartyCookies(owner.mainActivity.rightMenuHandler, true);
            owner.mainActivity.rightMenuHandler.getSettings().setMixedContentMode(0);
        }
        owner.mainActivity.rightMenuHandler.addJavascriptInterface(owner.mainActivity.new JsBridge(), "android");

        owner.mainActivity.rightMenuHandler.setWebChromeClient(new ChildPopupChromeClient(this, owner.mainActivity));
        owner.mainActivity.rightMenuHandler.setWebViewClient(new ChildWebViewClient(this));
        WebView.WebViewTransport webViewTransport =
                (WebView.WebViewTransport) resultMsg.obj;

        MainActivity.mainWebView.setVisibility(View.GONE);

        ((FrameLayout) owner.mainActivity.findViewById(R.id.fl_activity_child_container2)).addView(owner.mainActivity.rightMenuHandler);

        webViewTransport.setWebView(owner.mainActivity.rightMenuHandler);

        resultMsg.sendToTarget();
        CommonUtils.log(logLevel, "-- onCreateWindow2 --");
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url,
                             String message,
                             JsResult result) {
        if (message.length() == 1) {
            result.confirm();
            return true;
        }
        MainActivity.alertMessage = message;
        MainActivity.pendingAlertResult = result;
        owner.mainActivity.showAlertDialog();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url,
                               String message,
                               JsResult result) {
        owner.mainActivity.confirmMessage = message;
        owner.mainActivity.pendingConfirmResult = result;
        owner.mainActivity.showConfirmDialog();
        return true;
    }




    @Override
    public boolean onShowFileChooser(WebView view,
                                     ValueCallback<Uri[]> callback,
                                     WebChromeClient.FileChooserParams params) {
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "++onShowFileChooser++");
        owner.mainActivity.filePathCallback = callback;

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        owner.mainActivity.cameraImageUri = CommonUtils.createImageUri(MainActivity.appContext);
        intent.putExtra("output", owner.mainActivity.cameraImageUri);

        Intent contentIntent = new Intent("android.intent.action.GET_CONTENT");
        contentIntent.addCategory("android.intent.category.OPENABLE");
        contentIntent.setType("*/*");
        Intent chooserIntent = Intent.createChooser(contentIntent, "File Select");
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{intent});
        owner.mainActivity.startActivityForResult(chooserIntent, 10004);
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        owner.mainActivity.fileUploadCallback = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        owner.mainActivity.startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                10001);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, "");
    }


}
