/*
 * Starts the app from its launcher activity under Robolectric and walks from screen to screen.
 * Each started activity is built, left to settle, optionally granted its permissions and reported.
 * The next activity the application started then becomes the next screen. The walk ends after five
 * screens, when nothing more was started, or when an intent has no component or names another
 * package. report walks the visible view tree for texts, reads the main WebView's last URL and any
 * showing dialog, and draws the screen with the dialog on top into a PNG.
 */
package com.quavalio.powerapp.andcotton;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.ShopPlatformServer;

/**
 * The start command (README): starts the app as the launcher does, with the stand-in shop platform
 * running, and follows each activity it starts. For every screen it prints the activity, its visible
 * texts, the URL the main WebView loaded and any dialog's text, and saves target/screens/NN-Name.png.
 * -Dlaunch.uri=... adds a deep link; -Dlaunch.grant=true answers the permission requests with Allow.
 * Not a test: surefire runs it only when named with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		ShopPlatformServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Fixes ANDROID_ID so every run sees the same secure id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
		boolean grant = Boolean.getBoolean("launch.grant");

		// Resolves this package's launcher activities as the system would and starts with the
		// first match. A package with no launcher entry fails here with an index error.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
		intent.setClassName(app, launchers.get(0).activityInfo.name);
		// An optional deep link becomes the start intent's data.
		if (System.getProperty("launch.uri") != null) intent.setData(Uri.parse(System.getProperty("launch.uri")));

		new File("target/screens").mkdirs();
		// The screen bound keeps the walk finite even if the app keeps starting activities.
		for (int screen = 1; intent != null && screen <= 5; screen++) {
			// Intents aimed elsewhere, or implicit ones, are printed and end the walk because no
			// activity class can be built for them.
			if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
				System.out.println("== leaves the app: " + intent);
				break;
			}
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// Runs before permissions and report so posted main-thread work and background replies
			// have come in.
			settle();
			if (grant) allowRequestedPermissions(app, activity);
			report(screen, activity);
			// Permission-request intents the activity started are not screens, so they are skipped
			// until a real activity intent or null comes up.
			do {
				intent = shadowOf(app).getNextStartedActivity();
			} while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
		}
	}

	/** A person tapping the permission layout's button and then Allow. */
	private static void allowRequestedPermissions(Application app, Activity activity) throws Exception {
		// The app's own permission layout, if it is showing, is tapped so its system request is
		// made before the request is read.
		View ok = activity.findViewById(R.id.ok_txt);
		if (ok != null && ok.isShown()) {
			ok.performClick();
			settle();
		}
		// Only the latest request is answered.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request != null) {
			shadowOf(app).grantPermissions(request.requestedPermissions);
			// A new int array is all zeros, which is PERMISSION_GRANTED, so every requested
			// permission is reported allowed.
			int[] results = new int[request.requestedPermissions.length];
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
			settle();
		}
	}

	/**
	 * Forty rounds of 50 ms real sleep plus 50 ms of looper time, about 2 s of each. Background
	 * threads get real time, and delayed main-thread posts get virtual time.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private static void report(int screen, Activity activity) throws Exception {
		System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName());
		List<String> texts = new ArrayList<>();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("   texts: " + texts);
		// mainWebView is static and stays null until the main screen is built, so that case is
		// printed instead of failing.
		if (activity instanceof MainActivity) {
			System.out.println("   web view: " + (MainActivity.mainWebView == null ? "(not built: the start ended before the main screen)"
					: shadowOf(MainActivity.mainWebView).getLastLoadedUrl()));
		}
		// The latest dialog may be an earlier one already dismissed, so only a showing one is
		// reported.
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> dialogTexts = new ArrayList<>();
		if (dialog != null && dialog.isShowing()) {
			collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
			System.out.println("   dialog: " + dialogTexts);
		}
		// A fixed 480×800 picture. The dialog is drawn 384 wide at offset 48,250, which centres it
		// across the width: 48 + 384 + 48 = 480.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(activity.getWindow().getDecorView(), canvas, 480, 800);
		// Drawn only if the dialog had visible text, which implies it was showing.
		if (!dialogTexts.isEmpty()) {
			canvas.translate(48, 250);
			draw(dialog.getWindow().getDecorView(), canvas, 384, 300);
		}
		// Two-digit screen number and class name, such as 01-MainActivity.png.
		File png = new File(String.format("target/screens/%02d-%s.png", screen, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + png.getPath());
	}

	private static void draw(View root, Canvas canvas, int width, int height) {
		// Width exact, height at most the given value. layout then uses the measured height, so a
		// short dialog is not stretched to the full height.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, width, root.getMeasuredHeight());
		root.draw(canvas);
	}

	private static void collectTexts(View view, List<String> texts) {
		// A hidden view is skipped with all its children; empty TextViews are left out.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
