package com.quavalio.powerapp.andcotton;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.core.AppState;
import app.core.ChildWebView;
import app.core.CommonUtils;

class MainActivity$WebChromeClientImpl extends MainActivity.FullscreenChromeClient {
	final MainActivity mainActivity;

	MainActivity$WebChromeClientImpl(MainActivity mainActivity, Activity activity) {
		mainActivity.super(activity);
		this.mainActivity = mainActivity;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)  {

        if (message.length()==1) {
			if(message.equals("N")) {
                CommonUtils.log(CommonUtils.LogLevel.ERROR, message);
				AppState.getInstance().setEnabled(false);
			} else {
				AppState.getInstance().setEnabled(true);
                CommonUtils.log(CommonUtils.LogLevel.ERROR, message);
			}
			//Confirm is accepted by default
			result.confirm();
			return true;
		}

        mainActivity.confirmMessage = message;
        mainActivity.pendingConfirmResult = result;
        mainActivity.showConfirmDialog();

		return true;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

        if (message.length()==1) {
            result.confirm();
            return true;
        }

        MainActivity.alertMessage = message;
            MainActivity.pendingAlertResult = result;
            mainActivity.showAlertDialog();

            return true;
        }



    @Override
    public boolean onShowFileChooser(
    		WebView webView, ValueCallback<Uri[]> filePathCallback,
    		WebChromeClient.FileChooserParams fileChooserParams) {

    	CommonUtils.log(CommonUtils.LogLevel.ERROR, "++onShowFileChooser++");

        mainActivity.filePathCallback = filePathCallback;

        /**
         * 카메라 직접 촬영을 위한 Intent
         */
        Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        mainActivity.cameraImageUri = CommonUtils.createImageUri(MainActivity.appContext);
		cIntent.putExtra(MediaStore.EXTRA_OUTPUT, mainActivity.cameraImageUri);

		Intent iIntent = new Intent(Intent.ACTION_GET_CONTENT);
		iIntent.addCategory(Intent.CATEGORY_OPENABLE);
		iIntent.setType("*/*");

		Intent chooserIntent = Intent.createChooser(iIntent, "File Select");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cIntent});

		mainActivity.startActivityForResult(chooserIntent, 10004);

        return true;
    }
 
    // Legacy file chooser entry points
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }
 	
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

        mainActivity.fileUploadCallback = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        mainActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 10001);
    }
 
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, "");
    }
 

	@Override
	public void onProgressChanged (WebView view, int newProgress)
	{
		if (mainActivity.progressBar != null) {
			mainActivity.progressBar.setProgress(newProgress);
		}
	}

	@Override
	public void onCloseWindow(WebView webView) {
		CommonUtils.log(CommonUtils.LogLevel.ERROR, "-- onCloseWindow --");
	} 

	@Override
	public boolean onCreateWindow(final WebView webView, boolean isDialog,
								  boolean isUserGesture, Message resultMsg) 
	{
		CommonUtils.log(CommonUtils.LogLevel.ERROR, "++ onCreateWindow ++");
		CommonUtils.log(CommonUtils.LogLevel.ERROR, "onCreateView Url : "+webView.getUrl());

		// lock the drawer closed
		mainActivity.drawerLayout.setDrawerLockMode(1);

		// 자식 웹뷰 생성 
		mainActivity.auxWebViewActive = true;
		mainActivity.auxWebView = new ChildWebView(mainActivity);

		mainActivity.auxWebView.getSettings().setAllowFileAccess(true);
		mainActivity.auxWebView.getSettings().setDatabaseEnabled(true);
		mainActivity.auxWebView.getSettings().setJavaScriptEnabled(true);
		mainActivity.auxWebView.getSettings().setDomStorageEnabled(true);
		mainActivity.auxWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mainActivity.auxWebView.getSettings().setSupportMultipleWindows(true);
		mainActivity.auxWebView.getSettings().setUseWideViewPort(true);
		mainActivity.auxWebView.getSettings().setLoadWithOverviewMode(true);
		mainActivity.auxWebView.getSettings().setBuiltInZoomControls(true);
		mainActivity.auxWebView.getSettings().setDisplayZoomControls(false);
		mainActivity.auxWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mainActivity.auxWebView.getSettings().setAllowFileAccess(true);
		mainActivity.auxWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		mainActivity.auxWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		mainActivity.setupUserAgent(mainActivity.auxWebView);

        mainActivity.auxWebView.setDownloadListener(new DownloadStartListener(this));

		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
			mainActivity.auxWebView.getSettings().setTextZoom(100);
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  {
			CommonUtils.log(CommonUtils.LogLevel.ERROR, "++ mChildWebView onCloseWindow ++");
			CookieManager.getInstance().setAcceptThirdPartyCookies(mainActivity.auxWebView, true);
			mainActivity.auxWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

        mainActivity.auxWebView.addJavascriptInterface(mainActivity.new AndroidBridge(), "android");

		mainActivity.auxWebView.setWebChromeClient(new ChildChromeClient(this, mainActivity));
		mainActivity.auxWebView.setWebViewClient(new ChildViewClient(this));

		WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) resultMsg.obj;

		MainActivity.mainWebView.setVisibility(View.GONE);

		FrameLayout container = (FrameLayout) mainActivity.findViewById(R.id.fl_activity_child_container2);

		container.addView(mainActivity.auxWebView);

		webViewTransport.setWebView(mainActivity.auxWebView);
		resultMsg.sendToTarget();

		CommonUtils.log(CommonUtils.LogLevel.ERROR, "-- onCreateWindow --");
		return true;
	}

}
