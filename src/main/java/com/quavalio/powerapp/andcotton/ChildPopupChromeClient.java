/*
 * Chrome client for the nested child WebView, reaching all shared state through the MainActivity
 * found at childWindowSetup.webChromeClient.mainActivity. JavaScript alerts and confirms are
 * stored in activity fields and shown with the activity's own dialogs. File picks start activities
 * for result, whose answers come back to that activity under FILECHOOSER_FILEUPLOAD or
 * FILECHOOSER_IMAGEUPLOAD. Closing the window tears down the nested view and shows auxWebView
 * again.
 */
package com.quavalio.powerapp.andcotton;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.core.CommonUtils;

class ChildPopupChromeClient extends MainActivity.FullscreenChromeClient {
    /**
     * Every callback reaches the activity through this setup's webChromeClient.mainActivity chain,
     * so that chain must already be wired before any callback fires.
     */
    final ChildWindowSetup childWindowSetup;

    ChildPopupChromeClient(ChildWindowSetup childWindowSetup, Activity activity) {
        // FullscreenChromeClient is an inner class of MainActivity, so its constructor needs an
        // enclosing instance. The qualified super call supplies the activity taken from the setup.
        childWindowSetup.webChromeClient.mainActivity.super(activity);
        this.childWindowSetup = childWindowSetup;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Single-character messages are confirmed without showing a dialog
        if (message.length() == 1) {
            result.confirm();
            return true;
        }
        // Alert state goes into static MainActivity fields, while confirm state below goes into
        // instance fields. In both cases the fields are set before the dialog method is called.
        // Returning true tells the WebView the app will answer the JsResult itself.
        MainActivity.alertMessage = message;
        MainActivity.pendingAlertResult = result;
        this.childWindowSetup.webChromeClient.mainActivity.showAlertDialog();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Returning true keeps the page's confirm() blocked until this stored JsResult gets
        // confirm() or cancel().
        this.childWindowSetup.webChromeClient.mainActivity.confirmMessage = message;
        this.childWindowSetup.webChromeClient.mainActivity.pendingConfirmResult = result;
        this.childWindowSetup.webChromeClient.mainActivity.showConfirmDialog();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "++ onCloseWindow2 ++");
        super.onCloseWindow(window);
        // The order matters here. auxWebView is shown again as the window underneath, and the
        // nested view is taken out of its container before destroy(), as the platform requires of
        // a WebView. isFolderAnimating is reset last.
        this.childWindowSetup.webChromeClient.mainActivity.auxWebView.setVisibility(View.VISIBLE);
        ((FrameLayout) this.childWindowSetup.webChromeClient.mainActivity.findViewById(R.id.fl_activity_child_container2)).removeView(this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView);
        this.childWindowSetup.webChromeClient.mainActivity.nestedChildWebView.destroy();
        this.childWindowSetup.webChromeClient.mainActivity.isFolderAnimating = false;
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "-- onCloseWindow2 --");
    }

    /**
     * These are legacy file chooser hooks that take a single Uri callback. Both shorter forms
     * funnel into the two-argument one, which ignores acceptType and always asks for any type.
     */
    public void openFileChooser(ValueCallback<Uri> callback) {
        openFileChooser(callback, "");
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType) {
        this.childWindowSetup.webChromeClient.mainActivity.fileUploadCallback = callback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // The picked Uri comes back through onActivityResult with request code FILECHOOSER_FILEUPLOAD.
        this.childWindowSetup.webChromeClient.mainActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), MainActivity.FILECHOOSER_FILEUPLOAD);
    }

    /**
     * The capture hint is dropped as well, so this form behaves like the one-argument call.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        openFileChooser(callback, "");
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "++onShowFileChooser++");
        // Returning true means the app owns this callback. It is answered when request
        // FILECHOOSER_IMAGEUPLOAD returns.
        this.childWindowSetup.webChromeClient.mainActivity.filePathCallback = callback;
        // The camera writes its photo to cameraImageUri, which is created before launch and stored
        // on the activity alongside filePathCallback.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        this.childWindowSetup.webChromeClient.mainActivity.cameraImageUri = CommonUtils.createImageUri(MainActivity.appContext);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.childWindowSetup.webChromeClient.mainActivity.cameraImageUri);
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("*/*");
        // Wrapping the file intent in createChooser and adding the camera intent as
        // EXTRA_INITIAL_INTENTS gives one picker that offers both file apps and the camera.
        fileIntent = Intent.createChooser(fileIntent, "File Select");
        fileIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        this.childWindowSetup.webChromeClient.mainActivity.startActivityForResult(fileIntent, MainActivity.FILECHOOSER_IMAGEUPLOAD);
        return true;
    }
}
