/*
 * Loads icon typefaces from the app assets once per FontType, then reuses them from a static
 * EnumMap cache.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

/**
 * 폰트 로더
 * assets/fonts 의 아이콘 폰트를 읽어 캐시한다 (fontAwesome_* 문자열 표시용).
 */
public class FontLoader {

	public enum FontType {
		TITLE_FONT("fonts/fontawesome.ttf");

		private final String path;

		FontType(String path) {
			this.path = path;
		}
	}

	private static final Map<FontType, Typeface> cache = new EnumMap<FontType, Typeface>(FontType.class);

	/**
	 * Synchronized so that two first calls for one type cannot both read the asset. Every later
	 * call returns the cached Typeface.
	 */
	public static synchronized Typeface getTypeface(Context context, FontType type) {
		Typeface typeface = cache.get(type);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), type.path);
			cache.put(type, typeface);
		}
		return typeface;
	}
}
