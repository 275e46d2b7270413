package app.core;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 미디어 스캐너
 * 저장한 파일을 갤러리에 보이도록 미디어 DB 에 등록한다.
 */
public class MediaScanner {
	private final Context context;

	private MediaScanner(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Returns a new instance on every call. Nothing is cached or shared.
	 */
	public static MediaScanner getInstance(Context context) {
		return new MediaScanner(context);
	}

	public void scanFile(String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
