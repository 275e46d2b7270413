/*
 * Opens a URL from the launching intent in a popup web view. onCreate sets up the main WebView so
 * script may open windows, then runs window.open on the URL. onCreateWindow answers by building
 * popupWebView, hiding the main view, adding the popup to the base frame and handing it back
 * through the transport message, so the page really loads in the popup. Closing the popup, or a
 * key press for the delivery type, ends the activity.
 */
package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.WebViewTransport;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.core.AppConfig;

/**
 * 전달받은 URL을 팝업 웹뷰로 열어 보여주는 공유 화면
 */
public class ShareActivity extends Activity {
	/**
	 * 웹뷰 선언
	 */
	private WebView webView;

	private ProgressBar progressBar;

	/**
	 * Both come from intent extras and are null when the extra is missing, which is why type is
	 * null-checked before use.
	 */
	private String url = "";
	private String type = "";

	/**
	 * Created only in onCreateWindow and null until the page calls window.open, so onKeyDown can
	 * run before it exists.
	 */
	private WebView popupWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		url = getIntent().getStringExtra("url");
		type = getIntent().getStringExtra("type");

		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progress);

		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress));

		// Together these let script in the main view open a new window, which routes the load into
		// onCreateWindow.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		String ua = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(ua + " " + AppConfig.userAgentSuffix);

		// 웹뷰에 WebViewClient 세팅해줌
		webView.setWebViewClient(new WebViewClient() {
			// Returning false lets the view keep loading http and https pages itself; any other
			// scheme is sent out as an ACTION_VIEW intent.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean result = false;

				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					result = super.shouldOverrideUrlLoading(view, url); // to
																		// resume
																		// loading
				} else {
					// Hand other schemes to external apps
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException ignored) {
					}
					// Reported as handled even when no app took the intent, so the view never
					// tries to load the unknown scheme.
					result = true;
				}

				return result;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

				popupWebView = new WebView(ShareActivity.this);

				popupWebView.getSettings().setAllowFileAccess(true);
				popupWebView.getSettings().setDatabaseEnabled(true);


				popupWebView.getSettings().setJavaScriptEnabled(true);
				popupWebView.getSettings().setDomStorageEnabled(true);
				popupWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

				popupWebView.getSettings().setSupportMultipleWindows(true);

				popupWebView.getSettings().setUseWideViewPort(true);
				popupWebView.getSettings().setBuiltInZoomControls(true);
				popupWebView.getSettings().setDisplayZoomControls(false);

				popupWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

				// Closing the popup from script ends the whole activity, since the main view is
				// hidden.
				popupWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onCloseWindow(WebView window) {
						super.onCloseWindow(window);
						finish();
					}

					public void onProgressChanged(WebView view, int progress) {
						progressBar.setProgress(progress);
					}
				});

				popupWebView.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						progressBar.setVisibility(View.INVISIBLE);
					}

					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						progressBar.setVisibility(View.VISIBLE);
					};

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {

						boolean result = false;

						if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
							result = super.shouldOverrideUrlLoading(view, url); // to
																				// resume
																				// loading
						} else {

							// Hand other schemes to external apps
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException ignored) {
							}
							result = true;
						}
						return result;
					}

				});

				// The popup must be set on this transport and the message sent, or the new window
				// never gets its content.
				WebViewTransport transport = (WebViewTransport) resultMsg.obj;

				webView.setVisibility(View.GONE);

				FrameLayout layout = (FrameLayout) findViewById(R.id.base_frame);

				layout.addView(popupWebView);

				transport.setWebView(popupWebView);
				resultMsg.sendToTarget();

				return true;
			}
		});

		// Opening the URL as a window rather than loading it directly is what makes onCreateWindow
		// build the popup that shows it.
		webView.loadUrl("javascript:window.open('" + url + "')");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		try {
			// For the delivery type any key closes the screen at once; otherwise back steps
			// through the popup's history. If popupWebView is still null, the exception is caught
			// and the screen is finished.
			if (type != null && type.equals("delivery"))
				// 배송정보 화면은 키 입력 시 바로 종료
				finish();
			else {
				if (keyCode == KeyEvent.KEYCODE_BACK && popupWebView.canGoBack()) {
					popupWebView.goBack();
					return true;
				}
			}
		} catch (Exception ex) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
	}

}
