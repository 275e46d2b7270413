/*
 * Shows a titled WebView screen for the page and title passed in the mUrl and mTitle extras, with
 * a close control that finishes the activity. Every link loads in the same WebView, and page
 * alerts and confirms go through the app's common dialogs. HTML5 full-screen video is placed in a
 * touch-blocking black layer over the decor view. customView, customViewContainer and
 * customViewCallback are set together in onShowCustomView and cleared together in hideCustomView,
 * and a back press closes that layer before leaving the screen.
 */
package com.quavalio.powerapp.andcotton;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.CommonUtils;

public class PopupWebview extends Activity implements OnClickListener {

	private WebView webView;
	private TextView titleView;
	private LinearLayout closeLayout;
	private boolean alertShowing = false;
	private Dialog alertDialog = null;
	private String alertMessage = null;
	private JsResult jsResult = null;
	private OnClickListener alertClickListener = null;
	private FrameLayout customViewContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private View customView;


	/**
	 * private static class for holding custom view
	 * Blocks all the touch event
	 *
	 */
	private static class TouchBlockingLayout extends FrameLayout{

		public TouchBlockingLayout(Context context) {
			super(context);
			setBackgroundColor(context.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// Marking every touch as handled keeps taps on the full-screen video layer from
			// reaching the WebView underneath.
			return true;
		}
	}

	private View progressView;

	/**
	 * method to hide custom view.
	 */
	private void hideCustomView(){

		// Does nothing when no full-screen view is showing, so repeated hide requests are
		// harmless.
		if(customView == null)
			return;

		FrameLayout frame = (FrameLayout) getWindow().getDecorView();
		frame.removeView(customViewContainer);

		customViewContainer = null;
		customView = null;
		// The callback is notified only after the layer has been removed from the decor view.
		customViewCallback.onCustomViewHidden();
		customViewCallback = null;
	}

	@Override
	public void onBackPressed() {

		// Back first closes a showing full-screen video; only when none is showing does it leave
		// the screen.
		if(customViewCallback != null)
			hideCustomView();	
		else
			super.onBackPressed();
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ly_close:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonview);

		Intent intent = getIntent();
		// Expects both extras in the launching intent, because getExtras() is used directly.
		String title = intent.getExtras().getString("mTitle");
		String url = intent.getExtras().getString("mUrl");

		webView = (WebView)findViewById(R.id.common_webview);
		webView.getSettings().setAllowFileAccess(false);
		webView.loadUrl(url);


		TextView makeTextView = (TextView)findViewById(R.id.text_make);
		// Hides the text_make view that is part of the shared commonview layout.
		makeTextView.setVisibility(View.GONE);

		titleView = (TextView)findViewById(R.id.text_top);
		titleView.setText(title);

		closeLayout = (LinearLayout)findViewById(R.id.ly_close);
		closeLayout.setOnClickListener(this);

		webView.setVerticalScrollbarOverlay(true); 
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportMultipleWindows(true);

		webView.setWebViewClient(new UrlLoadingWebViewClient());
		webView.setWebChromeClient(new WebChromeClient(){


			@Override
			public View getVideoLoadingProgressView() {
				// The progress view is inflated once and reused for every later video load.
				if(progressView == null){
					LayoutInflater inflater = LayoutInflater.from(PopupWebview.this);
					progressView = inflater.inflate(R.layout.custom_progress_dialog, null);
				}
				return progressView;
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}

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
							// Confirming resumes the page's script after its alert() call.
							result.confirm();
							alertShowing = false;
							break;
						}
					}
				};

				alertMessage = message;
				alertDialog = CommonUtils.showAlertDialog(PopupWebview.this.getApplicationContext(), alertMessage, alertClickListener, true);
				alertShowing = true;
				alertDialog.show();
				return true;
			}


			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				OnClickListener listener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						int viewId = v.getId();

						switch (viewId) {
						// OK maps to confirm() and cancel to cancel(), so the page's confirm()
						// call returns true or false to match.
						case R.id.commonConfirmDialog_okLayout:
							CommonUtils.dismissConfirmDialog();
							result.confirm();
							break;
						case R.id.commonConfirmDialog_cancelLayout:
							CommonUtils.dismissConfirmDialog();
							result.cancel();
							break;
						}
					}
				};

				Dialog dialog = CommonUtils.showConfirmDialog(PopupWebview.this.getApplicationContext(), message , listener, true);
				dialog.show();

				return true;
			}

			@Override
			public void onShowCustomView(View view,
					CustomViewCallback callback) {
				super.onShowCustomView(view, callback);

				// Below ICS nothing is added beyond the super call above.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					return;
				}

				// Only one full-screen view is allowed at a time; a second request is turned down
				// at once by reporting it hidden.
				if (customView != null) {
					callback.onCustomViewHidden();
					return;
				}

				FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
				FrameLayout decorView = (FrameLayout)PopupWebview.this.getWindow().getDecorView();
				// The video view is wrapped in the touch-blocking layer, which fills the decor
				// view above all content. The fields set below are what hideCustomView and
				// onBackPressed check.
				customViewContainer = new TouchBlockingLayout(PopupWebview.this);
				customViewContainer.addView(view, layoutParameters);
				decorView.addView(customViewContainer, layoutParameters);
				customView = view;
				customViewCallback = callback;

			}

		});
		webView.loadUrl(url);
	}

	private class UrlLoadingWebViewClient extends WebViewClient{
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation stays inside this WebView instead of going to an external browser.
			view.loadUrl(url);
			return true;
		}
	}
}
