package app.core;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quavalio.powerapp.andcotton.MainActivity;

/**
 * 새 창(window.open) 용 자식 WebView
 * close(): 크롬 클라이언트의 onCloseWindow 로 창을 닫는다.
 * clear(): 로딩을 멈춘 뒤 빈 페이지로 비운다.
 */
public class ChildWebView extends WebView {

	public ChildWebView(MainActivity activity) {
		super(activity);
	}

	public void close() {
		// getWebChromeClient exists only from API 26 (O). On older devices close() does nothing.
		WebChromeClient client = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getWebChromeClient() : null;
		if (client != null) client.onCloseWindow(this);
	}

	public void clear() {
		stopLoading();
		loadUrl("about:blank");
	}
}
