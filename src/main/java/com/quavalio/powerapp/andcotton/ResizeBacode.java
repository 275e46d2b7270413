/*
 * Shows a barcode enlarged in landscape. The bitmap comes from the launching intent's "bitmap"
 * extra, and the text under it is the user ID stored in PrefStore, which is empty when none is
 * saved.
 */
package com.quavalio.powerapp.andcotton;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.PrefStore;

public class ResizeBacode extends Activity {

	private ImageView barcodeImage;
	private TextView barcodeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resize_bacode);

		// Forces landscape so the wide barcode gets the longer screen axis.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		barcodeImage = (ImageView)findViewById(R.id.bacode_large);
		barcodeText = (TextView)findViewById(R.id.bacode_txt);

		PrefStore prefStore = new PrefStore(this);
		String tmp = prefStore.getString("PREF_USER_ID", "");
		barcodeText.setText(tmp);

		Intent intent = getIntent();
		Bitmap bitmap = (Bitmap)intent.getParcelableExtra("bitmap");

		barcodeImage.setImageBitmap(bitmap);
	}
}
