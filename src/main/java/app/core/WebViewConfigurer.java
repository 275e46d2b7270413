package app.core;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * WebView 쿠키 설정
 * 로그인/결제 페이지가 쓰는 쿠키와 서드파티 쿠키를 받도록 한다.
 */
public class WebViewConfigurer {
	/** 화면(activity)마다 하나씩 만든다 */
	public WebViewConfigurer(Activity activity) {
	}

	/**
	 * Cookie acceptance applies to the whole process. Third-party cookies are enabled only for the
	 * WebView passed in.
	 */
	public void attachTo(WebView webView) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setAcceptThirdPartyCookies(webView, true);
	}
}
