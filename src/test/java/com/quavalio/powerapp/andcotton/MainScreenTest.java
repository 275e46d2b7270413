package com.quavalio.powerapp.andcotton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppConfig;
import app.core.AppState;
import app.core.CryptoUtil;
import app.core.PrefStore;
import stub.ShopPlatformServer;

/** The main screen's jobs, on MainActivity as it builds itself behind the expiry check. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	ShopPlatformServer server;
	Application app;
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = ShopPlatformServer.start();
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
		shadowOf(app).grantPermissions(StartTest.PERMISSIONS);
		AppConfig.siteUrl = "http://www.sampleshop.example/";
		AppState.getInstance().setEnabled(false);
		main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		StartTest.waitFor(() -> AppConfig.settings != null);
		MainActivity.IdleHandler handler = main.new IdleHandler();
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the intro time of the settings
	}

	/** The bottom bar's "more" button, as a person opens the slide-out menu. */
	void openMenu() {
		main.findViewById(R.drawable.more).performClick();
		DrawerLayout drawer = main.findViewById(R.id.dl_activity_main_drawer);
		for (int frame = 0; frame < 60; frame++) { // the display's frames drive the slide
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
	}

	String lastUrl() {
		return shadowOf(MainActivity.mainWebView).getLastLoadedUrl();
	}

	@Test
	public void bottomBarButtonsLoadTheirPagesAndOpenTheMenu() {
		main.findViewById(R.drawable.basket).performClick();
		assertEquals("http://www.sampleshop.example/m/basket.html", lastUrl());
		main.findViewById(R.drawable.my).performClick();
		assertEquals("http://www.sampleshop.example/m/mypage.html", lastUrl());
		openMenu();
		assertTrue(((DrawerLayout) main.findViewById(R.id.dl_activity_main_drawer)).isDrawerOpen(Gravity.RIGHT));
	}

	@Test
	public void pushToggleInTheMenuTellsThePlatformAndThePushServer() throws Exception {
		PrefStore pref = new PrefStore(app);
		pref.putString("PREF_TOKEN_VALUE", "token-of-this-device");
		pref.putString("PREF_USER_ID", "user01");
		AppState.getInstance().setEnabled(true);
		openMenu();
		main.findViewById(R.id.btn_alim).performClick();

		assertEquals("Y", pref.getString("PREF_ALIM_VALUE", "N"));
		assertEquals("Y", server.shop().getJSONObject("users").getJSONObject("user01").getString("push_agree"));
		StartTest.waitFor(() -> server.received("/api/insert_token_new.html").stream()
				.anyMatch(r -> "token-of-this-device".equals(r.get("token")) && "Y".equals(r.get("alim_yn"))));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("샘플샵"));
	}

	boolean route(String url) {
		WebView web = MainActivity.mainWebView;
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
		});
	}

	@Test
	public void linksToAppsGoToTheAppOrItsStorePageAndOfflineLinksToTheErrorScreen() {
		assertTrue(route("market://details?id=com.example.card"));
		assertEquals(Uri.parse("market://details?id=com.example.card"), shadowOf(app).getNextStartedActivity().getData());

		ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
		IntentFilter marketLinks = new IntentFilter(Intent.ACTION_VIEW);
		marketLinks.addCategory(Intent.CATEGORY_DEFAULT);
		marketLinks.addDataScheme("market");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, marketLinks);
		shadowOf(app).checkActivities(true);
		assertTrue(route("intent://pay#Intent;scheme=examplepay;package=com.example.pay;end"));
		assertEquals(Uri.parse("market://details?id=com.example.pay"), shadowOf(app).getNextStartedActivity().getData());
		shadowOf(app).checkActivities(false);

		shadowOf(app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
		shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(false);
		app.getSystemService(WifiManager.class).setWifiEnabled(false);
		assertFalse(route("http://www.sampleshop.example/m/product.html"));
		Intent error = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(NetworkErrorActivity.class.getName(), error.getComponent().getClassName());
	}

	@Test
	public void backKeyExitsOnASecondPressWithinTwoSeconds() {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.appExit_txt), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aDeepLinkIntoTheRunningAppLoadsItsPageWithTheKeyword() {
		Intent link = new Intent(app, MainActivity.class).putExtra("status", true)
				.putExtra("direct_link", "/m/product.html").putExtra("keywordParam", "keyword=가을");
		main.onNewIntent(link);
		assertEquals("http://www.sampleshop.example//m/product.html?keyword=가을", lastUrl());
	}

	@Test
	public void thePageLogsInAndOutThroughTheAndroidInterface() throws Exception {
		Object bridge = shadowOf(MainActivity.mainWebView).getJavascriptInterface("android");
		String key = "REPLACE_WITH_32_BYTE_SECRET_KEY!";
		bridge.getClass().getMethod("powerappLogin", String.class, String.class)
				.invoke(bridge, CryptoUtil.encrypt("user01", key), CryptoUtil.encrypt("홍길동", key));
		shadowOf(Looper.getMainLooper()).idle();
		PrefStore pref = new PrefStore(app);
		assertEquals("user01", pref.getString("PREF_USER_ID", ""));
		assertEquals("홍길동", pref.getString("PREF_USER_NAME", ""));
		assertTrue(AppState.getInstance().isEnabled());
		List<Map<String, String>> agree = server.received("/list/API/powerapp_join.html");
		assertEquals("N", agree.get(agree.size() - 1).get("push_agree"));

		bridge.getClass().getMethod("powerappLogout").invoke(bridge);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", pref.getString("PREF_USER_ID", "x"));
		assertFalse(AppState.getInstance().isEnabled());
	}
}
