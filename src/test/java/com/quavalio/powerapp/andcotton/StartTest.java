/*
 * Robolectric tests that drive the app's start on a simulated device, with the app talking to
 * ShopPlatformServer instead of the real platform. Each test starts from the state that setUp
 * builds through device(), then builds IntroActivity or MainActivity. waitFor pumps the main
 * looper until an expected effect appears: a started intent, a shown dialog, filled settings or a
 * request the server recorded. AppConfig and AppState are static and outlive a single test, so
 * device() resets them before each test. startMain chains the permission grant, IntroActivity and
 * the MainActivity built from the intent the intro started.
 */
package com.quavalio.powerapp.andcotton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.core.AppConfig;
import app.core.AppState;
import stub.ShopPlatformServer;

/** The start: IntroActivity's permission gate, SplashTask against the stand-in, the main screen behind the expiry check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * startMain grants this whole set. Without the grant, the intro keeps its permission layout
	 * and starts nothing, as the first test checks.
	 */
	static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_MEDIA_IMAGES,
			Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS };

	/**
	 * Both fields are set again by setUp before every test.
	 */
	ShopPlatformServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		server = ShopPlatformServer.start();
		app = device();
	}

	/** A fresh device with the stand-in shop platform running: what every test starts from. */
	static Application device() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The cache is a private static field, so only reflection reaches it. If the field name
		// differs, getDeclaredField throws and every test fails in setUp.
		java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear(); // a new process: the FileProvider reads this test's folders again
		// A fixed ANDROID_ID, so anything the app derives from it is the same on every run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
		// The main-screen test expects this base with "m/" appended as the first loaded page.
		AppConfig.siteUrl = "http://www.sampleshop.example/";
		// Null makes waitFor(AppConfig.settings != null) wait for this test's own fetch rather
		// than pass on a previous test's value.
		AppConfig.settings = null;
		AppState.getInstance().setEnabled(false); // a new process: nobody logged in, no inbox in front
		AppState.getInstance().setPaused(false);
		return app;
	}

	/** An app on the device whose activity answers this filter. */
	static void install(Application app, ComponentName activity, IntentFilter filter) {
		// Registers the activity before its filter. The IfNotPresent form lets install be called
		// again for the same component.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 300 rounds of 50 ms give the 15 s limit. The condition is checked before each sleep, so
		// a condition that already holds costs nothing. Each idle runs what other threads posted
		// to the main looper.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) { // up to 15 s: uploads take their time
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// On timeout this assertion fails the test instead of letting it continue.
		assertTrue(condition.getAsBoolean());
	}

	static String alertText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives null when no dialog was shown, the latest one was dismissed, or it lacks the
		// common alert title.
		TextView title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.commonAlertDialog_title);
		return title == null ? null : title.getText().toString();
	}

	/** What the launcher does: IntroActivity, permissions granted, then the MainActivity it starts. */
	static MainActivity startMain(Application app) throws Exception {
		// The grant must come before the intro is built, or it never starts MainActivity.
		shadowOf(app).grantPermissions(PERMISSIONS);
		Robolectric.buildActivity(IntroActivity.class).setup();
		// peek leaves the intent queued, so getNextStartedActivity below can take it. MainActivity
		// is then built with that intent's extras.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@Test
	public void introShowsThePermissionLayoutUntilPermissionsAreGranted() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, intro.findViewById(R.id.permission_linear).getVisibility());
		// Null here means the intro started no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void grantedIntroStartsMainWithTheDeepLinkAndSendsThePushToken() throws Exception {
		shadowOf(app).grantPermissions(PERMISSIONS);
		// The keyword is URL-encoded as EUC-KR, then Base64-encoded. Base64.DEFAULT ends with a
		// newline, which Uri.encode escapes for the query. The keywordParam assertion below needs
		// the intro to undo both steps.
		String param = Base64.encodeToString(URLEncoder.encode("가을 신상", "EUC-KR").getBytes("UTF-8"), Base64.DEFAULT);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("powerapp://sampleshop?direct_link=/m/product.html&param=" + Uri.encode(param)));
		Robolectric.buildActivity(IntroActivity.class, link).setup();

		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("/m/product.html", main.getStringExtra("direct_link"));
		assertEquals("가을 신상", main.getStringExtra("keywordParam"));
		assertTrue(main.getBooleanExtra("status", false));

		// The token is sent in the background after the intro, hence the wait.
		waitFor(() -> !server.received("/api/insert_token_new.html").isEmpty());
		Map<String, String> token = server.received("/api/insert_token_new.html").get(0);
		assertEquals("sampleshop", token.get("shop_id"));
		assertFalse(token.get("token").isEmpty());
	}

	@Test
	public void splashFillsTheSettingsFromThePlatformAndStopsAtThePastEndDate() throws Exception {
		MainActivity main = startMain(app);
		// The alert only appears after the settings arrive and the end-date check runs.
		waitFor(() -> alertText() != null);

		assertEquals("샘플샵", AppConfig.settings.get(AppConfig.shopNameKey));
		assertEquals("2025-12-31", AppConfig.settings.get(AppConfig.endDateKey));
		List<Map<String, String>> asked = server.received("/list/API/powerapp_info.html");
		// Reads the last recorded settings request, the one most recently sent.
		assertEquals("get_setting_data", asked.get(asked.size() - 1).get("type"));
		assertTrue(alertText().startsWith("어플 서비스 이용에 제한이 있습니다."));

		// Pressing OK on the restriction alert must finish MainActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_okLayout).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void theMainScreenIsBuiltBehindTheCheckFromTheSettingsMenuOrder() throws Exception {
		MainActivity main = startMain(app);
		waitFor(() -> AppConfig.settings != null);
		// Queues what=1 and then what=0; the idle call drains both before the assertions.
		MainActivity.IdleHandler handler = main.new IdleHandler();
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(main.findViewById(R.id.web_view));
		assertNotNull(shadowOf(MainActivity.mainWebView).getJavascriptInterface("android"));
		// Compared by simple name, because this test does not reference the client class itself.
		assertEquals("UrlOverrideClient", shadowOf(MainActivity.mainWebView).getWebViewClient().getClass().getSimpleName());
		assertTrue(shadowOf(MainActivity.mainWebView).getWebChromeClient() instanceof MainActivity.WebChromeClientImpl);
		assertEquals("http://www.sampleshop.example/m/", shadowOf(MainActivity.mainWebView).getLastLoadedUrl());

		LinearLayout bar = main.findViewById(R.id.bottomLayout);
		// Drawable ids used as the bar's view ids. The loop checks that each id is present, not
		// its position; the count check rules out extra children.
		int[] order = { R.drawable.back, R.drawable.push, R.drawable.more, R.drawable.home, R.drawable.category, R.drawable.my, R.drawable.basket };
		assertEquals(order.length, bar.getChildCount());
		for (int i = 0; i < order.length; i++) {
			assertNotNull(bar.findViewById(order[i]));
		}
	}

	@Test
	public void offlineIntroShowsTheIntroImageAndTheSettingFailAlert() {
		// Cuts every route, so the app sees no connection: no networks, no mobile data, no Wi-Fi.
		shadowOf(app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
		shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(false);
		app.getSystemService(WifiManager.class).setWifiEnabled(false);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// Offline, the intro shows the settings-failure alert over its intro image and starts no
		// activity.
		assertEquals(app.getString(R.string.setting_fail), alertText());
		assertEquals(View.VISIBLE, intro.findViewById(R.id.intro_layout).getVisibility());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
