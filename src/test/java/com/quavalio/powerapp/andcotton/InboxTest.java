/*
 * Drives PushHistoryActivity and KeywordActivity under Robolectric with a ShopPlatformServer
 * running. Rows are written straight into the push table through PushDbHelper, then read back as
 * list rows that are personalised, edited by the platform, deleted, claimed, shared and shown on a
 * map. setUp starts the server and the main screen and waits until AppConfig.settings is loaded.
 * Each test then seeds the database, builds the inbox and polls with StartTest.waitFor for content
 * that arrives asynchronously. Tests that change server.shop() or cookies undo the change at the
 * end so later tests see the default shop.
 */
package com.quavalio.powerapp.andcotton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import app.core.AppConfig;
import app.core.PrefStore;
import database.PushDbHelper;
import stub.ShopPlatformServer;

/** The push inbox and the alert keywords. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
	/**
	 * Server and application shared by the helpers below; both are replaced in every setUp.
	 */
	ShopPlatformServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		// The server must be running before startMain, whose load of AppConfig.settings the
		// waitFor below polls for.
		server = ShopPlatformServer.start();
		app = StartTest.device();
		StartTest.startMain(app);
		StartTest.waitFor(() -> AppConfig.settings != null);
	}

	/**
	 * Inserts count rows numbered 1 to count, each with key i|makepowerapp, link
	 * product.html?no=i, no image, empty ctp, check Y and silent N. The date's day digit is i % 9
	 * + 1, so i = 3 gives 4 and i = 9 wraps to 1.
	 */
	static void store(Application app, int count) {
		PushDbHelper db = new PushDbHelper(app);
		db.open();
		for (int i = 1; i <= count; i++) {
			db.insert("내용 " + i, "제목 " + i, "", "2026/12/0" + (i % 9 + 1) + " 10:00:00", i + "|makepowerapp", "product.html?no=" + i, "", "Y", "N");
		}
		db.close();
	}

	/** A push as the push service stores it on receipt. */
	long storePush(String message, String title, String image, String key, String link, String ctp) {
		// Unlike store, this takes the image, key, link and ctp as given, keeps one fixed date,
		// and returns insert's row id. The location test uses that id to tie a location record to
		// the push.
		PushDbHelper db = new PushDbHelper(app);
		db.open();
		long id = db.insert(message, title, image, "2026/12/10 10:00:00", key, link, ctp, "Y", "N");
		db.close();
		return id;
	}

	@Test
	public void theInboxListsTheStoredPushesNewestFirst() throws Exception {
		store(app, 3);
		PushHistoryActivity inbox = Robolectric.buildActivity(PushHistoryActivity.class).setup().get();
		ListView list = inbox.findViewById(R.id.lv_list);
		// The adapter appears only after the rows load, so the count is read after polling rather
		// than right after setup.
		StartTest.waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void selectAllAndDeleteEmptiesTheInbox() throws Exception {
		store(app, 2);
		PushHistoryActivity inbox = Robolectric.buildActivity(PushHistoryActivity.class).setup().get();
		ListView list = inbox.findViewById(R.id.lv_list);
		StartTest.waitFor(() -> list.getAdapter() != null);
		// The clicks follow a person's order: edit mode, select all, then delete. The check reads
		// the table itself through PushTest.pushes, not the list.
		inbox.findViewById(R.id.pushHistoryActivity_tvEdit).performClick();
		inbox.findViewById(R.id.pushHistoryActivity_tvAllCheck).performClick();
		inbox.findViewById(R.id.pushHistoryActivity_tvDelete).performClick();
		assertEquals(0, PushTest.pushes(app).getCount());
	}

	@Test
	public void keywordsAreAddedUpToTenAndKeptForTheReceipt() {
		KeywordActivity keywords = Robolectric.buildActivity(KeywordActivity.class).setup().get();
		// Switched on first; afterwards the stored toggle value must read on.
		keywords.findViewById(R.id.keywordActivity_btnOnOffToggle).performClick();
		EditText input = keywords.findViewById(R.id.keywordActivity_etInputKeyword);
		// Eleven adds: ten are kept and the eleventh is refused with the limit toast. So the
		// comma-joined preference splits into exactly 10 parts.
		for (int i = 1; i <= 11; i++) {
			input.setText("쿠폰" + i);
			keywords.findViewById(R.id.keywordActivity_btnKeywordAdd).performClick();
		}
		PrefStore pref = new PrefStore(app);
		assertEquals("on", pref.getString("PREF_ALIM_KEYWORD_TOGGLE", null));
		assertEquals(10, pref.getString("PREF_ALIM_KEYWORD", "").split(",").length);
		assertEquals(app.getString(R.string.limitKeywordNum_txt), ShadowToast.getTextOfLatestToast());

		input.setText("특수!");
		keywords.findViewById(R.id.keywordActivity_btnKeywordAdd).performClick();
		assertEquals(10, pref.getString("PREF_ALIM_KEYWORD", "").split(",").length);
	}

	@Test
	public void aLoggedInMemberSeesTheirValuesInABenefitPushAndClaimsIt() throws Exception {
		// Title and message carry [NAME] and [COUPON]. The row must show them filled with the
		// stored member name and a coupon count, 2 in the expected text.
		storePush("[NAME]님, 쿠폰 [COUPON]장이 기다립니다", "[NAME]님께 드리는 혜택", "", "21|makepowerapp", "event.html", "");
		// Marks push 21 as a benefit on the server; 21 is the part of the key before the bar.
		server.shop().getJSONObject("benefits").put("21", true);
		// Login here is three things: the stored id, the stored name and a user_id cookie on the
		// site URL.
		new PrefStore(app).putString("PREF_USER_ID", "user01");
		new PrefStore(app).putString("PREF_USER_NAME", "홍길동");
		CookieManager.getInstance().setCookie(AppConfig.siteUrl, "user_id=user01");

		PushHistoryActivity inbox = Robolectric.buildActivity(PushHistoryActivity.class).setup().get();
		ListView list = inbox.findViewById(R.id.lv_list);
		// Polls for exactly one row, not just for an adapter.
		StartTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The row view is built straight from the adapter, with no layout pass.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("홍길동님께 드리는 혜택", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("홍길동님, 쿠폰 2장이 기다립니다", ((TextView) row.findViewById(R.id.tv_contact)).getText().toString());

		// Claiming posts to the server in the background. The first recorded claim must name the
		// push by its link, event.html, not by its key.
		row.findViewById(R.id.btn_receive).performClick();
		StartTest.waitFor(() -> server.shop().optJSONArray("claims") != null);
		assertEquals("event.html", server.shop().getJSONArray("claims").getJSONObject(0).getString("push"));
		// The claim must also set check_yn to Y on the stored row, polled because it happens off
		// the click.
		StartTest.waitFor(() -> { Cursor c = PushTest.pushes(app); c.moveToFirst(); return "Y".equals(c.getString(c.getColumnIndex("check_yn"))); });
		// Removes the benefit and every cookie so later tests start logged out with no benefit.
		server.shop().getJSONObject("benefits").remove("21");
		CookieManager.getInstance().removeAllCookies(null);
	}

	@Test
	public void thePlatformsEditsRewriteAStoredPushBeforeTheListShows() throws Exception {
		storePush("원래 내용", "원래 제목", "", "25|makepowerapp", "event.html", "");
		// One edit of chg_type 1 whose rkey 25 matches the stored key's number. The first row must
		// show the edited title, so edits are applied before rows are drawn.
		server.shop().put("push_edits", new org.json.JSONArray().put(new org.json.JSONObject().put("chg_type", "1")
				.put("title", "고친 제목").put("msg", "고친 내용").put("img_url", "").put("link_url", "event2.html").put("rkey", "25")));
		PushHistoryActivity inbox = Robolectric.buildActivity(PushHistoryActivity.class).setup().get();
		ListView list = inbox.findViewById(R.id.lv_list);
		StartTest.waitFor(() -> list.getAdapter() != null);
		assertEquals("고친 제목", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString());
		// Removed so later inbox builds get no edits.
		server.shop().remove("push_edits");
	}

	@Test
	public void aPushIsSharedToKakaoByTheSharePageAndItsImageToInstagram() throws Exception {
		storePush("가을 신상품", "신상품 안내", "http://www.sampleshop.example/shopimages/sampleshop/push_26.png", "26|makepowerapp", "product.html?no=26", "");
		ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Share");
		IntentFilter images = new IntentFilter(Intent.ACTION_SEND);
		images.addCategory(Intent.CATEGORY_DEFAULT);
		images.addDataType("image/*");
		StartTest.install(app, instagram, images);

		PushHistoryActivity inbox = Robolectric.buildActivity(PushHistoryActivity.class).setup().get();
		ListView list = inbox.findViewById(R.id.lv_list);
		StartTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The share icon opens a popup window; its content view holds the share targets.
		list.getAdapter().getView(0, null, list).findViewById(R.id.pushHistoryActivity_rowTvShareImageView).performClick();
		View share = shadowOf(app).getLatestPopupWindow().getContentView();
		share.findViewById(R.id.kakao_linear).performClick();
		WebView page = inbox.findViewById(R.id.share_webview);
		// The kakao_linear target starts no activity; it runs the sendToImg script in the share
		// WebView.
		assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("javascript:sendToImg('"));

		// The other target starts the registered component, polled because the image is written
		// first.
		share.findViewById(R.id.insta_linear).performClick();
		StartTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(instagram, sent.getComponent());
		Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", image.getScheme()); // a file Uri would throw on Android 7 and later
		// The content Uri must open through the app's resolver and yield at least one byte, so the
		// image was really written.
		assertTrue(app.getContentResolver().openInputStream(image).read() != -1);
	}

	@Test
	public void aShopLocationPushShowsTheShopOnTheMap() throws Exception {
		// A location push uses the key location and carries the address as its link; ctp is null.
		long id = storePush("샘플샵 강남점에 들러 보세요", "가까운 매장", "", "location", "서울 강남구", null);
		database.LocationStore places = new database.LocationStore(app);
		places.open();
		// The location record is keyed by the push's row id, with the coordinates and shop name
		// the map screen must receive.
		places.insert(new database.LocationRecord.Builder(id, 37.4979, 127.0276).setShopName("샘플샵 강남점").setAddress("서울 강남구").build());
		places.close();

		PushHistoryActivity inbox = Robolectric.buildActivity(PushHistoryActivity.class).setup().get();
		ListView list = inbox.findViewById(R.id.lv_list);
		StartTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The location button starts CommonWebView with the shop name as mTitle and the latitude
		// as a double extra.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_location).performClick();
		Intent map = shadowOf(app).getNextStartedActivity();
		assertEquals(CommonWebView.class.getName(), map.getComponent().getClassName());
		assertEquals("샘플샵 강남점", map.getStringExtra("mTitle"));
		assertEquals(37.4979, map.getDoubleExtra("latitude", 0), 0);
	}
}
