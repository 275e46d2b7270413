package app.core;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 유입 경로(referrer) 저장 스레드
 * 설치 리퍼러(fromInstall) 또는 딥링크의 referrer_ 값을 오늘 날짜와 함께 저장한다.
 * CommonUtils.getValidReferrer 가 7일 동안 이 값을 돌려준다.
 */
public class DeepLinkTask extends Thread {
	private final Activity activity;
	private final String referrer;
	private final boolean fromInstall;

	public DeepLinkTask(Activity activity, String referrer, boolean fromInstall) {
		this.activity = activity;
		this.referrer = referrer;
		this.fromInstall = fromInstall;
	}

	@Override
	public void run() {
		PrefStore pref = new PrefStore(activity);
		// Runs on its own thread because each put commits to disk synchronously.
		pref.putString("PREF_REF_VALUE", referrer);
		// Stored as an 8-digit yyyyMMdd string in the device time zone, so the age of the referrer
		// is tracked in whole days.
		pref.putString("PREF_REF_INPUT_TIME", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
		CommonUtils.log(CommonUtils.LogLevel.INFO, "referrer saved (install " + fromInstall + ") : " + referrer);
	}
}
