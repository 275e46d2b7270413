/*
 * Wraps the private "powerapp_pref" SharedPreferences file with typed get and put calls keyed by
 * PREF_* strings.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 앱 설정 저장소 (SharedPreferences 래퍼)
 * PREF_* 키로 문자열/불리언/정수 값을 저장하고 읽는다.
 */
public class PrefStore {
	private static final String PREF_NAME = "powerapp_pref";
	private final Context context;

	/** 필드 초기화에서 만들어질 수 있으므로 저장소는 사용할 때 연다. */
	public PrefStore(Context context) {
		this.context = context;
	}

	private SharedPreferences pref() {
		// Looked up on every call. The platform keeps one SharedPreferences object per name in a
		// process, so this is a lookup, not a reload.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		// Reading a key with a getter of a different type than the one it was stored with throws
		// ClassCastException.
		return pref().getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes synchronously, so the value is on disk when put returns, and the caller's
		// thread waits for it.
		pref().edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return pref().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		pref().edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return pref().getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		pref().edit().putInt(key, value).commit();
	}
}
