/*
 * Hosts one full-screen WebView with JavaScript on that loads the call_url extra. The back key
 * steps through its own history before closing. A Handler passes image-upload results into the
 * page.
 */
package com.quavalio.powerapp.andcotton;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 보조 웹 화면
 * call_url 을 띄우고, 뒤로 가기로 원래 화면(return_url 을 띄우던 MainActivity)으로 돌아간다.
 * 이미지 업로드 결과는 ResultHandler 가 페이지의 return_app_path 로 넘긴다.
 */
public class BlankActivity extends Activity {
	public enum UploadState { FILE_UPLOAD, COMPLETE }

	private UploadState uploadState;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("call_url"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) webView.goBack();
		else super.onBackPressed();
	}

	public UploadState getUploadState() {
		return uploadState;
	}

	public void setUploadState(UploadState uploadState) {
		this.uploadState = uploadState;
	}

	/** 업로드 응답(msg 1, obj = JSON 문자열)을 페이지에 전달 */
	public class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled. The result field must parse as "true", in any case, or
			// nothing reaches the page.
			if (msg.what != 1) return;
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				if (Boolean.parseBoolean(json.getString("result"))) {
					// quote turns both names into JS string literals, so fileobj_name "a" and
					// file_name "b.jpg" run return_app_path("a","b.jpg"). A missing key throws
					// JSONException, which is only printed.
					webView.loadUrl("javascript:return_app_path(" + JSONObject.quote(json.getString("fileobj_name")) + ","
							+ JSONObject.quote(json.getString("file_name")) + ")");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
