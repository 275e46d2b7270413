/*
 * Keeps the location for each location push in its own SQLite table, one row per push id. insert
 * writes a row and find reads it back.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 위치 푸시 기록 DB
 */
public class LocationStore extends SQLiteOpenHelper {
	private SQLiteDatabase db;

	public LocationStore(Context context) {
		super(context, "powerapp_location.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE location (_id INTEGER PRIMARY KEY, latitude REAL, longitude REAL, "
				+ "title TEXT, address TEXT, imgurl TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * insert and find both use the handle set here, so open must be called first.
	 */
	public LocationStore open() {
		db = getWritableDatabase();
		return this;
	}

	public long insert(LocationRecord record) {
		ContentValues values = new ContentValues();
		values.put("_id", record.id);
		values.put("latitude", record.latitude);
		values.put("longitude", record.longitude);
		values.put("title", record.title);
		values.put("address", record.address);
		values.put("imgurl", record.imageUrl);
		return db.insert("location", null, values);
	}

	/** 없으면 null */
	public LocationRecord find(long id) {
		Cursor cursor = db.query("location", null, "_id = ?", new String[] { String.valueOf(id) }, null, null, null);
		LocationRecord record = null;
		if (cursor.moveToFirst()) {
			// Columns are read by position, 1 for latitude through 5 for imgurl. This matches the
			// CREATE TABLE order because the query selects all columns.
			record = new LocationRecord.Builder(id, cursor.getDouble(1), cursor.getDouble(2))
					.setShopName(cursor.getString(3)).setAddress(cursor.getString(4)).setImageUrl(cursor.getString(5)).build();
		}
		cursor.close();
		return record;
	}
}
