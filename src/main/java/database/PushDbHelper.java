package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 푸시 / 북마크 DB 헬퍼
 * push 테이블: 받은 푸시 목록 (최신순), bookmark 테이블: 북마크 목록
 */
public class PushDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "powerapp_push.db";
	private static final int DB_VERSION = 1;
	private static final int PAGE_SIZE = 20;

	private SQLiteDatabase db;

	public PushDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE push (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg TEXT, title TEXT, imgurl TEXT, "
				+ "regdate TEXT, key TEXT, loadurl TEXT, ctp TEXT, send_yn TEXT, silent_yn TEXT, check_yn TEXT DEFAULT 'N')");
		db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookmark_title TEXT, "
				+ "bookmark_url TEXT, bookmark_imgurl TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public PushDbHelper open() {
		db = getWritableDatabase();
		return this;
	}

	/** 푸시 목록 한 페이지 (0부터, 최신순) */
	public Cursor query(String page) {
		int offset = Integer.parseInt(page) * PAGE_SIZE;
		return db.rawQuery("SELECT * FROM push ORDER BY _id DESC LIMIT ? OFFSET ?",
				new String[] { String.valueOf(PAGE_SIZE), String.valueOf(offset) });
	}
}
