/*
 * Robolectric tests of CommonUtils helpers and OneDayPopupDialog. They cover the barcode bitmap,
 * the alert dialog's text and OK callback, and when the daily popup writes today's date into
 * PrefStore. AppConfig.settings is static, so each test sets it first.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.quavalio.powerapp.andcotton.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogsTest {

	/**
	 * A plain Activity, built through setup, that hosts the dialogs and the image loader in every
	 * test.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void barcodeOfUserIdIsDrawnInBlackAndWhite() throws Exception {
		// A 300×60 CODE_128 image of the id. Only the middle row (y = 30) is scanned, and at least
		// one pixel there must be pure black. A null content must return null rather than throw.
		Bitmap bitmap = CommonUtils.encodeBarcode("user01", BarcodeFormat.CODE_128, 300, 60);
		assertEquals(300, bitmap.getWidth());
		assertEquals(60, bitmap.getHeight());
		boolean hasBlack = false;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			hasBlack |= bitmap.getPixel(x, 30) == Color.BLACK;
		}
		assertTrue(hasBlack);
		assertNull(CommonUtils.encodeBarcode(null, BarcodeFormat.CODE_128, 300, 60));
	}

	@Test
	public void alertDialogShowsMessageAndRunsOkListener() {
		// Cleared so that shop settings left over from an earlier test cannot reach the dialog.
		AppConfig.settings = null;
		final boolean[] clicked = { false };
		// The last argument is passed as true; the listener records the click in a one-element
		// array so the lambda can write to it.
		Dialog dialog = CommonUtils.showAlertDialog(activity, "서비스 점검 중입니다.", v -> clicked[0] = true, true);
		dialog.show();
		TextView title = dialog.findViewById(R.id.commonAlertDialog_title);
		assertEquals("서비스 점검 중입니다.", title.getText().toString());
		assertEquals("확인", ((TextView) dialog.findViewById(R.id.commonAlertDialog_okText)).getText().toString());
		dialog.findViewById(R.id.commonAlertDialog_okLayout).performClick();
		assertTrue(clicked[0]);
	}

	@Test
	public void dailyPopupStoresTodayOnlyWhenDontShowTodayIsChecked() {
		AppConfig.settings = new HashMap<>();
		AppConfig.settings.put(AppConfig.freeShopKey, "false");
		AppConfig.settings.put(AppConfig.popupImageKey, "http://www.sampleshop.example/popup.png");
		CommonUtils.initImageLoader(activity);
		PrefStore store = new PrefStore(activity);
		// An old day is stored first so a write of today can be told apart from no write at all.
		store.putString("PREF_CHECKONEDAY_VALUE", "20200101");
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		final String[] result = { null };

		OneDayPopupDialog dialog = new OneDayPopupDialog(activity, r -> result[0] = r);
		dialog.show();
		// Closing without the check reports N and leaves the stored day unchanged.
		dialog.findViewById(R.id.ly_close).performClick();
		assertEquals("N", result[0]);
		assertEquals("20200101", store.getString("PREF_CHECKONEDAY_VALUE", ""));

		dialog = new OneDayPopupDialog(activity, r -> result[0] = r);
		dialog.show();
		dialog.findViewById(R.id.check_oneday).performClick();
		dialog.findViewById(R.id.btn_popup).performClick();
		// Drains the main looper so any work the click posted has run before the result and the
		// stored date are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Y", result[0]);
		assertEquals(today, store.getString("PREF_CHECKONEDAY_VALUE", ""));
	}
}
