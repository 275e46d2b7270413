/*
 * Runs as a content provider that plays the device gallery for tests. onCreate writes a small
 * one-colour JPEG into the cache directory and keeps its File in the static field. query answers
 * any URI with one row holding orientation 0 and that file's path. openAssetFile returns a
 * read-only descriptor over the file. Both of those read the field, so they need onCreate to have
 * run first. insert, delete and update change nothing.
 */
package com.quavalio.powerapp.andcotton;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The gallery of a test device: one picked JPEG with the MediaStore columns the app reads. */
public class PickedImages extends ContentProvider {
	/**
	 * Static, so it is shared by every instance and set again by each onCreate; it is set before
	 * the JPEG is written, so it is non-null even when onCreate returns false.
	 */
	static File image;

	@Override
	public boolean onCreate() {
		try {
			image = new File(getContext().getCacheDir(), "picked.jpg");
			Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(0xFF3F51B5);
			try (FileOutputStream out = new FileOutputStream(image)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.DATA });
		// The uri, projection, selection and order are all ignored, so every query gets this same
		// single row.
		cursor.addRow(new Object[] { 0, image.getPath() });
		return cursor;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws java.io.FileNotFoundException {
		// The length is read from the file on disk, so the descriptor spans the whole JPEG from
		// offset 0.
		return new AssetFileDescriptor(ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY), 0, image.length());
	}

	@Override public String getType(Uri uri) { return "image/jpeg"; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
	@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
