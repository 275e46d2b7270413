/*
 * Robolectric tests of MainActivity run with a ShopPlatformServer. They cover the bottom bar and
 * menu, the links the WebViewClient takes over, the page's android interface, dialogs, uploads,
 * downloads, deep links and alarms. buildMain writes settings changes into the server's shop, puts
 * them back once the app has loaded them, and sends the messages that finish the main screen, so
 * each test gets a ready MainActivity and mainWebView. route and callApp reach the client and the
 * interface the way a page would. Assertions read the shadow's last loaded URL or script, started
 * intents and PrefStore. AppConfig and AppState are static, so buildMain resets them first.
 */
package com.quavalio.powerapp.andcotton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsSessionToken;
import androidx.drawerlayout.widget.DrawerLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppConfig;
import app.core.AppState;
import app.core.CryptoUtil;
import app.core.ImageDownloadTask;
import app.core.OneDayPopupDialog;
import app.core.TooltipDialog;
import app.core.PrefStore;
import stub.ShopPlatformServer;

/** The main screen's jobs, on MainActivity as it builds itself behind the expiry check. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * main is replaced whenever a test rebuilds with other settings; the helpers always act on the
	 * current one.
	 */
	ShopPlatformServer server;
	Application app;
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Server first, then the device, then every StartTest.PERMISSIONS entry granted up front,
		// and a main screen with the shop's default settings.
		server = ShopPlatformServer.start();
		app = StartTest.device();
		shadowOf(app).grantPermissions(StartTest.PERMISSIONS);
		main = buildMain(new JSONObject());
	}

	/** MainActivity behind the expiry check, with these settings of the shop changed at the stand-in. */
	MainActivity buildMain(JSONObject changes) throws Exception {
		return buildMain(server, new Intent(app, MainActivity.class), changes);
	}

	static MainActivity buildMain(ShopPlatformServer server, Intent start, JSONObject changes) throws Exception {
		// Changes go into the server's live settings object. A deep copy made through toString is
		// put back once the app has loaded them, so the next build sees the defaults again.
		JSONObject settings = server.shop().getJSONObject("settings");
		JSONObject saved = new JSONObject(settings.toString());
		for (java.util.Iterator<String> k = changes.keys(); k.hasNext(); ) {
			String key = k.next();
			settings.put(key, changes.get(key));
		}
		// Static state is reset to a fixed site URL, no settings and AppState disabled, so the
		// waitFor below can only be satisfied by settings this build loaded.
		AppConfig.siteUrl = "http://www.sampleshop.example/";
		AppConfig.settings = null;
		AppState.getInstance().setEnabled(false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		StartTest.waitFor(() -> AppConfig.settings != null);
		// Restored right after loading so later builds in the same test start from the defaults.
		server.shop().put("settings", saved);
		// what SplashTask does on success on a first start: message 1, then the images, which send 0
		MainActivity.IdleHandler handler = activity.new IdleHandler();
		handler.sendEmptyMessage(1);
		new ImageDownloadTask(activity, handler).execute();
		// Polled because the image task's message 0 arrives on its own time, and the WebView
		// exists only after it.
		StartTest.waitFor(() -> activity.findViewById(R.id.web_view) != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the intro time of the settings
		return activity;
	}

	/** The bottom bar's "more" button, as a person opens the slide-out menu. */
	void openMenu() {
		// The button's view id is a drawable resource id; sixty 16 ms frames then finish the
		// slide.
		main.findViewById(R.drawable.more).performClick();
		slide(60);
	}

	/** The display's frames, which drive the menu's slide. */
	DrawerLayout slide(int frames) {
		// Each frame advances the main looper by 16 ms and calls computeScroll by hand, since
		// nothing draws frames here to move the drawer.
		DrawerLayout drawer = main.findViewById(R.id.dl_activity_main_drawer);
		for (int frame = 0; frame < frames; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
		return drawer;
	}

	String lastUrl() {
		// The last URL given to loadUrl on the static main WebView, including javascript: URLs
		// loaded that way.
		return shadowOf(MainActivity.mainWebView).getLastLoadedUrl();
	}

	@Test
	public void bottomBarButtonsLoadTheirPagesAndOpenTheMenu() {
		main.findViewById(R.drawable.basket).performClick();
		// Each bottom button loads the site URL plus m/ and its page, for example m/basket.html.
		assertEquals("http://www.sampleshop.example/m/basket.html", lastUrl());
		main.findViewById(R.drawable.my).performClick();
		assertEquals("http://www.sampleshop.example/m/mypage.html", lastUrl());
		openMenu();
		assertTrue(((DrawerLayout) main.findViewById(R.id.dl_activity_main_drawer)).isDrawerOpen(Gravity.RIGHT));
	}

	@Test
	public void customBottomButtonsOfTheSettingsLoadTheirLinks() throws Exception {
		// Custom buttons 1 and 7 are switched on with names, links and images. The expected URLs
		// hold a double slash because the link is joined as site URL, then /m/, then the link.
		JSONObject buttons = new JSONObject().put("use_custom_menu_1_btn", "true").put("use_custom_menu_7_btn", "true")
				.put("use_custom_menu_btn", new JSONObject().put("custom_1_name", "이벤트").put("custom_1_link", "event.html")
						.put("custom_7_name", "매장").put("custom_7_link", "store.html"))
				.put("custom_menu_1_path", "http://www.sampleshop.example/shopimages/sampleshop/powerapp_custom_menu_1.png")
				.put("custom_menu_7_path", "http://www.sampleshop.example/shopimages/sampleshop/powerapp_custom_menu_7.png");
		main = buildMain(buttons);
		main.findViewById(R.drawable.custom_1).performClick();
		assertEquals("http://www.sampleshop.example//m/event.html", lastUrl());
		main.findViewById(R.drawable.custom_7).performClick();
		assertEquals("http://www.sampleshop.example//m/store.html", lastUrl());

		// Without button 7's image path nothing is stored for it, while button 1's picture is
		// saved in the files dir under its own file name.
		buttons.remove("custom_menu_7_path");
		main = buildMain(buttons);
		assertEquals("none", new PrefStore(app).getString(AppConfig.customMenu7Path, "none")); // no picture of its own: the default
		assertTrue(new java.io.File(app.getFilesDir(), "powerapp_custom_menu_1.png").exists());
	}

	@Test
	public void pushToggleInTheMenuTellsThePlatformAndThePushServer() throws Exception {
		PrefStore pref = new PrefStore(app);
		// Token, id and an enabled AppState are set first, so both the platform (push_agree for
		// user01) and the token registration (alim_yn Y) can be told.
		pref.putString("PREF_TOKEN_VALUE", "token-of-this-device");
		pref.putString("PREF_USER_ID", "user01");
		AppState.getInstance().setEnabled(true);
		openMenu();
		main.findViewById(R.id.btn_alim).performClick();

		assertEquals("Y", pref.getString("PREF_ALIM_VALUE", "N"));
		// Both requests run in the background, so the server's user record and the token call are
		// polled.
		StartTest.waitFor(() -> "Y".equals(server.shop().optJSONObject("users").optJSONObject("user01").optString("push_agree")));
		StartTest.waitFor(() -> server.received("/api/insert_token_new.html").stream()
				.anyMatch(r -> "token-of-this-device".equals(r.get("token")) && "Y".equals(r.get("alim_yn"))));
		// The toast names the shop.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("샘플샵"));

		// select_led flips a separate preference from its default true to false.
		main.findViewById(R.id.select_led).performClick();
		assertFalse(pref.getBoolean("PREF_LED_VALUE", true));
	}

	/** The page's call of the app's interface "android", as its script makes it (every argument a string). */
	static void callApp(WebView web, String method, String... args) throws Exception {
		// Finds the object registered as android and calls the named method by reflection with
		// all-String parameters. A method with other parameter types or counts makes the lookup
		// throw.
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
	}

	boolean route(String url) {
		return route(MainActivity.mainWebView, url);
	}

	static boolean route(WebView web, String url) {
		// Builds a main-frame GET request with a user gesture and no headers, like a tapped link.
		// The result tells whether the app took the URL over.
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
		// A market link is taken over and started as an intent with the same data.
		assertTrue(route("market://details?id=com.example.card"));
		assertEquals(Uri.parse("market://details?id=com.example.card"), shadowOf(app).getNextStartedActivity().getData());

		ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
		IntentFilter marketLinks = new IntentFilter(Intent.ACTION_VIEW);
		marketLinks.addCategory(Intent.CATEGORY_DEFAULT);
		marketLinks.addDataScheme("market");
		// With a store app installed and activity checks on, nothing handles the examplepay
		// scheme. The intent URL therefore falls back to the market page of its package,
		// com.example.pay.
		StartTest.install(app, store, marketLinks);
		shadowOf(app).checkActivities(true);
		assertTrue(route("intent://pay#Intent;scheme=examplepay;package=com.example.pay;end"));
		assertEquals(Uri.parse("market://details?id=com.example.pay"), shadowOf(app).getNextStartedActivity().getData());
		shadowOf(app).checkActivities(false);

		// All networks, mobile data and Wi-Fi are switched off. The shop page is then not taken
		// over (false) but sent to NetworkErrorActivity for a result.
		shadowOf(app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
		shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(false);
		app.getSystemService(WifiManager.class).setWifiEnabled(false);
		assertFalse(route("http://www.sampleshop.example/m/product.html"));
		ShadowActivity.IntentForResult error = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(NetworkErrorActivity.class.getName(), error.intent.getComponent().getClassName());
		app.getSystemService(WifiManager.class).setWifiEnabled(true); // back online, then "retry"
		// RESULT_CANCELED from the error screen makes the page that failed load again.
		shadowOf(main).receiveResult(error.intent, Activity.RESULT_CANCELED, null);
		assertEquals("http://www.sampleshop.example/m/product.html", lastUrl());

		// product_detail pages open in PopupWebview with the URL as mUrl instead of in the main
		// view.
		route("http://www.sampleshop.example/m/product_detail.html?no=7");
		Intent zoom = shadowOf(app).getNextStartedActivity();
		assertEquals(PopupWebview.class.getName(), zoom.getComponent().getClassName());
		assertEquals("http://www.sampleshop.example/m/product_detail.html?no=7", zoom.getStringExtra("mUrl"));
	}

	@Test
	public void backKeyExitsOnASecondPressWithinTwoSeconds() {
		// The first press only shows the exit toast. The second, sent with no looper time between,
		// finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.appExit_txt), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aDeepLinkIntoTheRunningAppLoadsItsPageWithTheKeyword() {
		// status true with direct_link and keywordParam: the path is joined to the site URL and
		// the keyword added after ?, giving the site URL, //m/product.html and ?keyword=가을.
		Intent link = new Intent(app, MainActivity.class).putExtra("status", true)
				.putExtra("direct_link", "/m/product.html").putExtra("keywordParam", "keyword=가을");
		main.onNewIntent(link);
		assertEquals("http://www.sampleshop.example//m/product.html?keyword=가을", lastUrl());
	}

	@Test
	public void aDeferredLinkLoadsOnceTwoSecondsAfterItArrives() {
		// The first deferred URL loads after 2 s. A second one later is ignored, so the page stays
		// event.html.
		main.onNewIntent(new Intent(app, MainActivity.class).putExtra("PERF_FACEBOOK_DEFERREDURL", "http://www.sampleshop.example/m/event.html"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("http://www.sampleshop.example/m/event.html", lastUrl());
		main.onNewIntent(new Intent(app, MainActivity.class).putExtra("PERF_FACEBOOK_DEFERREDURL", "http://www.sampleshop.example/m/other.html"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("http://www.sampleshop.example/m/event.html", lastUrl());
	}

	@Test
	public void thePageLogsInAndOutThroughTheAndroidInterface() throws Exception {
		// Id and name are encrypted with this key before they are passed; the checks show the app
		// stores the decrypted values and enables AppState.
		String key = "REPLACE_WITH_32_BYTE_SECRET_KEY!";
		callApp(MainActivity.mainWebView, "powerappLogin", CryptoUtil.encrypt("user01", key), CryptoUtil.encrypt("홍길동", key));
		shadowOf(Looper.getMainLooper()).idle();
		PrefStore pref = new PrefStore(app);
		assertEquals("user01", pref.getString("PREF_USER_ID", ""));
		assertEquals("홍길동", pref.getString("PREF_USER_NAME", ""));
		assertTrue(AppState.getInstance().isEnabled());
		// The last join call must send push_agree N, since push is not on in this test.
		List<Map<String, String>> agree = server.received("/list/API/powerapp_join.html");
		assertEquals("N", agree.get(agree.size() - 1).get("push_agree"));

		// Logout sets the id to an empty string rather than removing it, because with the default
		// x a removed key would read x; it also disables AppState.
		callApp(MainActivity.mainWebView, "powerappLogout");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", pref.getString("PREF_USER_ID", "x"));
		assertFalse(AppState.getInstance().isEnabled());
	}

	/**
	 * One grid icon: rank, name, link, an image named after the name, and custom_use Y. The name
	 * later serves as the icon view's tag.
	 */
	static JSONObject folderIcon(int rank, String name, String link) throws Exception {
		return new JSONObject().put("custom_rank", String.valueOf(rank)).put("custom_name", name).put("custom_link", link)
				.put("custom_img", "http://www.sampleshop.example/shopimages/sampleshop/powerapp_f_" + name + ".png").put("custom_use", "Y");
	}

	/** The folder button of a shop whose settings give this grid, pressed: the grid. */
	View openFolder(JSONArray grid) throws Exception {
		// Folder on with the given grid, open and close images, colour and opacity. The fab press
		// then gets one second of looper time for the grid to open.
		main = buildMain(new JSONObject().put("folder_yn", "Y").put("folder_custom_menu_btn", grid).put("folder_rending", "B")
				.put("folder_color", "FFFFFF").put("folder_opacity", "0.9")
				.put("folder_type", new JSONObject().put("url_open", "http://www.sampleshop.example/shopimages/sampleshop/powerapp_f_open.png")
						.put("url_close", "http://www.sampleshop.example/shopimages/sampleshop/powerapp_f_close.png")));
		main.findViewById(R.id.fab).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return main.findViewById(R.id.folderParentLayout);
	}

	@Test
	public void theFolderButtonOpensTheGridFromTheSettingsAndAnIconLoadsItsPage() throws Exception {
		View folder = openFolder(new JSONArray().put(folderIcon(1, "cartfree", "cartfree.html")).put(folderIcon(2, "tel", "0212345678")));
		assertEquals(View.VISIBLE, folder.getVisibility());
		// cartfree's link is a page, loaded as site URL plus m/ plus the link; tel's link is a
		// number, started as a tel: intent.
		folder.findViewWithTag("cartfree").performClick();
		assertEquals("http://www.sampleshop.example/m/cartfree.html", lastUrl());
		folder.findViewWithTag("tel").performClick();
		assertEquals(Uri.parse("tel:0212345678"), shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void theFoldersBookmarkIconReadsThePageAndItsProductIconTheMembersViewedProducts() throws Exception {
		// The bookmark icon evaluates two scripts in turn. Each callback gets a JSON string with
		// its quotes, first the title and then the image, after which the bookmark dialog shows
		// the title.
		View folder = openFolder(new JSONArray().put(folderIcon(1, "bookmark", "")).put(folderIcon(2, "product", "")));
		folder.findViewWithTag("bookmark").performClick();
		WebView web = MainActivity.mainWebView;
		shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"가을 니트\""); // the page's og:title
		shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"http://www.sampleshop.example/shopimages/sampleshop/product_7.png\"");
		Dialog bookmark = ShadowDialog.getLatestDialog();
		assertEquals("가을 니트", ((TextView) bookmark.findViewById(R.id.powerFolderBookmarkDialog_titleEt)).getText().toString());
		bookmark.findViewById(R.id.powerFolderBookmarkDialog_cancelLayout).performClick();

		// With a user_id cookie, the product icon fetches the member's viewed products into a
		// second dialog. Its rows are tagged with their URLs.
		android.webkit.CookieManager.getInstance().setCookie(AppConfig.siteUrl, "user_id=user01");
		main.findViewById(R.id.fab).performClick();
		folder.findViewWithTag("product").performClick();
		// Polled until a dialog other than the cancelled bookmark one appears.
		StartTest.waitFor(() -> ShadowDialog.getLatestDialog() != bookmark);
		View viewed = ShadowDialog.getLatestDialog().findViewById(R.id.powerFolderProductDialog_contentLayout);
		viewed.findViewWithTag("http://www.sampleshop.example//m/product.html?branduid=12").performClick();
		assertEquals("http://www.sampleshop.example//m/product.html?branduid=12", lastUrl());
	}

	@Test
	public void theDailyPopupLoadsItsLinkAndRemembersDontShowToday() throws Exception {
		main = buildMain(new JSONObject().put("use_popup", "YES").put("popup_image", "").put("use_intro_time", "")); // no picture, no intro time
		// Without an image and without intro time, no OneDayPopupDialog may be showing.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof OneDayPopupDialog && d.isShowing()));

		main = buildMain(new JSONObject().put("use_popup", "YES")
				.put("popup_image", "http://www.sampleshop.example/shopimages/sampleshop/popup.png")
				.put("popup_link", "http://www.sampleshop.example/m/event.html"));
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof OneDayPopupDialog);
		// Checking don't-show-today and then pressing the popup loads popup_link and stores today
		// as yyyyMMdd.
		popup.findViewById(R.id.check_oneday).performClick();
		popup.findViewById(R.id.btn_popup).performClick();
		assertEquals("http://www.sampleshop.example/m/event.html", lastUrl());
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), new PrefStore(app).getString("PREF_CHECKONEDAY_VALUE", ""));
	}

	@Test
	public void windowOpenShowsAChildWindowThatTheBackKeyOrThePageCloses() throws Exception {
		WebView web = MainActivity.mainWebView;
		// A window.open from the page arrives as onCreateWindow with a WebViewTransport in the
		// message. Returning true means the app made a child window.
		Message open = Message.obtain(new Handler(Looper.getMainLooper()));
		open.obj = web.new WebViewTransport();
		assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, open));
		// The child goes into fl_activity_child_container2 and the main WebView is hidden.
		FrameLayout windows = main.findViewById(R.id.fl_activity_child_container2);
		assertEquals(1, windows.getChildCount());
		assertEquals(View.GONE, web.getVisibility());
		// The child has the android interface only while it shows the shop's site: it is removed
		// for another host and added again on return.
		assertTrue(shadowOf(main.auxWebView).getJavascriptInterface("android") != null);
		route(main.auxWebView, "https://ads.example/banner.html"); // a page off the shop's site gets no interface
		assertNull(shadowOf(main.auxWebView).getJavascriptInterface("android"));
		route(main.auxWebView, "http://www.sampleshop.example/m/event.html");
		assertTrue(shadowOf(main.auxWebView).getJavascriptInterface("android") != null);
		shadowOf(app).checkActivities(true); // a tablet without a dialer
		// With activity checks on, a tel: URL must not throw; the test only needs the call to
		// return.
		shadowOf(main.auxWebView).getWebViewClient().onPageStarted(main.auxWebView, "tel:0212345678", null);
		shadowOf(app).checkActivities(false);

		// Back closes the child window first, shows the main view again and does not finish the
		// activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, windows.getChildCount());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertFalse(main.isFinishing());

		Message again = Message.obtain(new Handler(Looper.getMainLooper()));
		again.obj = web.new WebViewTransport();
		shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, again);
		WebView child = main.auxWebView;
		callApp(child, "closeWindow"); // the page's close link, as the injected script rewrites it
		shadowOf(Looper.getMainLooper()).idle();
		// closeWindow makes the child evaluate window.close(). The test then calls onCloseWindow
		// itself, which removes the child.
		assertEquals("javascript:window.close();", shadowOf(child).getLastEvaluatedJavascript());
		shadowOf(child).getWebChromeClient().onCloseWindow(child); // what the page's window.close() does
		assertEquals(0, windows.getChildCount());
	}

	@Test
	public void aFullScreenVideoCoversTheScreenUntilItEnds() {
		WebView web = MainActivity.mainWebView;
		View video = new View(main);
		boolean[] hidden = { false };
		// onShowCustomView attaches the video view and sets FLAG_FULLSCREEN. onHideCustomView
		// detaches it and calls the given callback, which sets hidden.
		shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
		assertTrue(video.isAttachedToWindow());
		assertTrue((main.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		shadowOf(web).getWebChromeClient().onHideCustomView();
		assertFalse(video.isAttachedToWindow());
		assertTrue(hidden[0]);
	}

	@Test
	public void theMenuShowsTheMembersBarcodeAndEnlargesIt() throws Exception {
		// use_barcode YES and a logged-in id show the barcode in the menu with the id as its text.
		// The button opens ResizeBacode, built here from the started intent, which shows the same
		// id.
		main = buildMain(new JSONObject().put("use_barcode", "YES"));
		new PrefStore(app).putString("PREF_USER_ID", "user01");
		AppState.getInstance().setEnabled(true);
		openMenu();
		// Another 100 ms after the slide, for the barcode to be filled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, main.findViewById(R.id.bacode_img).getVisibility());
		assertEquals("user01", ((TextView) main.findViewById(R.id.bacode_txt)).getText().toString());
		main.findViewById(R.id.bacode_btn).performClick();
		Intent large = shadowOf(app).getNextStartedActivity();
		assertEquals(ResizeBacode.class.getName(), large.getComponent().getClassName());
		ResizeBacode screen = Robolectric.buildActivity(ResizeBacode.class, large).setup().get();
		assertEquals("user01", ((TextView) screen.findViewById(R.id.bacode_txt)).getText().toString());
	}

	@Test
	public void theVersionRowComparesWithTheStorePage() throws Exception {
		// The server's store version of 1.1.0 must make the row read need_to_update_txt.
		// storeVersionName is emptied first so the poll waits for this build's fetch, and the
		// version is put back to 1.0.0 at the end.
		server.shop().getJSONObject("shop").put("store_version", "1.1.0");
		AppConfig.storeVersionName = "";
		main = buildMain(new JSONObject());
		StartTest.waitFor(() -> !AppConfig.storeVersionName.isEmpty());
		openMenu();
		assertEquals(app.getString(R.string.need_to_update_txt), ((TextView) main.findViewById(R.id.btn_version_txt2)).getText().toString());
		server.shop().getJSONObject("shop").put("store_version", "1.0.0");
	}

	@Test
	public void theLanguageDialogOffersTheShopsLanguagesAndMarksTheChoice() {
		openMenu();
		main.findViewById(R.id.btn_language).performClick();
		Dialog languages = ShadowDialog.getLatestDialog();
		// For this shop, English is offered and Japanese hidden. Choosing English marks its check
		// and empties Korea's.
		assertEquals(View.VISIBLE, languages.findViewById(R.id.commonLanguageDialog_englishLayout).getVisibility());
		assertEquals(View.GONE, languages.findViewById(R.id.commonLanguageDialog_japanLayout).getVisibility());
		languages.findViewById(R.id.commonLanguageDialog_englishLayout).performClick();
		assertEquals(app.getString(R.string.fontAwesome_selectedCheckSquare),
				((TextView) languages.findViewById(R.id.commonLanguageDialog_usaCheck)).getText().toString());
		assertEquals(app.getString(R.string.fontAwesome_emptySquare),
				((TextView) languages.findViewById(R.id.commonLanguageDialog_koreaCheck)).getText().toString());

		SecurityManager none = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() { // "apply" ends the process: here it ends the click
			// Every other permission check passes, so only System.exit becomes an exception.
			public void checkPermission(java.security.Permission permission) {}
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			languages.findViewById(R.id.commonLanguageDialog_applyTv).performClick();
		} catch (SecurityException exit) {
			// The exit must use status 0.
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Restored in finally so later tests run without the manager.
			System.setSecurityManager(none);
		}
		// Before exiting, apply has saved en, finished the activity and started IntroActivity.
		assertEquals("en", new PrefStore(app).getString("PREF_SAVED_LOCALE", ""));
		assertTrue(main.isFinishing());
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), restart.getComponent().getClassName());
	}

	@Test
	public void theFirstStartAsksToAgreeToPushAndRegistersTheAnswer() throws Exception {
		// The latest dialog right after buildMain is the first-start push question.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.alimOnTitle_txt), ((TextView) ask.findViewById(R.id.push_dialog_title)).getText().toString());
		// The token is stored before agreeing so the registration can send it.
		new PrefStore(app).putString("PREF_TOKEN_VALUE", "token-of-the-first-start");
		ask.findViewById(R.id.btn_agree).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		PrefStore pref = new PrefStore(app);
		assertEquals("Y", pref.getString("PREF_ALIM_VALUE", "N"));
		assertTrue(pref.getBoolean("PREF_AGREE_DIALOG", false));
		// The toast is push_on_toast_msg, a newline and the shop name, then a bracketed part that
		// is checked only up to its opening bracket.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.push_on_toast_msg) + "\n샘플샵 ("));
		StartTest.waitFor(() -> server.received("/api/insert_token_new.html").stream()
				.anyMatch(r -> "token-of-the-first-start".equals(r.get("token")) && "Y".equals(r.get("alim_yn"))));
	}

	@Test
	public void aPagesAlertAndConfirmAreTheAppsDialogsThatAnswerThePage() {
		WebView web = MainActivity.mainWebView;
		boolean[] answered = { false };
		// The listener records whether the result was confirmed; the app's OK button must confirm
		// the alert.
		JsResult result = new JsResult(r -> answered[0] = r.getResult());
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "http://www.sampleshop.example/m/", "품절된 상품입니다.", result));
		assertEquals("품절된 상품입니다.", StartTest.alertText());
		ShadowDialog.getLatestDialog().findViewById(R.id.commonAlertDialog_okLayout).performClick();
		assertTrue(answered[0]);

		JsResult question = new JsResult(r -> { });
		assertTrue(shadowOf(web).getWebChromeClient().onJsConfirm(web, "http://www.sampleshop.example/m/", "장바구니에서 뺄까요?", question));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("장바구니에서 뺄까요?", ((TextView) confirm.findViewById(R.id.commonConfirmDialog_title)).getText().toString());
		confirm.findViewById(R.id.commonConfirmDialog_cancelLayout).performClick();
		// Cancel in the confirm dialog must cancel the JsResult.
		assertTrue(shadowOf(question).wasCancelled());
	}

	@Test
	public void thePagesUploadLinkSendsThePickedImageToTheBoard() throws Exception {
		// The upload link is taken over and starts ACTION_PICK with request code 10002. The
		// query's host, fileobj_name and type describe the upload.
		assertTrue(route("powerapp://powerappUpload?host=boardupload.shopplatform.example&fileobj_name=upfile&type=board"));
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(10002, pick.requestCode);

		// Registers PickedImages as test.gallery so the returned content Uri can be opened.
		Robolectric.setupContentProvider(PickedImages.class, "test.gallery");
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/1")));
		StartTest.waitFor(() -> server.shop().optJSONArray("uploads") != null);
		Map<String, String> upload = server.received("/app.upload.html").get(0);
		assertEquals("upfile", upload.get("fileobj_name"));
		// _file_size must be positive, so bytes were read from the picked image.
		assertTrue(Integer.parseInt(upload.get("_file_size")) > 0);
		String stored = server.shop().getJSONArray("uploads").getJSONObject(0).getString("file");
		// The page gets return_app_path with the field name and /board/upload/ plus the stored
		// file name, slashes written as \/.
		StartTest.waitFor(() -> ("javascript:return_app_path(\"upfile\",\"\\/board\\/upload\\/" + stored + "\")")
				.equals(shadowOf(MainActivity.mainWebView).getLastEvaluatedJavascript()));
	}

	@Test
	public void theChatsUploadSendsThePickedImageAndHandsItsAddressToThePage() throws Exception {
		// Every argument is a string; the last one, 12, must come back as the upload's no. The
		// pick uses the same 10002 request code.
		callApp(MainActivity.mainWebView, "barotalkUpload", "www.sampleshop.example%2Fbaro%2Fupload.html", "upfile", "chat", "auth1", "u7", "12");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(10002, pick.requestCode);
		Robolectric.setupContentProvider(PickedImages.class, "test.gallery");
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/1")));
		// The chat answers by loading a barotalkCallBackMessage script holding /baro/files/ plus
		// the stored name.
		StartTest.waitFor(() -> lastUrl().startsWith("javascript:barotalkCallBackMessage("));
		JSONObject upload = server.shop().getJSONArray("chat_uploads").getJSONObject(0);
		assertEquals("12", upload.getString("no"));
		assertEquals("javascript:barotalkCallBackMessage(\"\\/baro\\/files\\/" + upload.getString("file") + "\");", lastUrl());
	}

	@Test
	public void withTheAdOnASecondBackOpensTheExitPopupAndItsYesEndsTheApp() throws Exception {
		// With reeket_ad Y the second back press starts PopupActivity for result 30005 instead of
		// finishing. RESULT_OK with end=Y then finishes.
		main = buildMain(new JSONObject().put("reeket_ad", "Y"));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowActivity.IntentForResult exit = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PopupActivity.class.getName(), exit.intent.getComponent().getClassName());
		assertEquals(30005, exit.requestCode);
		assertFalse(main.isFinishing());
		shadowOf(main).receiveResult(exit.intent, Activity.RESULT_OK, new Intent().putExtra("end", "Y"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void theManagersQuietTimeIsPickedAndSavedWhenTheMenuCloses() {
		openMenu();
		// The manager row turns PREF_MANAGER_VALUE to Y. Picked times show in the fields at once
		// but are written to prefs only when the menu closes, zero-padded as 07:30.
		main.findViewById(R.id.btn_alim_manager_setting).performClick();
		assertEquals("Y", new PrefStore(app).getString("PREF_MANAGER_VALUE", "N"));
		pickTime(R.id.start_edit, 22, 0);
		pickTime(R.id.end_edit, 7, 30);
		assertEquals("22:00", ((TextView) main.findViewById(R.id.start_edit)).getText().toString());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // closes the menu
		slide(60);
		assertEquals("22:00", new PrefStore(app).getString("PREF_MANAGER_START_VALUE", ""));
		assertEquals("07:30", new PrefStore(app).getString("PREF_MANAGER_END_VALUE", ""));
	}

	void pickTime(int field, int hour, int minute) {
		View input = main.findViewById(field);
		// An ACTION_UP touch on the field opens the TimePickerDialog; updateTime and then the
		// positive button set the time.
		main.onTouch(input, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aPagesFileInputGetsTheFilePickedInTheChooserOrTheCamerasPicture() {
		WebView web = MainActivity.mainWebView;
		// a device's public Pictures folder lies in its external storage (Robolectric puts them apart)
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
		Uri[][] given = { null };
		// A file input opens a chooser for result 10004, and a picked content Uri reaches the
		// page's callback as its single entry.
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> given[0] = uris, null);
		ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		assertEquals(10004, chooser.requestCode);
		Uri picked = Uri.parse("content://media/external/images/media/12");
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, given[0][0]);

		shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> given[0] = uris, null);
		chooser = shadowOf(main).getNextStartedActivityForResult();
		// The chooser's first initial intent is the camera, writing to a Uri under the app's
		// imageprovider authority. A result with no data hands that Uri to the page.
		Intent camera = ((Intent[]) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
		Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		assertEquals(app.getPackageName() + ".imageprovider", photo.getAuthority());
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null); // the camera wrote its picture there
		assertEquals(photo, given[0][0]);
		// The callback has already been answered; the test only needs this second result to
		// return.
		main.onActivityResult(10004, Activity.RESULT_OK, new Intent().setData(picked)); // a late result, as after the screen was made anew
	}

	@Test
	public void aPaymentAppReturnsThroughTheShopsSchemeToItsPage() {
		// A return through the shop's scheme with a url loads that page after 2 s.
		main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mk-sampleshop://return?url=" + Uri.encode("http://www.sampleshop.example/m/order_complete.html"))));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("http://www.sampleshop.example/m/order_complete.html", lastUrl());
		// An approval key without a url, whether Cancel3001 or OK, lands on the basket page.
		main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mk-sampleshop://return?approval_key=Cancel3001")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("http://www.sampleshop.example//m/basket.html", lastUrl());
		main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mk-sampleshop://return?approval_key=OK"))); // no page to return to
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("http://www.sampleshop.example//m/basket.html", lastUrl());
	}

	@Test
	public void aDownloadFromThePageGoesToTheDownloadManager() throws Exception {
		// Granted first so the download listener can hand the file to the DownloadManager.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(MainActivity.mainWebView).getDownloadListener().onDownloadStart(
				"http://www.sampleshop.example/files/guide.pdf", "Mozilla", "attachment; filename=guide.pdf", "application/pdf", 1024);
		DownloadManager downloads = app.getSystemService(DownloadManager.class);
		assertEquals(0, shadowOf(downloads).getRequestCount()); // the file's name is asked for without holding the screen
		StartTest.waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
		// The request keeps the page's URL unchanged.
		assertEquals(Uri.parse("http://www.sampleshop.example/files/guide.pdf"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
		assertEquals(app.getString(R.string.downloading_txt), ShadowToast.getTextOfLatestToast());

		shadowOf(MainActivity.mainWebView).getDownloadListener().onDownloadStart( // the server names the file
				"http://www.sampleshop.example/board/download.html?name=guide.pdf", "Mozilla", "", "application/pdf", 1024);
		StartTest.waitFor(() -> shadowOf(downloads).getRequestCount() == 2);
		// The second request's title must be guide.pdf, which did not come from a
		// Content-Disposition header since that was empty.
		assertEquals("guide.pdf", shadowOf(shadowOf(downloads).getRequest(1)).getTitle());
	}

	@Test
	public void thePageOpensALinkInTheExternalBrowser() throws Exception {
		// outbrowser starts a VIEW intent with the given URL.
		callApp(MainActivity.mainWebView, "outbrowser", "https://www.sampleshop.example/event/");
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://www.sampleshop.example/event/"), browser.getData());
	}

	@Test
	public void aLongPressOnAPageImageOffersToCopyItsAddress() {
		WebView web = MainActivity.mainWebView;
		WebView.HitTestResult image = new WebView.HitTestResult();
		image.setType(WebView.HitTestResult.IMAGE_TYPE);
		image.setExtra("http://www.sampleshop.example/shopimages/sampleshop/powerapp_p7.png");
		shadowOf(web).setHitTestResult(image);
		shadowOf(web).getOnLongClickListener().onLongClick(web); // WebView's own long press goes to its provider
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// An image hit offers three choices; the one at position 1 copies the image address to the
		// clipboard.
		assertEquals(3, menu.getListView().getAdapter().getCount());
		menu.getListView().performItemClick(null, 1, 1);
		ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
		assertEquals("http://www.sampleshop.example/shopimages/sampleshop/powerapp_p7.png", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void withTheBarHiddenTheTooltipShowsOnceAndASwipeOpensTheMenu() throws Exception {
		// bottom_display G hides the bottom bar and shows TooltipDialog once, recorded in
		// PREF_TOOLTIP. A leftward swipe on its image, from x 800 to 400, closes it and opens the
		// menu, and the frames finish the slide.
		main = buildMain(new JSONObject().put("bottom_display", "G"));
		assertEquals(View.GONE, main.findViewById(R.id.bottomLayout).getVisibility());
		Dialog tip = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TooltipDialog).findFirst().get();
		assertTrue(new PrefStore(app).getBoolean("PREF_TOOLTIP", false));
		View image = tip.findViewById(R.id.tooltip_imageView);
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 800, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 400, 100, 0));
		assertTrue(!tip.isShowing());
		DrawerLayout drawer = slide(60);
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
	}

	@Test
	public void turningAlertsOnInTheInboxOpensTheMenuAndTurnsPushOn() {
		// The inbox is started for request 1000. Its result, delivered as code 1000 with
		// isNotiSettingY true, opens the menu and turns push on; 90 frames give the slide time.
		main.startActivityForResult(new Intent(main, PushHistoryActivity.class), 1000);
		ShadowActivity.IntentForResult inbox = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(inbox.intent, 1000, new Intent().putExtra("isNotiSettingY", true));
		DrawerLayout drawer = slide(90);
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
		assertEquals("Y", new PrefStore(app).getString("PREF_ALIM_VALUE", "N"));
	}

	@Test
	public void theAlertOnPopupOfTheFourthPageTurnsPushOnAndKeepsItsBenefitInTheInbox() throws Exception {
		// use_alerton YES with coupon count 5. The first-start dialog is cancelled, then four
		// finished pages make the app offer AlimOnAlertPopupActivity for request 6666.
		main = buildMain(new JSONObject().put("use_alerton", "YES").put("alerton_couponnum", "5"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick(); // not at the first start
		WebView web = MainActivity.mainWebView;
		for (int page = 0; page < 4; page++) {
			shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.sampleshop.example/m/");
		}
		ShadowActivity.IntentForResult offer = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(6666, offer.requestCode);
		AlimOnAlertPopupActivity popup = Robolectric.buildActivity(AlimOnAlertPopupActivity.class, offer.intent).setup().get();
		popup.findViewById(R.id.alimOnPopup_agree).performClick();
		// The popup's own result is handed back to main. Agreeing in the next dialog turns push
		// on, opens the inbox and stores a push keyed 5|makepowerapp, the coupon count before the
		// bar.
		shadowOf(main).receiveResult(offer.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Y", new PrefStore(app).getString("PREF_ALIM_VALUE", "N"));
		ShadowActivity.IntentForResult inbox = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PushHistoryActivity.class.getName(), inbox.intent.getComponent().getClassName());
		android.database.Cursor benefit = PushTest.pushes(app);
		assertTrue(benefit.moveToFirst());
		assertEquals("5|makepowerapp", benefit.getString(benefit.getColumnIndex("key")));
	}

	@Test
	public void thePagesMemberLinksJoinLogInAndModifyTheMember() throws Exception {
		// powerappReg loads the join contract page.
		assertTrue(route("powerapp://powerappReg"));
		assertEquals("http://www.sampleshop.example/m/join_contract.html", lastUrl());

		String key = "YOUR_AES_KEY";
		// The login link carries the secure keys, a percent-encoded name, a return URL and
		// encrypted u_id and u_name. The stored id and name come from the decrypted values, and
		// after 500 ms the member login page loads with auto_login=Y.
		assertTrue(route("powerapp://login?msecure_key=k1&mkey=m1&user_id=user01&user_name=%C8%AB%B1%E6%B5%BF&returnurl=/m/mypage.html"
				+ "&u_id=" + java.net.URLEncoder.encode(CryptoUtil.encrypt("user01", key), "UTF-8")
				+ "&u_name=" + java.net.URLEncoder.encode(CryptoUtil.encrypt("홍길동", key), "UTF-8")));
		PrefStore pref = new PrefStore(app);
		assertEquals("user01", pref.getString("PREF_USER_ID", ""));
		assertEquals("홍길동", pref.getString("PREF_USER_NAME", ""));
		assertTrue(AppState.getInstance().isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("http://www.sampleshop.example/m/member.html?type=login&msecure_key=k1&mkey=m1&auto_login=Y&returnurl=/m/mypage.html", lastUrl());

		// modify updates the stored name and loads its return URL joined to the site URL.
		route("powerapp://modify?user_name=%C8%AB%B1%E6%BC%F8&returnurl=m/mypage.html"
				+ "&u_id=" + java.net.URLEncoder.encode(CryptoUtil.encrypt("user01", key), "UTF-8")
				+ "&u_name=" + java.net.URLEncoder.encode(CryptoUtil.encrypt("홍길순", key), "UTF-8"));
		assertEquals("홍길순", pref.getString("PREF_USER_NAME", ""));
		assertEquals("http://www.sampleshop.example/m/mypage.html", lastUrl());

		String noId = "powerapp://modify?user_name=%C8%AB%B1%E6%BC%F8&returnurl=m/mypage.html&u_id=AAAA&u_name=AAAA"; // an id that does not decrypt
		route(noId);
		// Sent through both shouldOverrideUrlLoading overloads, the request one and the String
		// one; the stored id must still be user01 afterwards.
		shadowOf(MainActivity.mainWebView).getWebViewClient().shouldOverrideUrlLoading(MainActivity.mainWebView, noId);
		assertEquals("user01", pref.getString("PREF_USER_ID", ""));
	}

	@Test
	public void adAndYouTubeLinksOpenOutsideTheShop() {
		// A powerappad link opens its load_url, percent-decoded, outside the app.
		assertTrue(route("powerappad://powerappAD?load_url=http%3A%2F%2Fad.example%2Fevent"));
		assertEquals(Uri.parse("http://ad.example/event"), shadowOf(app).getNextStartedActivity().getData());
		WebView web = MainActivity.mainWebView;
		// A YouTube watch URL starting in the page is handed to the YouTube app's package.
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.youtube.com/watch?v=abc", null);
		assertEquals("com.google.android.youtube", shadowOf(app).getNextStartedActivity().getPackage());
	}

	/** A browser on the device that offers Custom Tabs: its viewer and its tabs service, bound as the browser answers. */
	void installCustomTabsBrowser() {
		// A browser whose Viewer handles https and whose Tabs service answers the Custom Tabs
		// action. Binding returns this minimal service's binder so the app's connection to it
		// succeeds.
		ComponentName viewer = new ComponentName("com.example.browser", "com.example.browser.Viewer");
		ComponentName tabs = new ComponentName("com.example.browser", "com.example.browser.Tabs");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		StartTest.install(app, viewer, web);
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(tabs);
		shadowOf(app.getPackageManager()).addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
		shadowOf(app).setComponentNameAndServiceForBindService(tabs, new CustomTabsService() {
			protected boolean warmup(long flags) { return true; }
			protected boolean newSession(CustomTabsSessionToken session) { return true; }
			protected boolean mayLaunchUrl(CustomTabsSessionToken session, Uri url, Bundle extras, List<Bundle> others) { return true; }
			protected Bundle extraCommand(String name, Bundle args) { return null; }
			protected boolean updateVisuals(CustomTabsSessionToken session, Bundle bundle) { return false; }
			protected boolean requestPostMessageChannel(CustomTabsSessionToken session, Uri origin) { return false; }
			protected int postMessage(CustomTabsSessionToken session, String message, Bundle extras) { return 0; }
			protected boolean validateRelationship(CustomTabsSessionToken session, int relation, Uri origin, Bundle extras) { return false; }
			protected boolean receiveFile(CustomTabsSessionToken session, Uri uri, int purpose, Bundle extras) { return false; }
		}.onBind(new Intent()));
	}

	@Test
	public void facebookLoginOpensInTheBrowsersCustomTab() {
		String login = "https://www.facebook.com/dialog/oauth?client_id=1&redirect_uri=http%3A%2F%2Fwww.sampleshop.example%2Fm%2F";
		assertTrue(route(login)); // no browser with custom tabs: the page opens it
		assertEquals(login, lastUrl());
		installCustomTabsBrowser();
		// With that browser present, the login URL is taken over and opened in the browser's
		// package with the same data.
		assertTrue(route(login));
		shadowOf(Looper.getMainLooper()).idle();
		Intent tab = shadowOf(app).getNextStartedActivity();
		assertEquals("com.example.browser", tab.getPackage());
		assertEquals(Uri.parse(login), tab.getData());
	}

	@Test
	public void thePageGetsTheOneTimeKeyTheReferrerTheDevicesSafetyAndTheLoginState() throws Exception {
		PrefStore pref = new PrefStore(app);
		// Each value is stored with its input time set to now, in that preference's own format.
		// The page then gets both back through return_powerapp_add_data.
		pref.putString("PREF_ONETIME_RKEY_VALUE", "19");
		pref.putString("PREF__ONETIME__RKEY_INPUT_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		pref.putString("PREF_REF_VALUE", "utm_source=ad");
		pref.putString("PREF_REF_INPUT_TIME", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		callApp(MainActivity.mainWebView, "powerappPushRkey");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:return_powerapp_add_data('19' , 'utm_source=ad');", shadowOf(MainActivity.mainWebView).getLastEvaluatedJavascript());

		// With no SIM, the usim check answers N.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		callApp(MainActivity.mainWebView, "powerapp_check_usim");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:return_powerapp_check_usim('N');", shadowOf(MainActivity.mainWebView).getLastEvaluatedJavascript());

		// A Y login state enables AppState and sets auto login to Y.
		answerLoginState("Y");
		assertTrue(AppState.getInstance().isEnabled());
		assertEquals("Y", pref.getString("PREF_AUTOLOGIN_VALUE", "N"));
	}

	/** The page's answer to checkPowerappLoginState(), as its script hands it to the interface. */
	void answerLoginState(String check) throws Exception {
		// The login state and a key are passed as the page's script would pass them.
		callApp(MainActivity.mainWebView, "checkPowerappLoginState", check, "key-user01");
		// the member's values come back on the main thread of this screen, not the next test's
		StartTest.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().endsWith("UserInfoThread")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theMenuRowsOpenTheirPagesAndThoseForMembersAskThePageFirst() throws Exception {
		openMenu();
		main.findViewById(R.id.btn_join).performClick();
		// Plain rows load their pages; the event row's URL has the double slash of site URL plus
		// /m/ plus its path.
		assertEquals("http://www.sampleshop.example/m/join_contract.html", lastUrl());
		main.findViewById(R.id.btn_update).performClick();
		assertEquals("http://www.sampleshop.example/m/join_us.html", lastUrl());
		main.findViewById(R.id.btn_event).performClick();
		assertEquals("http://www.sampleshop.example//m/product_list.html?xcode=050", lastUrl());

		// Member-only rows first ask the page through checkPowerappLoginState(). Only after a Y
		// answer does QnA load its mypage URL, 2 s later, and delivery start DeliveryActivity.
		main.findViewById(R.id.btn_qna).performClick();
		assertEquals("javascript:checkPowerappLoginState();", shadowOf(MainActivity.mainWebView).getLastEvaluatedJavascript());
		answerLoginState("Y");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("http://www.sampleshop.example/m/mypage.html?mypage_type=mym2mwrite", lastUrl());
		main.findViewById(R.id.btn_delivery).performClick();
		answerLoginState("Y");
		assertEquals(DeliveryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btn_push).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PushHistoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btn_alim_keyword).performClick();
		assertEquals(KeywordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// With auto login N and a page off the shop's site, delivery cannot ask the page. It loads
		// the login page with the current URL, encoded, as return_url.
		new PrefStore(app).putString("PREF_AUTOLOGIN_VALUE", "N");
		MainActivity.mainWebView.loadUrl("https://talk.example/chat.html"); // a page off the shop's site has no script to ask
		main.findViewById(R.id.btn_delivery).performClick();
		assertEquals("http://www.sampleshop.example/m/login.html?return_url=" + Uri.encode("https://talk.example/chat.html"), lastUrl());
	}

	/** A basket as the page hands it: EUC-KR url-encoded, then Base64 three times. */
	static String basket(String json) throws Exception {
		// EUC-KR URL-encoding first, then three rounds of Base64 without wrapping, each round
		// encoding the previous round's bytes. The result is ASCII, so decoding it as UTF-8
		// changes nothing.
		byte[] basket = java.net.URLEncoder.encode(json, "EUC-KR").getBytes("EUC-KR");
		for (int round = 0; round < 3; round++) basket = android.util.Base64.encode(basket, android.util.Base64.NO_WRAP);
		return new String(basket, "UTF-8");
	}

	@Test
	public void thePagesSearchesAndBasketsReachTheAppLogOnceADay() throws Exception {
		WebView web = MainActivity.mainWebView;
		// A finished search page makes the app read the search box by script. The answer is logged
		// as type Y with the query encoded as shown.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.sampleshop.example/m/search.html");
		shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"니트\""); // the page's search box
		StartTest.waitFor(() -> server.received("/api/basket_info2.html").stream()
				.anyMatch(r -> "Y".equals(r.get("type")) && "%EB%8B%88%ED%8A%B8".equals(r.get("q"))));

		// For a category basket the app stores the deepest category that has a name: cSname is
		// empty, so cMname.
		callApp(web, "basket_call", basket("{\"cXname\":\"의류\",\"cMname\":\"니트\",\"cSname\":\"\"}"));
		assertEquals("니트", new PrefStore(app).getString("PREF_MANTOMANPUSH_CNAME", null)); // the deepest category named
		// Two step B baskets may send only one type N log. The extra 300 ms gives a second log
		// time to arrive before the count is checked.
		callApp(web, "basket_call", basket("{\"step\":\"B\"}"));
		callApp(web, "basket_call", basket("{\"step\":\"B\"}"));
		StartTest.waitFor(() -> server.received("/api/basket_info2.html").stream().anyMatch(r -> "N".equals(r.get("type"))));
		Thread.sleep(300);
		assertEquals(1, server.received("/api/basket_info2.html").stream().filter(r -> "N".equals(r.get("type"))).count());
	}

	@Test
	public void theLocationAlertRowAsksForLocationKeepsTheAnswerAndSetsTheLocationAlarm() {
		// The shop's default settings must turn offline push on for this row to act.
		assertEquals("true", AppConfig.settings.get(AppConfig.useOfflinePushKey));
		openMenu();
		main.findViewById(R.id.btn_alim_location_setting).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		// The row requests location permissions with code 128. Granting both with GPS on stores Y
		// and schedules an activity PendingIntent for LocationAlarmActivity.
		assertEquals(128, asked.requestCode);
		shadowOf(app.getSystemService(android.location.LocationManager.class)).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		int[] granted = { android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED };
		main.onRequestPermissionsResult(128, asked.requestedPermissions, granted);
		assertEquals("Y", new PrefStore(app).getString("PREF_LOCATION_VALUE", "N"));
		android.app.AlarmManager alarms = app.getSystemService(android.app.AlarmManager.class);
		android.app.PendingIntent alarm = shadowOf(alarms).peekNextScheduledAlarm().operation;
		assertEquals(notification.LocationAlarmActivity.class.getName(), shadowOf(alarm).getSavedIntent().getComponent().getClassName());
		assertTrue(shadowOf(alarm).isActivityIntent());
		// Denying both stores N and leaves no alarm scheduled.
		int[] denied = { android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED };
		main.onRequestPermissionsResult(128, asked.requestedPermissions, denied);
		assertEquals("N", new PrefStore(app).getString("PREF_LOCATION_VALUE", "Y"));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}
}
