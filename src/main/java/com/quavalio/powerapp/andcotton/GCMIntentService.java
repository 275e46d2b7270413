/*
 * Receives push messages through the GCM base service, turns them into shown notifications, local
 * push-log rows or database control commands, and posts changed registration tokens to a server.
 * onMessage reads the intent extras, decodes title and message, loads alert, keyword and
 * manager-hour preferences, then picks a branch by sender, type, key and retry values.
 * showNotification builds the notification and passes it through NotificationSettings, and
 * sendBadgeBroadcast tells the app to refresh its badge. onRegistered compares the new token with
 * the stored one, and only a changed token reaches sendTokenToServer, which posts it from a
 * TokenPostThread.
 */
package com.quavalio.powerapp.andcotton;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import app.core.AppConfig;
import com.google.android.gcm.GCMBaseIntentService;
import app.core.CommonUtils;
import app.core.CryptoUtil;
import app.core.HttpClient;
import app.core.PrefStore;
import app.core.RestartAlarm;

import database.PushDbHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Reassigned by every database helper below; each call opens, writes and closes its own
	 * helper, so no connection stays open between calls.
	 */
	private static PushDbHelper database;
	/**
	 * Carries over between messages on this service instance: the manager-hour check in onMessage
	 * sets it, and it goes back to true only after a notification is shown, so when no manager
	 * hours are stored the last result still applies.
	 */
	private boolean notifyEnabled = true;

	/**
	 * Four independent flags, loaded from preferences in onMessage; apply adds each enabled effect
	 * to the given builder and returns that same builder.
	 */
	public static class NotificationSettings {
		public boolean led, vibration, sound, screen;
		private PowerManager.WakeLock wakeLock;

		public NotificationCompat.Builder apply(Context context, NotificationCompat.Builder builder) {
			if(led) {
				// Blinks the LED 2000 ms on and 5000 ms off in the given ARGB colour.
				builder.setLights(-47872, 2000, 5000);
			}
			if(vibration) {
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
			}
			if(sound) {
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}

			// The timed acquire releases the lock by itself after 500 ms, so nothing else has to
			// release it; ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken.
			if(screen) {
				PowerManager manager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
				wakeLock = manager.newWakeLock(
						PowerManager.SCREEN_BRIGHT_WAKE_LOCK  // screen on
								| PowerManager.ACQUIRE_CAUSES_WAKEUP
								| PowerManager.ON_AFTER_RELEASE,
						"myapp:mywakelocktag"
				);
				wakeLock.acquire(500);
			}

			return builder;
		}
	}

	/**
	 * Hour, minute and second of the daily window used by isDaytime: from 08:01:00 up to 21:00:00
	 * local time.
	 */
	private static final int[] daytimeStartHm = {8, 1, 0};
	private static final int[] daytimeEndHm = {21, 0, 0};

	/**
	 * Needs a non-null pushKey, and a non-null msg whenever the title is non-empty, since both are
	 * read without checks; msgImg is the push's url extra.
	 */
	private static void showNotification(Context context, String msg, String msgImg,
			String title, String pushKey, NotificationSettings settings) {
		// Only the notice key "00" (after the suffix is removed) is shown at any hour;
		// "00|makepowerapp" appears at 23:00, while "15|makepowerapp" is dropped then.
		if(!pushKey.replace("|makepowerapp", "").equals("00") && !isDaytime())
			return;

		long now = System.currentTimeMillis();
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		/*변수 선언*/
		PendingIntent contentIntent = null;
		
		/*제목 확인*/
		if (title == null || title.isEmpty()) {
			// A missing title takes the app name, and the placeholder tags are then not checked at
			// all.
			title = context.getString(R.string.app_name);
		} else {
			// #제목이나 메시지에 치환 태그가 있으면 제목의 [NAME]을 사용자 이름으로 바꾸고 메시지를 안내 문구로 바꾼다.
			if(title.indexOf("[NAME]") != -1
					|| msg.indexOf("[NAME]") != -1
					|| msg.indexOf("[COUPON]") != -1
					|| msg.indexOf("[RESERVE]") != -1
					|| msg.indexOf("[POINT]") != -1
					|| msg.indexOf("[EMONEY]") != -1) {
				PrefStore pref = new PrefStore(context);
				String curUserName = pref.getString("PREF_USER_NAME", "");
				
				// If the stored user name is empty, [NAME] becomes the fixed word for customer;
				// the message is replaced by a fixed prompt to open the in-app detail view, so raw
				// tags never reach the notification.
				title = (curUserName!=null && !curUserName.isEmpty()) ? title.replace("[NAME]", curUserName) : title.replace("[NAME]", "고객");
				msg = "알림내용보기에서 내용을 확인하세요!";
			}
		}

		Intent i = new Intent(context, NotificationReceiveActivity.class);
        i.setAction(AppConfig.pushReceivedAction);
		// #푸시 클릭 시 푸시 키값에 따른 처리를 위해 데이터 전송
		i.putExtra("push_key", pushKey);
		// FLAG_CANCEL_CURRENT replaces the pending intent for request code 0, so a tap always
		// carries the push_key of the latest notification.
		contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// When downloadBitmap returns null, the notification keeps the plain text style below.
		Bitmap lrgImage = CommonUtils.downloadBitmap(msgImg);
		Bitmap appImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(msg)
				.setContentTitle(title)
				.setContentText(msg)
				.setAutoCancel(true)
		;
		// #롤리팝 이상
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on, the small icon becomes the bell and the launcher icon moves to the
			// large icon.
			mBuilder
					.setSmallIcon(R.drawable.noti_bell)
					.setLargeIcon(appImage)
					.setColor(0xff7a7a7a)
			;
		}

		/*전송 받은 이미지가 있는 경우*/
		if(lrgImage != null){
			NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
			bigPictureStyle.setBigContentTitle(title);
			bigPictureStyle.setSummaryText(msg);
			bigPictureStyle.bigPicture(lrgImage);
			mBuilder.setStyle(bigPictureStyle);
		}

		{
			// 설정에 따른 알림 표시
			mBuilder = settings.apply(context, mBuilder);
		}

		mBuilder.setContentIntent(contentIntent);
		// 2 is NotificationCompat.PRIORITY_MAX.
		mBuilder.setPriority(2);

		// Every push uses id 100, so each new notification replaces the previous one and at most
		// one is visible.
		manager.notify(100,mBuilder.build());
	}

	/*로그저장*/
	public static void saveLog(Context context, String pMessage, String pUrl, String pTitle,
		String pKey, String pLoadurl, String pCtp, String pRecvShow,
		String pOutsideManagerTime) {
		/*현재 날짜 가져오기*/
		SimpleDateFormat df = new SimpleDateFormat("yyy/MM/dd HH:mm:ss");
		// Stores the receive time to the second; the "yyy" pattern still prints the full year.
		String getTime = df.format(new Date(System.currentTimeMillis()));

		/*데이터 베이스 인서트*/
		database = new PushDbHelper(context);
		// Open, write and close happen in one call, so the caller needs no cleanup.
		database.open();
		database.insert(pMessage, pTitle, pUrl, getTime, pKey, pLoadurl, pCtp, pRecvShow,
		pOutsideManagerTime);
		database.close();
	}

	/*날짜별 로그저장*/
	private static void saveLogByDate(Context context, String pMessage, String pUrl, String pTitle,
											 String pKey, String pLoadurl, String pCtp, String pRecvShow,
											 String pOutsideManagerTime) {
		/*현재 날짜 가져오기*/
		SimpleDateFormat df = new SimpleDateFormat("yyy/MM/dd");
		// Only the day is stored here, so rows from the keyword branch and the "ins" command carry
		// no time of day.
		String getTime = df.format(new Date(System.currentTimeMillis()));

		/*데이터 베이스 인서트*/
		database = new PushDbHelper(context);
		database.open();
		database.insert(pMessage, pTitle, pUrl, getTime, pKey, pLoadurl, pCtp, pRecvShow,
				pOutsideManagerTime);
		database.close();
	}

	/**
	 * Both bounds copy today's date from now, so the window never crosses midnight: 07:30 and
	 * 21:30 give false, 12:00 gives true.
	 */
	public static boolean isDaytime() {
		Calendar now = Calendar.getInstance();
		Calendar startTime = Calendar.getInstance();
		startTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), daytimeStartHm[0], daytimeStartHm[1], daytimeStartHm[2]);
		Calendar endTime = Calendar.getInstance();
		endTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), daytimeEndHm[0], daytimeEndHm[1], daytimeEndHm[2]);
		return now.after(startTime) && now.before(endTime); 
	}
	
	/*시, 분을 초로 변환*/
	public int toSeconds(int hour, int minutes) {
		// For example 9 hours 30 minutes gives 32400 + 1800 = 34200 seconds.
		return (hour * 60 * 60) + (minutes * 60);
	}

	/**
	 * Expects "HH:mm" strings; without a colon the minute stays null and Integer.parseInt throws
	 * NumberFormatException, which onMessage does not catch.
	 */
	private boolean isOutsideManagerTime(String pStartTime, String pEndTime){

		/*현재 시각을 가져오기 위함*/
		Calendar cal = Calendar.getInstance();

		/*:(콜론) 기준으로 스플릿으로 나눔*/
		String[] startParts = pStartTime.split(":");
		String[] endParts = pEndTime.split(":");

		/*앞자리 0을 제거한 시, 분 값*/
		String startHour = null;
		String startMinute = null;
		String endHour = null;
		String endMinute = null;

		/*스플릿 된 배열 길이만큼 유저가 입력한 값 들어감*/
		for (int j = 0; j < startParts.length; j++) {
			if(j == 0){
				startHour =startParts[0];

				/*앞자리 0 제거*/
				if(startHour.startsWith("0") == true){
					// Keeps only the second character, so "07" becomes "7".
					startHour = startHour.substring(1, 2);
				}
			}else{
				startMinute = startParts[1];
				/*앞자리 0 제거*/
				if(startMinute.startsWith("0") == true){
					startMinute = startMinute.substring(1, 2);
				}
			}
		}

		/*스플릿 된 배열 길이만큼 유저가 입력한 값 들어감*/
		for (int i = 0; i < endParts.length; i++) {

			if(i == 0){
				endHour =endParts[0];
				/*앞자리 0 제거*/
				if(endHour.startsWith("0") == true){
					endHour = endHour.substring(1, 2);
				}
			}else{
				endMinute = endParts[1];

				/*앞자리 0 제거*/
				if(endMinute.startsWith("0") == true){
					endMinute = endMinute.substring(1, 2);
				}
			}
		}

		// Uses hour and minute only, so seconds of the current time are ignored when compared with
		// the bounds.
		long sysSecond = toSeconds(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
		long getStartSeconds = toSeconds(Integer.parseInt(startHour), Integer.parseInt(startMinute));
		long getEndSeconds = toSeconds(Integer.parseInt(endHour), Integer.parseInt(endMinute));

		// True when now is before start or after end, and both bounds count as inside. For
		// "09:30"-"18:00" the bounds are 34200 and 64800 s, so 08:00 (28800) gives true and 12:00
		// gives false. When start is later than end the window runs past midnight, so only times
		// between end and start give true.
		boolean isNoticeTime = CommonUtils.isOutsideWindow(getStartSeconds, getEndSeconds, sysSecond);
		if(isNoticeTime) {
			return true;
		}

		return false;
	}

	/*토큰 서버 전송*/
	private void sendTokenToServer(Context context, String token, boolean isChangeToken, boolean forceSend) {
            // An unchanged token returns here before any preference reads or network work.
            if(!isChangeToken) {
                return;
            }

	    String deviceId = CommonUtils.getDeviceId(context);
	    PrefStore prefStore = new PrefStore(context);
	    // An unset alert preference is sent as "N" here, while onMessage treats an unset value as
	    // "Y".
	    String alimValue = prefStore.getString("PREF_ALIM_VALUE", "N");
	    String userNm = prefStore.getString("PREF_USER_NAME", "");
	    try {
		userNm = URLEncoder.encode(userNm, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	    }
	    String shopId = prefStore.getString("PREF_USER_ID", "").trim();
	    String uuid = "";
	    try {
		// Any crypto failure only prints a stack trace and leaves uuid empty, and the post still
		// goes out with that empty value.
		uuid = CryptoUtil.encrypt(deviceId, "ENCRYPTION_KEY_PLACEHOLDER");
	    } catch (InvalidKeyException e) {
		e.printStackTrace();
	    } catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	    } catch (NoSuchAlgorithmException e) {
		e.printStackTrace();
	    } catch (NoSuchPaddingException e) {
		e.printStackTrace();
	    } catch (InvalidAlgorithmParameterException e) {
		e.printStackTrace();
	    } catch (IllegalBlockSizeException e) {
		e.printStackTrace();
	    } catch (BadPaddingException e) {
		e.printStackTrace();
	    }

	    List<NameValuePair> postData = new ArrayList<NameValuePair>();
	    // Line breaks are removed from the encrypted text before it is posted.
	    postData.add(new BasicNameValuePair("uuid", uuid.replace("\n", "")));
	    postData.add(new BasicNameValuePair("token", token));
	    postData.add(new BasicNameValuePair("app_id","ANDROID"));
	    postData.add(new BasicNameValuePair("shop_id", AppConfig.appName));
	    postData.add(new BasicNameValuePair("alim_yn", alimValue));
	    postData.add(new BasicNameValuePair("common_uuid", CommonUtils.getAdDeviceId(context)));

	    // The post runs on its own thread, so onRegistered returns without waiting; the result
	    // only decides whether the stored token is kept.
	    new TokenPostThread("https://token-server.example/api/insert_token_new.html", postData).start();

	}

	/**
	 * A failure leaves the response null; the stored token is then cleared so that the next
	 * registration posts it again.
	 */
	private class TokenPostThread extends Thread {

	    private String url;
	    private List<NameValuePair> params;

	    public TokenPostThread(String url, List<NameValuePair> params) {
		    this.url = url;
		    this.params = params;
	    }

	    @Override
	    public void run() {
		    HttpClient httpClient = new HttpClient();
		    String response = null;
		    try {
			response = httpClient.post(this.url, 2, this.params);
			// Any exception from the post is swallowed just below and leaves response null.
			CommonUtils.log(CommonUtils.LogLevel.ERROR, "response : " + response);
		    } catch (Exception e) {}
		    // 전송 실패: 저장한 토큰을 지워 다음 등록 때 다시 보냄
		    if (response == null) new PrefStore(GCMIntentService.this).putString("PREF_TOKEN_VALUE", "");
            // Logged on every run, including when the post failed and response is null.
            CommonUtils.log(CommonUtils.LogLevel.WARN, "Success :" + response);
	    }
	}

	/*배지 갱신 브로드캐스트 전송*/
	private void sendBadgeBroadcast(Context context){
		// Skips the broadcast when the service is not attached to an application.
		if(getApplication() != null){
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			String getAppName = null;

			/*버전 21 이상일 경우 다른 함수를 사용하므로 분기처리*/
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				// The foreground lookup uses a different helper before and after Lollipop.
				getAppName = CommonUtils.getForegroundPackageName(activityManager);
			} else {
				getAppName = CommonUtils.getForegroundProcessName(activityManager);
			}

			boolean isInBackground = CommonUtils.isAppInBackground(context);
			/*현재 실행중인 패키지명이 앱 패키지명과 같거나 백그라운드인 경우 실행*/
			if( (getAppName != null && getAppName.equals(context.getPackageName())) || isInBackground ){
				Intent push = new Intent("com.quavalio.powerapp.andcotton.pushbadge");
				sendBroadcast(push);
			}
		}
	}

	/*푸시 상태 갱신*/
	private static void updatePushStatus(Context context, String pKey, String pShowYN) {
		// Sets the show flag of the log row for pKey to the given "Y" or "N".
		database = new PushDbHelper(context);
		database.open();
		database.updateStatus(pKey, pShowYN);
		database.close();
	}

	/*재전송 로그저장*/
	private static void resendLog(Context context, String pMessage, String pTitle,
			String pKey, String pUrl, String pLoadurl) {

		/*데이터 베이스 인서트*/
		database = new PushDbHelper(context);
		database.open();
		// Rewrites message, title and URLs of the stored row for pKey instead of adding a new one.
		database.updatePush(pMessage, pTitle, pKey, pUrl, pLoadurl);
		database.close();
	}

	@Override
	protected String[] getSenderIds(Context context) {
		// The same sender id is matched against the "from" extra in onMessage.
		return new String[]{AppConfig.pushSenderId};
	}

	@Override
	protected void onError(Context context, String errorId) {
	}
   
	@Override
    protected void onMessage(Context context, Intent intent) {
		// #Android O 이상에서는 처리하지 않음
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
		    return;
        }

	    if(intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
		String from = intent.getStringExtra("from");
		String pushType = intent.getStringExtra("type");
		String mMessage = intent.getStringExtra("message");
		String mTitle = intent.getStringExtra("title");
		String mUrl = intent.getStringExtra("url");
		String mKey    = intent.getStringExtra("key");
		String mLoadUrl    = intent.getStringExtra("load_url");
		String mCTP    = intent.getStringExtra("ctp");
		String mRetry    = intent.getStringExtra("retry");

		CommonUtils.log(CommonUtils.LogLevel.DEBUG, "mKey :" + mKey);
		CommonUtils.log(CommonUtils.LogLevel.DEBUG, "mUrl :" + mUrl);
		CommonUtils.log(CommonUtils.LogLevel.DEBUG, "mLoadUrl :" + mLoadUrl);
		CommonUtils.log(CommonUtils.LogLevel.DEBUG, "mMessage :" + mMessage);
		CommonUtils.log(CommonUtils.LogLevel.DEBUG, "mTitle :" + mTitle);
		CommonUtils.log(CommonUtils.LogLevel.DEBUG, "mCTP :" + mCTP);
		CommonUtils.log(CommonUtils.LogLevel.DEBUG, "mRetry :" + mRetry);

		try {
			// Both texts arrive URL-encoded as EUC-KR; a null message throws before the title is
			// decoded, leaving the title still encoded.
			mMessage = URLDecoder.decode(mMessage, "EUC-KR");
			mTitle = URLDecoder.decode(mTitle, "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		/*기본알림 설정 변수
		 * 알림의 on/off 상태값
		 * 알림 내용 중 수신거부 keyword 가 있는 알림일 경우 해당 알림 boolean
		 */
		PrefStore prefStore = new PrefStore(this);
	    // Alert state is read through the service's preferences and an unset value counts as on;
	    // keyword settings come from the passed context.
	    String mAlimValue = prefStore.getString("PREF_ALIM_VALUE", "Y");
		/*푸시상세*/
		PrefStore contextPrefStore = new PrefStore(context);
		String alimKeywordToggle = contextPrefStore.getString("PREF_ALIM_KEYWORD_TOGGLE", null);

		NotificationSettings nSets = new NotificationSettings();
		nSets.led = prefStore.getBoolean("PREF_LED_VALUE", true);
		nSets.vibration = prefStore.getBoolean("PREF_VIBRATION_VALUE", true);
		nSets.sound = prefStore.getBoolean("PREF_SOUND_VALUE", true);
		nSets.screen = prefStore.getBoolean("PREF_SCREEN_VALUE", true);

		boolean alimKeywordExc = false;
		int keywordCount = 0;
		/*알림 키워드 설정값*/
		String alimKeywordFromPref = contextPrefStore.getString("PREF_ALIM_KEYWORD", null);

		if (alimKeywordFromPref != null && !alimKeywordFromPref.isEmpty()) {
			// "sale,,event" yields an empty middle item, which the length check below skips;
			// spaces around items are kept.
			String alimKeywords[] = alimKeywordFromPref.split(",");
			if (alimKeywords != null) {
				try{
					keywordCount = alimKeywords.length;

					// 키가 "00"이고 ctp가 "Y"인 경우는 키워드 검사를 하지 않음
					if(keywordCount > 0 && !(mKey.replace("|makepowerapp", "") != null && mKey.replace("|makepowerapp", "").equals("00") && mCTP !=null && mCTP.equals("Y"))) {
						for (int i = 0; i < alimKeywords.length; i++) {
							// The first non-empty keyword found in the title or the message ends
							// the search; with "sale,event", a title "Summer sale" matches on
							// "sale".
							if (alimKeywords[i] != null && alimKeywords[i].length() != 0 && mTitle !=null && mMessage !=null && (mTitle.contains(alimKeywords[i]) || mMessage.contains(alimKeywords[i]))) {
								alimKeywordExc = true;
								break;
							}
						}
					}
				}catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}

		// With keywords stored, the app's own pushes from the push sender take this branch and are
		// logged by date; control messages and other senders go through the checks below.
		if(keywordCount > 0 && from != null && from.equals(AppConfig.pushSenderId) && "powerapp".equals(pushType)) {
			/*푸시알림내용에 키워드가 포함된 경우 알림 설정에 따라 노티를 발생시킴*/
			if (alimKeywordExc) {
				// A match with alerts on shows and broadcasts; a match with alerts off broadcasts
				// only when the keyword toggle is "on"; no match broadcasts without showing
				// anything.
				if (mAlimValue.equals("Y")) {
					// 푸시 표시
					showNotification(context, mMessage, mUrl, mTitle, mKey, nSets);
					sendBadgeBroadcast(context);
				} else {
					/*알림 수신 거부 중 키워드 설정값에 따라 분기*/
					if (alimKeywordToggle != null && alimKeywordToggle.equals("on")) {
						sendBadgeBroadcast(context);
					}
				}
			} else {
				sendBadgeBroadcast(context);
			}

			// Badge count and date log happen whether or not a notification was shown.
			CommonUtils.incrementBadgeCount(context);
			saveLogByDate(context, mMessage, mUrl, mTitle, mKey, mLoadUrl, mCTP, "Y", "Y");
		} else {
        	// Messages without sender or type are control commands picked by the retry extra; one
        	// with a sender but no type matches no command and ends here.
        	if (from == null || pushType == null) {
				if(mRetry != null) {
					if (pushType == null && mRetry.equals("re")) {
						resendLog(this, mMessage, mTitle, mKey, mUrl, mLoadUrl);
					} else if (pushType == null && mRetry.equals("del_n")) {
						updatePushStatus(this, mKey, "N");
					} else if (pushType == null && mRetry.equals("del_y")) {
						updatePushStatus(this, mKey, "Y");
					} else if (pushType == null && mRetry.equals("ins")) {
						String pushKey = mKey.replace("|makepowerapp", "");

						if (!pushKey.equals("00") && !pushKey.equals("location") && (mCTP == null || mCTP.isEmpty())) {
							// Keys other than "00" and "location" must be numeric or parseInt
							// throws; "37|makepowerapp" with empty ctp stores "37", while "-2" is
							// not stored.
							if (Integer.parseInt(pushKey) > -2) {
								prefStore.putString("PREF_BADGE_PUSH_LOG", pushKey);
							}
						}

						CommonUtils.incrementBadgeCount(context);
						saveLogByDate(context, mMessage, mUrl, mTitle, mKey, mLoadUrl, mCTP, "Y", "Y");
						sendBadgeBroadcast(context);
					}
				}
				else
				{
					// 삼성 디바이스 관리 앱이 설치된 경우 재시작 예약
					boolean pkgCheck = true;

					// getPackageInfo throws NameNotFoundException when the package is absent,
					// which clears pkgCheck and skips the restart.
					try{ context.getPackageManager().getPackageInfo("com.samsung.android.sm", PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e) { pkgCheck = false;}

					if(pkgCheck) RestartAlarm.scheduleRestart(this);
				}
			    return;
			}

			// Here both extras are non-null; any other sender or type reaches no branch and
			// nothing is done.
			if (from.equals(AppConfig.pushSenderId) && pushType.equals("powerapp")) {

				/*제목이 없으면 앱 이름으로 설정*/
				if(mTitle == null || mTitle.isEmpty()){
					mTitle = context.getString(R.string.app_name);
				}

				CommonUtils.incrementBadgeCount(context);
				// Logged with the time to the second, recvShow "Y" and outside flag "N", before
				// any decision about showing it.
				saveLog(context, mMessage, mUrl, mTitle, mKey, mLoadUrl, mCTP, "Y", "N");

				String reKey = mKey.replace("|makepowerapp", "");

				// 해당 PUSH 가 공지사항이 아닌 개별 푸시일 경우 reKey 값을 저장해 둔다.
				if(!reKey.equals("00") &&
						!reKey.equals("location") &&
						(mCTP == null || mCTP.isEmpty())) {
					if(Integer.parseInt(reKey) > -2) {
						prefStore.putString("PREF_BADGE_PUSH_LOG", reKey);
					}
				}

			    String mManagerValue = prefStore.getString("PREF_MANAGER_VALUE", "Y");
			    String mManagerStartValue = prefStore.getString("PREF_MANAGER_START_VALUE","");
			    String mManagerEndValue = prefStore.getString("PREF_MANAGER_END_VALUE","");
			    // Manager hours apply only when both bounds are stored; otherwise notifyEnabled
			    // keeps its earlier value.
			    if(!mManagerStartValue.isEmpty() && !mManagerEndValue.isEmpty()){
				 /*현재 시각이 설정한 관리자 시간 밖인지 확인*/
				    notifyEnabled =  isOutsideManagerTime(mManagerStartValue, mManagerEndValue);
			    }

			    nSets.led = prefStore.getBoolean("PREF_LED_VALUE", true);
			    nSets.vibration = prefStore.getBoolean("PREF_VIBRATION_VALUE", true);
			    nSets.sound = prefStore.getBoolean("PREF_SOUND_VALUE", true);
			    nSets.screen = prefStore.getBoolean("PREF_SCREEN_VALUE", true);

				CommonUtils.log(CommonUtils.LogLevel.DEBUG, "mAlimValue : " + mAlimValue + ", mManagerValue : " + mManagerValue);
				if(mAlimValue.equals("Y")) {
				    // With manager mode "Y" and hours 09:00 to 18:00, a push at 20:00 is shown and
				    // one at 12:00 is not; showNotification may still drop it outside daytime.
				    if (!mManagerValue.equals("Y") || notifyEnabled) {
					// 푸시 표시
					showNotification(context, mMessage, mUrl, mTitle, mKey, nSets);
					// Resets the flag so the next message starts allowed unless its own
					// manager-hour check clears it.
					notifyEnabled = true;
				    }
				}

				sendBadgeBroadcast(context);
			}
		}
	    }
	}
	
    @Override
    protected void onRegistered(Context context, String regId) {
			// Reads the token through the service's preferences, the same store TokenPostThread
			// clears on failure.
			PrefStore prefStore = new PrefStore(this);
			String tokenValue = prefStore.getString("PREF_TOKEN_VALUE", "");
			boolean isChangeToken = false;
			// The new token is stored before it is posted; a failed post clears it again.
			if (tokenValue.equals(regId)) {
				// # 토큰 전송 X
				isChangeToken = false;
			} else {
				// # 토큰 전송 O
				isChangeToken = true;
				// # 토큰값 갱신
				prefStore.putString("PREF_TOKEN_VALUE", regId);
			}
			// The changed-token flag is passed for both flags; only a changed token is posted.
			sendTokenToServer(context, regId, isChangeToken, isChangeToken);
    }

	@Override
	protected void onUnregistered(Context context, String regId) {
	}

}
