package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 다른 앱의 기본 설정값 읽기
 * 해당 앱이 없거나 값이 없으면 null.
 */
public class SharedSettings {

	public static String read(Context context, String packageName, String key) {
		try {
			Context other = context.createPackageContext(packageName, 0);
			// A key that is absent from the other app's default preferences file also yields null.
			return other.getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE).getString(key, null);
		} catch (PackageManager.NameNotFoundException | SecurityException e) {
			return null;
		}
	}
}
