/*
 * Shows a page on an in-app screen with a title bar and a close button. The title and the address
 * come from the mTitle and mUrl extras.
 */
package com.quavalio.powerapp.andcotton;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 앱 안의 웹 화면 (제목 + 닫기 + WebView)
 * extras: mTitle, mUrl, isAd, isJoin, isMap (지도면 latitude/longitude 를 주소에 붙인다)
 */
public class CommonWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_webview);

		((TextView) findViewById(R.id.commonWebView_title)).setText(getIntent().getStringExtra("mTitle"));
		findViewById(R.id.commonWebView_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView webView = (WebView) findViewById(R.id.commonWebView_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps navigation inside this view.
		webView.setWebViewClient(new WebViewClient());

		String url = getIntent().getStringExtra("mUrl");
		if (getIntent().getBooleanExtra("isMap", false)) {
			// The coordinates are appended with '?', so mUrl should carry no query of its own.
			// Coordinates 37.5 and 127.0 give mUrl?latitude=37.5&longitude=127.0, and missing
			// extras read as 0.0.
			url += "?latitude=" + getIntent().getDoubleExtra("latitude", 0) + "&longitude=" + getIntent().getDoubleExtra("longitude", 0);
		}
		webView.loadUrl(url);
	}
}
