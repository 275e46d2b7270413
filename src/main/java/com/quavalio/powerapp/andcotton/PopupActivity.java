/*
 * Presents an exit confirmation popup, with localized title and button labels above a WebView that
 * loads an address built from AppConfig values. OK returns RESULT_OK with an "end"="Y" extra to
 * the caller and closes the popup; cancel only closes it. JavaScript alerts and confirms from the
 * page appear as native dialogs. Links containing "click.html" leave the WebView and open in an
 * external viewer.
 */
package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import app.core.AppConfig;
import app.core.CommonUtils;

@SuppressLint("NewApi")
public class PopupActivity extends Activity implements OnClickListener{

	private WebView webView;

	private Button okButton;
	private Button noButton;

	/**
	 * onJsAlert sets this to true while a common alert dialog is open and back to false when its
	 * OK is pressed.
	 */
	private boolean alertShowing = false;
	private Dialog alertDialog = null;
	private String alertMessage = null;
	private JsResult jsResult = null;
	private OnClickListener alertClickListener = null;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// There is no break here: after setting the result, OK falls through to finish(), so both
		// buttons close the popup.
		case R.id.btn_ok :
			Intent result = new Intent(this, MainActivity.class);
			result.putExtra("end", "Y");
			setResult(Activity.RESULT_OK, result);

		case R.id.btn_no:
			finish();
			break;
		}
	}

	/**
	 * Method to set up major views, event listeners
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// Touches outside the window do not close the popup, so only the buttons can dismiss
			// it; before Honeycomb the outside-touch flag is cleared instead.
			setFinishOnTouchOutside(false);
		}
		else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		}

		setContentView(R.layout.popup_activity);

		webView = (WebView)findViewById(R.id.webview2);

		okButton = (Button) findViewById(R.id.btn_ok);
		noButton = (Button) findViewById(R.id.btn_no);

		TextView titleTextView = (TextView)findViewById(R.id.popupActivity_titleTv);
		titleTextView.setText(CommonUtils.getLocalizedText(this, R.string.exitQuestion_txt));
		okButton.setText(CommonUtils.getLocalizedText(this, R.string.complete_txt));
		noButton.setText(CommonUtils.getLocalizedText(this, R.string.cancel_txt));

		okButton.setOnClickListener(this);
		noButton.setOnClickListener(this);

		webView.getSettings().setJavaScriptEnabled(true);
		// With no cache, each opening of the popup fetches the page again.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setDomStorageEnabled(true);
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			// Fixes text zoom at 100% so the system font size setting does not rescale the page.
			webView.getSettings().setTextZoom(100);

		}

		webView.setWebViewClient(new ClickUrlWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {

				alertClickListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						int viewId = v.getId();

						switch (viewId) {
						case R.id.commonAlertDialog_okLayout:
							CommonUtils.dismissAlertDialog();
							// Confirming the JsResult lets the page's script continue past its
							// alert() call.
							result.confirm();
							alertShowing = false;
							break;

						}
					}
				};

				alertMessage = message;
				alertDialog = CommonUtils.showAlertDialog(PopupActivity.this, alertMessage, alertClickListener, true);
				alertShowing = true;
				alertDialog.show();


				alertClickListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						int viewId = v.getId();

						switch (viewId) {
						case R.id.commonAlertDialog_okLayout:
							CommonUtils.dismissAlertDialog();
							finish();
							alertShowing = false;
							break;

						}
					}
				};

				alertMessage = message;
				alertDialog = CommonUtils.showAlertDialog(PopupActivity.this, alertMessage, alertClickListener, true);
				alertShowing = true;
				alertDialog.show();

				// Returning true tells the WebView the alert was handled here, so it does not show
				// its own dialog.
				return true;
			}


			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				// setCancelable(false) stops a back press from dismissing the dialog, so every
				// confirm() ends in either confirm() or cancel() on the JsResult.
				new AlertDialog.Builder(PopupActivity.this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						result.confirm();
					}
				})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						result.cancel();
					}
				}).setCancelable(false).create().show();
				return true;
			};

		});

		// The address is the plain concatenation of two AppConfig values.
		webView.loadUrl(AppConfig.adLinkFallback + AppConfig.siteDomain);
	}

	private class ClickUrlWebViewClient extends WebViewClient{

		@Override
		public void onPageFinished(WebView view, String url) {
			CommonUtils.log(CommonUtils.LogLevel.ERROR,"onPageFinished : " + url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			CommonUtils.log(CommonUtils.LogLevel.ERROR,"onPageStarted : " + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			CommonUtils.log(CommonUtils.LogLevel.ERROR,"shouldOverrideUrlLoading : " + url);
			// Any URL containing "click.html" opens in an external app through ACTION_VIEW, and
			// returning true stops the WebView from loading it. Every other URL gets the default
			// handling.
			if(url.contains("click.html")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);	
				return true;
			}
			else{
				return super.shouldOverrideUrlLoading(view, url);
			}


		}

	}

}
