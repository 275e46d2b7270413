/*
 * Feeds RemoteMessages built by push and control into MyFirebaseMessagingService under
 * Robolectric. It then checks the stored pushes, the badge count, the posted notifications and
 * what the stub platform server received. setUp starts the server and the device and grants
 * permissions. It also shifts the default time zone so the local clock reads about noon, and
 * tearDown restores the zone saved at construction. Tap tests carry the saved intent through
 * NotificationReceiveActivity, IntroActivity and MainActivity. Other tests cover the
 * alert-on-offer popup, the keep-alive alarm, the location alarm, the manager's quiet time and the
 * older GCM work service. Asynchronous work is awaited by idling the main looper or polling
 * StartTest.waitFor.
 */
package com.quavalio.powerapp.andcotton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.AppConfig;
import com.quavalio.powerapp.andcotton.smart.SmartService;
import app.core.PrefStore;
import database.LocationStore;
import database.PushDbHelper;
import notification.LocationAlarmActivity;
import stub.ShopPlatformServer;

/** Pushes as FCM delivers them to MyFirebaseMessagingService, and the tap on their notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * The stub server; tests read its received requests and its shop state to check what the app
	 * sent.
	 */
	ShopPlatformServer server;
	Application app;
	MyFirebaseMessagingService service;
	/**
	 * Initialised when the test instance is built, before setUp changes the default, so tearDown
	 * can put back the zone that was in force before.
	 */
	final TimeZone deviceZone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		server = ShopPlatformServer.start();
		app = StartTest.device();
		shadowOf(app).grantPermissions(StartTest.PERMISSIONS);
		service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		// pushes ring only in the day (08:01-21:00): the device's clock reads about noon
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Example: at 03 UTC this gives GMT+9 and local hour 12; at 20 UTC it gives GMT-8 and
		// again 12. The minutes are unchanged, so local time is 12:mm, inside the ringing window.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(deviceZone);
	}

	/**
	 * Builds the data map of an ordinary push: type powerapp, an empty picture url and a relative
	 * load_url. extraKey adds one more entry only when it is not null. Tests later edit getData()
	 * to drop or replace entries.
	 */
	static RemoteMessage push(String key, String title, String message, String extraKey, String extraValue) throws Exception {
		Map<String, String> data = new HashMap<>();
		data.put("type", "powerapp");
		data.put("key", key);
		// Title and message are URL-encoded in EUC-KR, so the stored rows must match the plain
		// text only if the service decodes them the same way.
		data.put("title", URLEncoder.encode(title, "EUC-KR"));
		data.put("message", URLEncoder.encode(message, "EUC-KR"));
		data.put("url", "");
		data.put("load_url", "product.html?no=7");
		if (extraKey != null) data.put(extraKey, extraValue);
		return new RemoteMessage(AppConfig.pushSenderId, data);
	}

	/** A control message of the platform: no push type, its command under "retry". */
	static RemoteMessage control(String key, String title, String message, String command) throws Exception {
		RemoteMessage control = push(key, title, message, "retry", command);
		// Dropping type leaves key, title, message, url, load_url and retry, which is the shape
		// the service handles as a rewrite, delete or undelete rather than a new push.
		control.getData().remove("type");
		return control;
	}

	/** The title of the notification on show: every push shows under id 100. */
	String shownTitle() {
		// Reads the notification with id 100 only; when none is posted, getNotification returns
		// null and this throws.
		return String.valueOf(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(100).extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	/**
	 * Opens a fresh PushDbHelper on each call, so every call returns all rows written up to that
	 * moment.
	 */
	static Cursor pushes(Application app) {
		PushDbHelper db = new PushDbHelper(app);
		db.open();
		return db.queryAll();
	}

	@Test
	public void aPushIsStoredCountedAndShownAsANotification() throws Exception {
		service.onMessageReceived(push("15|makepowerapp", "가을 세일", "오늘만 30% 할인", null, null));
		// Runs the main-looper work the service posted, before the row and the badge are read.
		shadowOf(Looper.getMainLooper()).idle();

		Cursor row = pushes(app);
		assertTrue(row.moveToFirst());
		assertEquals("가을 세일", row.getString(row.getColumnIndex("title")));
		assertEquals("오늘만 30% 할인", row.getString(row.getColumnIndex("msg")));
		assertEquals("15|makepowerapp", row.getString(row.getColumnIndex("key")));
		// One push received gives a badge of 1.
		assertEquals(1, new PrefStore(app).getInt("PREF_BADGE_COUNT", 0));

		NotificationManager nm = app.getSystemService(NotificationManager.class);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		// getSavedIntent recovers the intent inside the notification's PendingIntent, which is
		// what a tap would deliver.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(AppConfig.pushReceivedAction, tap.getAction());
		assertEquals("15|makepowerapp", tap.getStringExtra("push_key"));

		RemoteMessage plain = push("16|makepowerapp", "", "제목 없는 알림", null, null);
		// The keys are removed rather than left empty, so the branch for a missing title and a
		// missing picture is taken.
		plain.getData().remove("title");
		plain.getData().remove("url");
		service.onMessageReceived(plain); // no title and no picture: the app's name, plain style
		assertEquals(app.getString(R.string.app_name), shownTitle());
		// Both pushes are stored, 2 rows, even though the second had no title.
		assertEquals(2, pushes(app).getCount());
	}

	@Test
	public void aBannerPushShowsItsPictureFromThePushsImage() throws Exception {
		// pushtype BANNER together with a non-empty url must switch the notification to the
		// big-picture style with the picture attached.
		RemoteMessage banner = push("28|makepowerapp", "겨울 기획전", "지금 시작합니다", "pushtype", "BANNER");
		banner.getData().put("url", "http://www.sampleshop.example/shopimages/sampleshop/push_28.png");
		service.onMessageReceived(banner);
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertTrue(shown.extras.containsKey(Notification.EXTRA_PICTURE));
		assertEquals(Notification.BigPictureStyle.class.getName(), shown.extras.getString(Notification.EXTRA_TEMPLATE));
	}

	@Test
	public void aNewTokenIsKeptAndSentToThePushServer() throws Exception {
		new PrefStore(app).putString("PREF_TOKEN_VALUE", "token-of-before");
		// onNewToken is given an empty string below, yet the stored value must equal this token,
		// so the service fetches the token itself.
		String token = com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(AppConfig.pushSenderId, "FCM");
		// Earlier sends of the same token are counted first, so the wait at the end passes only on
		// a new request.
		long sentBefore = server.received("/api/insert_token_new.html").stream().filter(r -> token.equals(r.get("token"))).count();
		service.onNewToken("");
		assertEquals(token, new PrefStore(app).getString("PREF_TOKEN_VALUE", ""));
		StartTest.waitFor(() -> server.received("/api/insert_token_new.html").stream().filter(r -> token.equals(r.get("token"))).count() > sentBefore);
	}

	@Test
	public void withAlertKeywordsOnlyAPushThatNamesOneRingsButEveryPushIsKept() throws Exception {
		// Keywords are stored as one comma-separated string.
		new PrefStore(app).putString("PREF_ALIM_KEYWORD", "할인,쿠폰");
		service.onMessageReceived(push("16|makepowerapp", "신상품 안내", "가을 신상품이 나왔습니다", null, null));
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Neither the title nor the message of push 16 names a keyword, so nothing is posted.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		service.onMessageReceived(push("17|makepowerapp", "쿠폰 도착", "지금 받으세요", null, null));
		// The title of push 17 names a keyword, so exactly one notification is posted; the
		// database still holds both pushes.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals(2, pushes(app).getCount());

		service.onMessageReceived(control("17|makepowerapp", "쿠폰 마감", "내일까지", "re")); // a control message rewrites, it is no push
		// The row count stays at 2, because the control message for key 17 changed the existing
		// row.
		assertEquals(2, pushes(app).getCount());
		new PrefStore(app).putString("PREF_ALIM_KEYWORD", ""); // all keywords taken away
		service.onMessageReceived(push("25|makepowerapp", "신상품 알림", "겨울 신상품", null, null));
		// With no keywords left, any push rings again. shownTitle reads id 100, so this push
		// replaced the one posted before.
		assertEquals("신상품 알림", shownTitle());
	}

	@Test
	public void aResendControlMessageRewritesTheStoredPush() throws Exception {
		service.onMessageReceived(push("18|makepowerapp", "첫 제목", "첫 내용", null, null));
		// Same full key with retry re: the service must rewrite the stored row in place rather
		// than add a second one.
		service.onMessageReceived(control("18|makepowerapp", "고친 제목", "고친 내용", "re"));
		Cursor row = pushes(app);
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals("고친 제목", row.getString(row.getColumnIndex("title")));
	}

	@Test
	public void aDeleteControlMessageTakesThePushOutOfTheInboxAndAnUndeleteBringsItBack() throws Exception {
		service.onMessageReceived(push("27|makepowerapp", "잘못 보낸 알림", "취소됩니다", null, null));
		// Sent with the bare number 27, without the part after the bar, and it must still match
		// the push stored as 27|makepowerapp.
		service.onMessageReceived(control("27", "", "", "del_n"));
		assertEquals(0, pushes(app).getCount());
		service.onMessageReceived(control("27", "", "", "del_y"));
		// del_y brings the same push back, so the count returns to 1.
		assertEquals(1, pushes(app).getCount());
	}

	@Test
	public void tappingTheNotificationCountsTheOpenAndStartsTheApp() throws Exception {
		service.onMessageReceived(push("19|makepowerapp", "이벤트", "참여하세요", null, null));
		// Built by hand with the same action and push_key extra that the notification's
		// PendingIntent carries.
		Intent tap = new Intent(AppConfig.pushReceivedAction).putExtra("push_key", "19|makepowerapp");
		NotificationReceiveActivity activity = Robolectric.buildActivity(NotificationReceiveActivity.class, tap).setup().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Y", next.getStringExtra("direct_link"));
		// Handling the open clears the badge to 0, and IntroActivity is asked to follow the direct
		// link.
		assertEquals(0, new PrefStore(app).getInt("PREF_BADGE_COUNT", 0));
		// The server counts opens per push number, the part of the key before the bar, so 19 must
		// reach 1.
		StartTest.waitFor(() -> server.shop().optJSONObject("push_opens") != null && server.shop().optJSONObject("push_opens").optInt("19") == 1);
	}

	@Test
	public void theAppStartedByATapOpensThePushsPage() throws Exception {
		service.onMessageReceived(push("20|makepowerapp", "신상품", "보러 오세요", null, null));
		Intent tap = new Intent(AppConfig.pushReceivedAction).putExtra("push_key", "20|makepowerapp");
		Intent intro = shadowOf(Robolectric.buildActivity(NotificationReceiveActivity.class, tap).setup().get()).getNextStartedActivity();
		Robolectric.buildActivity(IntroActivity.class, intro).setup();
		// IntroActivity starts the next screen asynchronously, so the test waits until an activity
		// start is queued.
		StartTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent start = shadowOf(app).getNextStartedActivity();
		MainActivity main = MainScreenTest.buildMain(server, start, new JSONObject());
		pageOpens(AppConfig.siteUrl + "m/product.html?no=7"); // 2 s after the platform's answer on its benefit

		RemoteMessage event = push("21|makepowerapp", "이벤트", "참여하세요", null, null);
		event.getData().put("load_url", "http://www.sampleshop.example/m/event.html"); // a whole address
		service.onMessageReceived(event);
		CountDownLatch answer = new CountDownLatch(1);
		AtomicBoolean screenWaited = new AtomicBoolean();
		// Every AsyncTask runs on its own thread, which first waits up to 5 s on the latch. The
		// latch is released only after onNewIntent returns. If onNewIntent blocked on the task,
		// the wait would time out and set screenWaited, so assertFalse proves the tap is handled
		// without waiting.
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> { // the platform answers once the tap is handled
			try {
				if (!answer.await(5, TimeUnit.SECONDS)) screenWaited.set(true);
			} catch (InterruptedException e) {
				screenWaited.set(true);
			}
			task.run();
		}).start());
		main.onNewIntent(start); // its tap while the app runs
		answer.countDown();
		assertFalse(screenWaited.get());
		// The full address in load_url must be loaded as it is, not appended to siteUrl.
		pageOpens("http://www.sampleshop.example/m/event.html");
	}

	/**
	 * Each poll advances the main looper 100 ms, so delayed loads such as the 2 s one can fire. It
	 * then compares the WebView's last loaded url.
	 */
	void pageOpens(String url) throws InterruptedException {
		StartTest.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return url.equals(shadowOf(MainActivity.mainWebView).getLastLoadedUrl());
		});
	}

	@Test
	public void aKeptAlertOnOfferNotifiesItsBenefitWhenItFallsDue() throws Exception {
		PrefStore pref = new PrefStore(app);
		pref.putString("ALIM_ON_ALERTPOPUP_STATE", "ALIM_ON_MAINTAIN");
		// The coupon number becomes the push number: 5 leads to the key 5|makepowerapp checked
		// below.
		pref.putString("ALIM_ON_ALERTPOPUP_COUPONNUM", "5");
		Date monthsBack = new Date(System.currentTimeMillis() - 40L * 24 * 60 * 60 * 1000); // a day in an earlier month, at a later hour
		// Only the date comes from monthsBack; the fixed 23:00:00 is joined to it, so the valid
		// day is well past.
		pref.putString("ALIM_ON_ALERTPOPUP_VALIDDAY", new SimpleDateFormat("yyyy-MM-dd").format(monthsBack) + " 23:00:00");
		// Building MainActivity runs the check of the kept alert, and the due date has passed, so
		// the notification is posted at once.
		MainScreenTest.buildMain(server, new Intent(app, MainActivity.class), new JSONObject());
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("5|makepowerapp", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("push_key"));
		// After notifying, the state moves from ALIM_ON_MAINTAIN to ALIM_ON_EVENT_COMPLETE.
		assertEquals("ALIM_ON_EVENT_COMPLETE", pref.getString("ALIM_ON_ALERTPOPUP_STATE", ""));
	}

	@Test
	public void theAppStartedFromItsIconWithABadgeButNoStoredPushShowsTheShop() throws Exception {
		new PrefStore(app).putInt("PREF_BADGE_COUNT", 1);
		// app_icon_click HISTORY with a badge of 1, but the push table is empty.
		MainScreenTest.buildMain(server, new Intent(app, MainActivity.class), new JSONObject().put("app_icon_click", "HISTORY"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After 2 s of looper time the WebView holds the shop's m/ root rather than a push page.
		assertEquals(AppConfig.siteUrl + "m/", shadowOf(MainActivity.mainWebView).getLastLoadedUrl());
	}

	@Test
	public void aWakeUpPushSchedulesTheKeepAliveAlarmThatStartsSmartService() throws Exception {
		// A package with this name is installed on the shadow package manager before the push
		// arrives.
		PackageInfo deviceCare = new PackageInfo();
		deviceCare.packageName = "com.samsung.android.sm";
		shadowOf(app.getPackageManager()).installPackage(deviceCare);
		Map<String, String> wake = new HashMap<>();
		wake.put("key", "0|makepowerapp");
		// The wake-up push carries only the key 0|makepowerapp, with no sender and no type.
		service.onMessageReceived(new RemoteMessage(null, wake));

		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The alarm repeats every 5 minutes: 5 × 60 × 1000 = 300000 ms.
		assertEquals(5 * 60 * 1000, alarm.interval);
		// Firing the alarm's PendingIntent must start SmartService with the restart action.
		alarm.operation.send();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SmartService.class.getName(), started.getComponent().getClassName());
		assertEquals("ACTION.RESTART.Smart", started.getAction());
	}

	/**
	 * A GPS location with only latitude and longitude set, enough for the distance check.
	 */
	static android.location.Location place(double latitude, double longitude) {
		android.location.Location place = new android.location.Location(LocationManager.GPS_PROVIDER);
		place.setLatitude(latitude);
		place.setLongitude(longitude);
		return place;
	}

	@Test
	public void theLocationAlarmNearTheShopShowsItsOfflinePushOnceADay() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the platform's answer, before the alarm's screen is gone
		// Location alerts switched on, otherwise the alarm screen stores nothing.
		new PrefStore(app).putString("PREF_LOCATION_VALUE", "Y");
		LocationManager places = app.getSystemService(LocationManager.class);
		shadowOf(places).setLastKnownLocation(LocationManager.GPS_PROVIDER, place(35.1587, 129.1604)); // far from every shop
		Robolectric.buildActivity(LocationAlarmActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Far from every shop: no offline push is stored.
		assertEquals(0, pushes(app).getCount());

		shadowOf(places).setLastKnownLocation(LocationManager.GPS_PROVIDER, place(37.4990, 127.0285)); // about 130 m away
		Robolectric.buildActivity(LocationAlarmActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Cursor row = pushes(app);
		assertTrue(row.moveToFirst());
		// An offline push is stored under the key location, and its shop's address is kept in
		// LocationStore under the push row's _id.
		assertEquals("location", row.getString(row.getColumnIndex("key")));
		assertEquals("샘플샵 강남점 가까이 계시네요", row.getString(row.getColumnIndex("title")));
		LocationStore store = new LocationStore(app);
		store.open();
		assertEquals("서울 강남구 테헤란로 101", store.find(row.getLong(row.getColumnIndex("_id"))).address);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// The notification is posted after the row is written, so the test waits for it.
		StartTest.waitFor(() -> shadowOf(nm).getNotification(100) != null);
		assertEquals("location", shadowOf(shadowOf(nm).getNotification(100).contentIntent).getSavedIntent().getStringExtra("push_key"));

		Robolectric.buildActivity(LocationAlarmActivity.class).setup(); // the day's second alarm
		shadowOf(Looper.getMainLooper()).idle();
		// The count is still 1: the second alarm on the same day adds no push.
		assertEquals(1, pushes(app).getCount());
	}

	@Test
	public void insideTheManagersQuietTimeAPushIsKeptWithoutRinging() throws Exception {
		PrefStore pref = new PrefStore(app);
		pref.putString("PREF_MANAGER_VALUE", "Y");
		// A quiet time of 00:00 to 23:59 covers the noon clock set in setUp.
		pref.putString("PREF_MANAGER_START_VALUE", "00:00");
		pref.putString("PREF_MANAGER_END_VALUE", "23:59");
		service.onMessageReceived(push("22|makepowerapp", "야간 특가", "지금 확인하세요", null, null));
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		// The push is stored without ringing.
		assertEquals(1, pushes(app).getCount());

		pref.putString("PREF_MANAGER_VALUE", "N");
		service.onMessageReceived(push("23|makepowerapp", "아침 특가", "지금 확인하세요", null, null));
		// With the manager off, push 23 rings.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		pref.putString("PREF_MANAGER_VALUE", "Y");
		pref.putString("PREF_MANAGER_START_VALUE", "20:00"); // a quiet time past midnight, until 14:00
		pref.putString("PREF_MANAGER_END_VALUE", "14:00");
		service.onMessageReceived(push("26|makepowerapp", "점심 특가", "지금 확인하세요", null, null));
		// Noon lies inside the 20:00 to 14:00 range, so push 26 does not ring and id 100 still
		// shows push 23's title.
		assertEquals("아침 특가", shownTitle());
	}

	@Test
	public void theOldGcmWorkServiceStoresAPushAsItsHostDeliversIt() throws Exception {
		// The work service reads the same fields as the FCM path, but from intent extras.
		NotificationJobService job = Robolectric.buildService(NotificationJobService.class).create().get();
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", AppConfig.pushSenderId)
				.putExtra("type", "powerapp").putExtra("key", "24|makepowerapp").putExtra("url", "")
				.putExtra("title", URLEncoder.encode("주말 특가", "EUC-KR")).putExtra("message", URLEncoder.encode("토요일까지", "EUC-KR"));
		job.onHandleWork(gcm);
		Cursor row = pushes(app);
		assertTrue(row.moveToFirst());
		assertEquals("주말 특가", row.getString(row.getColumnIndex("title")));
		// Reuses the same intent with a new key and a null title; a second row must still be
		// stored.
		job.onHandleWork(gcm.putExtra("key", "29|makepowerapp").putExtra("title", (String) null)); // without a title
		assertEquals(2, pushes(app).getCount());
	}
}
