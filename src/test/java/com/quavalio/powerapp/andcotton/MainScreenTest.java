package com.quavalio.powerapp.andcotton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import app.core.AppConfig;
import app.core.AppState;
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
}
