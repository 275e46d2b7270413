package database;

import android.content.ContentValues;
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
	/**
	 * One page of queryPage. Bookmarks use their own fixed 10.
	 */
	private static final int PAGE_SIZE = 20;

	private SQLiteDatabase db;

	public PushDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// check_yn starts as 'N' because insert never sets it.
		db.execSQL("CREATE TABLE push (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg TEXT, title TEXT, imgurl TEXT, "
				+ "regdate TEXT, key TEXT, loadurl TEXT, ctp TEXT, send_yn TEXT, silent_yn TEXT, check_yn TEXT DEFAULT 'N')");
		db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, bookmark_title TEXT, "
				+ "bookmark_url TEXT, bookmark_imgurl TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Must be called before any query or update, which use db without a null check.
	 */
	public PushDbHelper open() {
		db = getWritableDatabase();
		return this;
	}

	/** 푸시 저장, 새 행의 _id 를 돌려준다 */
	public long insert(String msg, String title, String imgurl, String regdate, String key, String loadurl, String ctp,
			String sendYn, String silentYn) {
		ContentValues values = new ContentValues();
		values.put("msg", msg);
		values.put("title", title);
		values.put("imgurl", imgurl);
		values.put("regdate", regdate);
		values.put("key", key);
		values.put("loadurl", loadurl);
		values.put("ctp", ctp);
		values.put("send_yn", sendYn);
		values.put("silent_yn", silentYn);
		// Returns -1 if the row could not be inserted.
		return db.insert("push", null, values);
	}

	/** 키가 같은 푸시 (서버는 "|makepowerapp" 없이 보내기도 한다) */
	private static final String KEY_MATCH = "key = ? OR key LIKE ?";

	private static String[] keyArgs(String key) {
		// The second pattern also matches keys with a suffix after "|". For example, "15" matches
		// both "15" and "15|makepowerapp".
		return new String[] { key, key + "|%" };
	}

	/** 키가 같은 푸시의 발송 여부 변경: N 이면 발송이 취소되어 목록에서 빠진다 (del_n, 서버 수정 2), Y 면 돌아온다 */
	public int updateStatus(String key, String yn) {
		ContentValues values = new ContentValues();
		values.put("send_yn", yn);
		return db.update("push", values, KEY_MATCH, keyArgs(key));
	}

	/** 키가 같은 푸시의 내용 변경 (재발송, 서버 수정) */
	public int updatePush(String msg, String title, String key, String imgurl, String loadurl) {
		ContentValues values = new ContentValues();
		values.put("msg", msg);
		values.put("title", title);
		values.put("imgurl", imgurl);
		values.put("loadurl", loadurl);
		return db.update("push", values, KEY_MATCH, keyArgs(key));
	}

	/** 혜택 수령 여부 (check_yn) 변경 */
	public int updateFlag(int id, String yn) {
		ContentValues values = new ContentValues();
		values.put("check_yn", yn);
		return db.update("push", values, "_id = ?", new String[] { String.valueOf(id) });
	}

	public int delete(int id) {
		return db.delete("push", "_id = ?", new String[] { String.valueOf(id) });
	}

	/** 발송이 취소되지 않은 전체 푸시 (최신순) */
	public Cursor queryAll() {
		// "IS NOT" also keeps rows whose send_yn is NULL, which "!=" would drop.
		return db.rawQuery("SELECT * FROM push WHERE send_yn IS NOT ? ORDER BY _id DESC", new String[] { "N" });
	}

	/** 발송이 취소되지 않은 푸시 목록 한 페이지 (0부터, 최신순) */
	public Cursor queryPage(String page) {
		// Page "2" gives offset 40. Text that is not a number throws NumberFormatException.
		int offset = Integer.parseInt(page) * PAGE_SIZE;
		return db.rawQuery("SELECT * FROM push WHERE send_yn IS NOT ? ORDER BY _id DESC LIMIT ? OFFSET ?",
				new String[] { "N", String.valueOf(PAGE_SIZE), String.valueOf(offset) });
	}

	/** 북마크 10개 (offset 부터, 최신순) */
	public Cursor getBookmarks(int offset) {
		// The page size here is a fixed 10, separate from PAGE_SIZE, and the caller passes the
		// offset itself.
		return db.rawQuery("SELECT * FROM bookmark ORDER BY _id DESC LIMIT 10 OFFSET ?", new String[] { String.valueOf(offset) });
	}

	public long addBookmark(String title, String url, String imgUrl) {
		ContentValues values = new ContentValues();
		values.put("bookmark_title", title);
		values.put("bookmark_url", url);
		values.put("bookmark_imgurl", imgUrl);
		return db.insert("bookmark", null, values);
	}

	public int updateBookmarkTitle(int id, String title) {
		ContentValues values = new ContentValues();
		values.put("bookmark_title", title);
		return db.update("bookmark", values, "_id = ?", new String[] { String.valueOf(id) });
	}

	public int deleteBookmark(int id) {
		return db.delete("bookmark", "_id = ?", new String[] { String.valueOf(id) });
	}
}
