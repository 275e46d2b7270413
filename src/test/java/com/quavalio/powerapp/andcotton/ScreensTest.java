/*
 * Drives the screens other than the main one under Robolectric against the stub platform server.
 * setUp starts the server and the device, launches MainActivity through StartTest.startMain and
 * waits until AppConfig.settings is loaded, since several screens read it. The bookmark helper
 * writes rows straight through PushDbHelper, so list tests start from a known set. Each test
 * clicks views and then reads the WebView shadows, toasts, dialogs, started intents and the
 * requests the server received.
 */
package com.quavalio.powerapp.andcotton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.PrefStore;
import bookmark.BookmarkDialog;
import database.PushDbHelper;
import com.quavalio.powerapp.andcotton.powerfolder.BookMarkActivity;
import stub.ShopPlatformServer;

/** The screens beside the main one: bookmarks, delivery tracking, find ID/password, the exit popup. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	ShopPlatformServer server;
	Application app;
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = ShopPlatformServer.start();
		app = StartTest.device();
		main = StartTest.startMain(app);
		// Settings arrive asynchronously after start; the sharing test later writes a key into
		// this same map.
		StartTest.waitFor(() -> AppConfig.settings != null);
	}

	@Test
	public void aBookmarkAddedFromTheDialogShowsInTheListAndATapLoadsIt() throws Exception {
		MainActivity.IdleHandler handler = main.new IdleHandler(); // the main screen, behind the expiry check
		// Both messages are queued, and they are handled only when the main looper idles on the
		// next line.
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A bare Activity hosts the dialog, so the list screen it starts can be read from its
		// shadow.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		View content = LayoutInflater.from(host).inflate(R.layout.powerfolder_bookmark_dialog, null);
		BookmarkDialog dialog = new BookmarkDialog(host, content);
		dialog.setBookmarkData(-1, "가을 니트", "http://www.sampleshop.example/m/product.html?no=7", "http://www.sampleshop.example/shopimages/sampleshop/powerapp_p7.png", true);
		dialog.show();
		// Complete, then OK on the confirm dialog, saves the bookmark and opens the list.
		content.findViewById(R.id.powerFolderBookmarkDialog_completeLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.powerFolderBookmarkDialog_confirm_okLayout).performClick();
		Intent list = shadowOf(host).getNextStartedActivity();
		assertEquals(BookMarkActivity.class.getName(), list.getComponent().getClassName());

		BookMarkActivity bookmarks = Robolectric.buildActivity(BookMarkActivity.class, list).setup().get();
		ListView rows = bookmarks.findViewById(R.id.bookmarkActivity_listView);
		// Exactly one row: the bookmark just saved.
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("가을 니트", ((TextView) row.findViewById(R.id.bookmarkActivity_row_title)).getText().toString());
		// Tapping a row loads its url into MainActivity's static WebView and finishes the list.
		row.findViewById(R.id.bookmarkActivity_contents).performClick();
		assertEquals("http://www.sampleshop.example/m/product.html?no=7", shadowOf(MainActivity.mainWebView).getLastLoadedUrl());
		assertTrue(bookmarks.isFinishing());
	}

	@Test
	public void deliveryTrackingHandsTheLastThreeMonthsFromThePlatformToThePage() throws Exception {
		new PrefStore(app).putString("PREF_USER_ID", "user01");
		DeliveryActivity delivery = Robolectric.buildActivity(DeliveryActivity.class).setup().get();
		WebView page = delivery.findViewById(R.id.mWebView);
		// Calling onPageFinished directly runs the lookup that a real page load would run.
		shadowOf(page).getWebViewClient().onPageFinished(page, "https://app.example/api/delivery/delivery.html");
		StartTest.waitFor(() -> shadowOf(page).getLastEvaluatedJavascript() != null);
		// The result reaches the page as an insertData call with a JSON array of objects.
		assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("javascript:insertData([{"));
		assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("123456789012"));

		List<Map<String, String>> asked = server.received("/list/API/powerapp_info.html");
		// The newest request to the endpoint is the one this lookup made.
		Map<String, String> lookup = asked.get(asked.size() - 1);
		Calendar threeMonthsAgo = Calendar.getInstance();
		threeMonthsAgo.add(Calendar.MONTH, -3);
		// start_date is today minus three months, in the yyyyMMdd form.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(threeMonthsAgo.getTime()), lookup.get("start_date"));
	}

	@Test
	public void pastDatePartsAreAValidDateMonthsBack() {
		// Year, month and day come back as separate strings. Joined, they must equal the date
		// three months back, zero-padded as yyyyMMdd.
		List<String> parts = CommonUtils.getPastDateParts(3);
		Calendar expected = Calendar.getInstance();
		expected.add(Calendar.MONTH, -3);
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(expected.getTime()), parts.get(0) + parts.get(1) + parts.get(2));
		int month = Integer.parseInt(parts.get(1));
		// The range check catches a zero-based Calendar month, for example January as 0.
		assertTrue(month >= 1 && month <= 12);
	}

	@Test
	public void findIdPasswordShowsThePlatformsAnswerOrAsksForTheMissingField() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.findViewById(R.id.btn_ok).performClick();
		// With the name empty, a toast asks for the name.
		assertEquals(app.getString(R.string.inputName_txt), ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.edit_name)).setText("홍길동");
		((EditText) search.findViewById(R.id.edit_email)).setText("other@sampleshop.example");
		search.findViewById(R.id.btn_ok).performClick();
		TextView state = search.findViewById(R.id.search_state);
		// A name and email the server does not match: the state text shows its no-match message.
		StartTest.waitFor(() -> state.getText().toString().equals("일치하는 회원 정보가 없습니다."));

		((EditText) search.findViewById(R.id.edit_email)).setText("hong@sampleshop.example");
		search.findViewById(R.id.btn_ok).performClick();
		// A matching email: the answer appears in an alert that contains the address.
		StartTest.waitFor(() -> StartTest.alertText() != null && StartTest.alertText().contains("hong@sampleshop.example"));
	}

	@Test
	public void theExitPopupAnswersEndYes() {
		PopupActivity popup = Robolectric.buildActivity(PopupActivity.class).setup().get();
		popup.findViewById(R.id.btn_ok).performClick();
		// OK gives RESULT_OK with end set to Y and finishes the popup.
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
		assertEquals("Y", shadowOf(popup).getResultIntent().getStringExtra("end"));
		assertTrue(popup.isFinishing());
	}

	/**
	 * Adds count bookmarks numbered 1 to count, each titled and linked by its number and with no
	 * picture, then closes the helper.
	 */
	static void bookmark(Application app, int count) {
		PushDbHelper db = new PushDbHelper(app);
		db.open();
		for (int i = 1; i <= count; i++) db.addBookmark("상품 " + i, "http://www.sampleshop.example/m/product.html?no=" + i, null);
		db.close();
	}

	@Test
	public void bookmarksComeTenAPageNewestFirst() {
		bookmark(app, 12);
		BookMarkActivity list = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.bookmarkActivity_listView);
		// The first page holds 10 of the 12 rows, newest first, so the top title is the 12th.
		assertEquals(10, rows.getAdapter().getCount());
		assertEquals("상품 12", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.bookmarkActivity_row_title)).getText().toString());
		// Loading from 10 appends the remaining 2 rows to the same adapter.
		list.loadBookmarks(10, false);
		assertEquals(12, rows.getAdapter().getCount());
	}

	@Test
	public void aBookmarksTitleIsModifiedAndAllAreDeletedInEditMode() {
		bookmark(app, 2);
		BookMarkActivity list = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.bookmarkActivity_listView);
		// In edit mode, the row's share button opens the modify dialog instead of the share
		// targets.
		list.findViewById(R.id.bookmarkActivity_tvEdit).performClick();
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.bookmarkActivity_row_share).performClick();
		Dialog modify = ShadowDialog.getLatestDialog();
		((EditText) modify.findViewById(R.id.powerFolderBookmarkDialog_titleEt)).setText("겨울 코트");
		modify.findViewById(R.id.powerFolderBookmarkDialog_completeLayout).performClick();
		// The new title is shown in the same top row.
		assertEquals("겨울 코트", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.bookmarkActivity_row_title)).getText().toString());

		list.findViewById(R.id.bookmarkActivity_tvAllCheck).performClick();
		// Select all, then delete, removes every stored bookmark.
		list.findViewById(R.id.bookmarkActivity_tvDelete).performClick();
		PushDbHelper db = new PushDbHelper(app);
		db.open();
		assertEquals(0, db.getBookmarks(0).getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.bookmarkActivity_tvEmptyMessage).getVisibility());
		// The adapter is emptied too, not only the database.
		assertEquals(0, rows.getAdapter().getCount()); // the deleted rows are gone from the list too
	}

	@Test
	public void shareOpensTheSharerPageAndHandsOtherSchemesToTheirApps() {
		Intent share = new Intent(app, ShareActivity.class).putExtra("url", "https://www.facebook.com/sharer/sharer.php?u=http://www.sampleshop.example/m/");
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		WebView page = activity.findViewById(R.id.webView);
		// The sharer url is opened through a window.open JavaScript url rather than loaded
		// directly.
		assertEquals("javascript:window.open('https://www.facebook.com/sharer/sharer.php?u=http://www.sampleshop.example/m/')", shadowOf(page).getLastLoadedUrl());
		// Other schemes return true and are started as an activity carrying that uri.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "kakaolink://send?x=1"));
		assertEquals("kakaolink", shadowOf(activity).getNextStartedActivity().getData().getScheme());
		shadowOf(app).checkActivities(true); // a scheme that no app on the device takes
		// Still true, even though no app takes the scheme; checking is switched off again
		// afterwards.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "bandapp://create?x=1"));
		shadowOf(app).checkActivities(false);

		ShareActivity delivery = Robolectric.buildActivity(ShareActivity.class, new Intent(share).putExtra("type", "delivery")).setup().get();
		delivery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With type delivery, back finishes the screen.
		assertTrue(delivery.isFinishing());
	}

	@Test
	public void theInAppWebScreenShowsItsTitleAndTheMapAtTheGivenPlace() {
		Intent map = new Intent(app, CommonWebView.class).putExtra("isMap", true).putExtra("mTitle", "강남점")
				.putExtra("mUrl", "http://pushapp2.example/api/map.html").putExtra("latitude", 37.5).putExtra("longitude", 127.0);
		CommonWebView screen = Robolectric.buildActivity(CommonWebView.class, map).setup().get();
		assertEquals("강남점", ((TextView) screen.findViewById(R.id.commonWebView_title)).getText().toString());
		// latitude and longitude are appended to mUrl as query parameters, because isMap is true.
		assertEquals("http://pushapp2.example/api/map.html?latitude=37.5&longitude=127.0",
				shadowOf((WebView) screen.findViewById(R.id.commonWebView_webView)).getLastLoadedUrl());
		screen.findViewById(R.id.commonWebView_close).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theSmallScreensShowTheirPageTextAndClose() {
		Intent zoom = new Intent(app, PopupWebview.class).putExtra("mTitle", "확대 보기").putExtra("mUrl", "http://www.sampleshop.example/m/product_detail.html?no=7");
		PopupWebview popup = Robolectric.buildActivity(PopupWebview.class, zoom).setup().get();
		assertEquals("http://www.sampleshop.example/m/product_detail.html?no=7", shadowOf((WebView) popup.findViewById(R.id.common_webview)).getLastLoadedUrl());
		assertEquals("확대 보기", ((TextView) popup.findViewById(R.id.text_top)).getText().toString());

		OpenSourceActivity licences = Robolectric.buildActivity(OpenSourceActivity.class).setup().get();
		// The licence text starts with the first licence string resource.
		assertTrue(((TextView) licences.findViewById(R.id.source_text)).getText().toString().startsWith(app.getString(R.string.open_sourceAUIL)));

		NetworkErrorActivity offline = Robolectric.buildActivity(NetworkErrorActivity.class).setup().get();
		offline.findViewById(R.id.activityNetworkError_btnRetry).performClick();
		// Retry finishes the offline screen.
		assertTrue(offline.isFinishing());
	}

	@Test
	public void aBookmarkIsSharedToKakaoByTheSharePageAndToFacebookThroughTheShareScreen() {
		// The JavaScript key is read from settings and passed as the first argument of sendToText.
		AppConfig.settings.put(AppConfig.kakaoJsKeyName, "kakao-js-key");
		bookmark(app, 1);
		BookMarkActivity list = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.bookmarkActivity_listView);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.bookmarkActivity_row_share).performClick();
		// Share opens a popup window of targets, read here from the application's latest popup.
		View shareTo = shadowOf(app).getLatestPopupWindow().getContentView();
		shareTo.findViewById(R.id.kakao_linear).performClick();
		WebView sharePage = list.findViewById(R.id.bookmarkActivity_share_webview);
		assertTrue(shadowOf(sharePage).getLastEvaluatedJavascript().startsWith("javascript:sendToText('kakao-js-key',"));
		shareTo.findViewById(R.id.facebook_linear).performClick();
		Intent share = shadowOf(list).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The bookmark url is passed through Uri.encode before it is appended to the sharer
		// address.
		assertEquals("https://www.facebook.com/sharer.php?u=" + Uri.encode("http://www.sampleshop.example/m/product.html?no=1"), share.getStringExtra("url"));
	}
}
