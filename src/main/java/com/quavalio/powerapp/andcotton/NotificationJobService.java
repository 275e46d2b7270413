/*
 * Handles incoming push intents by reading their sender, type, key and text extras. It then
 * decides whether to post a system notification, raise the app badge, write a row to the push log
 * database, or carry out a retry command on a stored push. When the user has saved keywords, a
 * message from the configured sender with type powerapp follows the keyword path. Other messages
 * from that sender follow the alarm and manager-time preferences. Messages lacking a sender or
 * type act as retry commands, or may schedule a restart alarm. showNotification builds a
 * channel-based notification on Android O and later, and a legacy notification with LED, vibration
 * and screen-wake options on earlier versions.
 */
package com.quavalio.powerapp.andcotton;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.PrefStore;
import app.core.RestartAlarm;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.net.URLDecoder;
import java.util.Calendar;

import database.PushDbHelper;

public class NotificationJobService extends JobIntentService {

	/**
	 * Shared by the static database helpers; each call replaces it with a new PushDbHelper, opens
	 * it, performs one write and closes it.
	 */
	static private PushDbHelper pushLogDb;
	/**
	 * Starts true and is overwritten only when both manager times are saved; onHandleWork resets
	 * it to true after showing a notification, otherwise the value lasts for this service
	 * instance.
	 */
	private boolean managerOverride = true;
	/**
	 * Hour, minute and second of the daily window start, 08:01:00, read by isQuietTime.
	 */
	private final static int quietStart[] = { 8, 1, 0 };
	/**
	 * Window end, 21:00:00.
	 */
	private final static int quietEnd[] = { 21, 0, 0 };

	/**
	 * Posts under the fixed id 100, so each new notification replaces the previous one; tapping it
	 * opens NotificationReceiveActivity with the push key.
	 */
	private void showNotification(Context context, String msg, String img, String title, String key, NotificationOptions opts) {
		// Unless the key with '|makepowerapp' removed is '00', a message is posted only while
		// isQuietTime is true, between 08:01 and 21:00; for example key '15' at 22:30 returns
		// here.
		if (!key.replace("|makepowerapp", "").equals("00") && !isQuietTime()) {
			return;
		}

		long when = System.currentTimeMillis();

		if (title == null || title.isEmpty()) {
			title = context.getString(R.string.app_name);
		} else if (title.indexOf("[NAME]") != -1 || msg.indexOf("[NAME]") != -1 || msg.indexOf("[COUPON]") != -1 || msg.indexOf("[RESERVE]") != -1 || msg.indexOf("[POINT]") != -1 || msg.indexOf("[EMONEY]") != -1) {
			PrefStore pref = new PrefStore(context);
			String userName = pref.getString("PREF_USER_NAME", "");
			title = title.replace("[NAME]",(userName==null || userName.isEmpty()) ? "고객" : userName);
			msg = "알림내용보기에서 내용을 확인하세요!";
		}

		Intent intent = new Intent(context, NotificationReceiveActivity.class);
		intent.setAction(AppConfig.pushReceivedAction);
		intent.putExtra("push_key", key);

		// FLAG_CANCEL_CURRENT discards any earlier pending intent with request code 0, so a tap
		// carries the newest push_key; FLAG_IMMUTABLE is required for PendingIntents from Android
		// 12.
		int flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
		Bitmap notificationIcon = CommonUtils.downloadBitmap(img);
		Bitmap bmpLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

		CharSequence channelName = getString(R.string.app_name);
		CharSequence channelDescription = getString(R.string.app_name);
		String idChannel = getString(R.string.app_name) + "_1";

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			
			NotificationChannel mChannel = mNotificationManager.getNotificationChannel(idChannel);
			// Vibration is configured only when the channel is first created, and Android keeps a
			// created channel's settings, so a later vibration preference change does not reach it
			// here.
			if (mChannel == null) {
				mChannel = new NotificationChannel(idChannel, channelName, importance);
				
				if (opts.vibrationEnabled) {
					mChannel.enableVibration(true);
					mChannel.setVibrationPattern(new long[]{100L, 1000L});
				} else {
					mChannel.enableVibration(false);
				}

				mChannel.setDescription(channelDescription.toString());
				mNotificationManager.createNotificationChannel(mChannel);
			}
			
			// applySettings is not called on this path, so the screen-wake option has no effect on
			// Android O and later.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, idChannel);

			if (opts.ledEnabled) {
				builder.setLights(0xFFFF4500, 2000, 5000);
			}

			builder
					.setContentTitle(title)
					.setSmallIcon(R.drawable.noti_bell)
					.setContentText(msg)
					.setAutoCancel(true)
					.setContentIntent(pendingIntent)
					.setTicker(msg).setVibrate(new long[]{100L, 1000L});

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder.setSmallIcon(R.drawable.noti_bell);            // 테두리 아이콘
				builder.setLargeIcon(bmpLargeIcon);	// 큰 아이콘
				builder.setColor(Color.parseColor("#7A7A7A"));	// 앱네임 색상
			}

			// Big Image로 표시
			if (notificationIcon != null) {
				// When the image downloaded, the expanded view shows it with the body as summary.
				NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
				s.setBigContentTitle(title);
				s.setSummaryText(msg);
				s.bigPicture(notificationIcon);
				builder.setStyle(s);
			}

			
			mNotificationManager.notify(100, builder.build());
		} else {

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.ic_launcher)
					.setTicker(msg)
					.setContentTitle(title)
					.setContentText(msg)
					.setAutoCancel(true);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder.setSmallIcon(R.drawable.noti_bell);            // 테두리 아이콘
				builder.setLargeIcon(bmpLargeIcon);	// 큰 아이콘
				builder.setColor(Color.parseColor("#7A7A7A"));	// 앱네임 색상
			}

			// Big Image style
			if (notificationIcon != null) {
				NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
				s.setBigContentTitle(title);
				s.setSummaryText(msg);
				s.bigPicture(notificationIcon);
				
				builder.setStyle(s);	
			}

			// apply LED, vibration and screen wake options
			builder = opts.applySettings(context, builder);

			// Associate the Notification
			builder.setContentIntent(pendingIntent);
			// Priority 2 is NotificationCompat.PRIORITY_MAX, used by pre-channel Android.
			builder.setPriority(2);

			// Display the Notification
			notificationManager.notify(100, builder.build());
		}

	}

	/**
	 * Logs a row stamped with local date and time; three y letters still print the full year in
	 * SimpleDateFormat.
	 */
	private static void insertLogWithTime(Context context, String msg, String img, String title, String key, String folder, String checkCTP, String savePush, String flag) {
		long now = System.currentTimeMillis();
        java.text.SimpleDateFormat simpleDate = new java.text.SimpleDateFormat("yyy/MM/dd HH:mm:ss");
        String nowText = simpleDate.format(new java.util.Date(now));
		pushLogDb = new PushDbHelper(context);
		pushLogDb.open();
		pushLogDb.insert(msg, title, img, nowText, key, folder, checkCTP, savePush, flag);
		pushLogDb.close();
	}

	/**
	 * Same as insertLogWithTime but the stamp has no time of day.
	 */
	private static void insertLogWithDate(Context context, String msg, String img, String title, String key, String folder, String checkCTP, String savePush, String flag) {
		long now = System.currentTimeMillis();
        java.text.SimpleDateFormat simpleDate = new java.text.SimpleDateFormat("yyy/MM/dd");
        String nowText = simpleDate.format(new java.util.Date(now));
		pushLogDb = new PushDbHelper(context);
		pushLogDb.open();
		pushLogDb.insert(msg, title, img, nowText, key, folder, checkCTP, savePush, flag);
		pushLogDb.close();
	}
	
	/**
	 * Builds today's 08:01:00 and 21:00:00 and returns true only strictly between them: false at
	 * 07:30 or 21:30, true at 12:00.
	 */
	private static boolean isQuietTime() {
		Calendar cal = Calendar.getInstance();
		
		Calendar calStart = Calendar.getInstance();
		calStart.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),quietStart[0],quietStart[1],quietStart[2]);
		
		Calendar calEnd = Calendar.getInstance();
		calEnd.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),quietEnd[0],quietEnd[1],quietEnd[2]);
		
		return cal.after(calStart) && cal.before(calEnd);
	}


	/**
	 * Drops one leading zero per part, so '08:05' gives hour 8 and minute 5, converts both ends
	 * and now to seconds of day, and lets CommonUtils.isOutsideWindow decide. A string without ':'
	 * leaves the minute null and Integer.parseInt throws, and a lone '0' part makes substring(1,
	 * 2) throw.
	 */
	private boolean isOutsideManagerTime(String start, String end) {
		Calendar cal = Calendar.getInstance();
		String s[] = start.split(":");
		String e[] = end.split(":");
		String timePart = null;

		String startHour = null;
		String startMinute = null;

		for(int i=0; i<s.length; i++) {
			if(i==0) {
				startHour = s[0];
				timePart = s[0];
				if(timePart.startsWith("0")) {
					startHour = timePart.substring(1, 2);
				}
			} else {
				startMinute = s[1];
				timePart = s[1];
				if(timePart.startsWith("0")) {
					startMinute = timePart.substring(1, 2);
				}
			}
		}
		
		timePart = null;
		
		String endHour = null;
		String endMinute = null;

		for(int i=0; i<e.length; i++) {
			if(i==0) {
				endHour = e[0];
				timePart = e[0];
				if(timePart.startsWith("0")) {
					endHour = timePart.substring(1, 2);
				}
			} else {
				endMinute = e[1];
				timePart = e[1];
				if(timePart.startsWith("0")) {
					endMinute = timePart.substring(1, 2);
				}
			}
		}

		int nowSeconds = toSeconds(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

		int startSeconds = toSeconds(Integer.parseInt(startHour), Integer.parseInt(startMinute));
		int endSeconds = toSeconds(Integer.parseInt(endHour), Integer.parseInt(endMinute));
		 
		return CommonUtils.isOutsideWindow(startSeconds, endSeconds, nowSeconds);
	}
	
	/**
	 * Seconds since midnight: 8:30 gives ((8*60)+30)*60 = 30600.
	 */
	public int toSeconds(int h, int m) {
		return ((((h * 60) + m) * 60));
	}

	/**
	 * Holds the alert preferences read in onHandleWork; applySettings uses them only on the pre-O
	 * path.
	 */
	private class NotificationOptions {

		public boolean ledEnabled;
		public boolean soundEnabled;
		public boolean vibrationEnabled;
		public boolean screenWakeEnabled;

		private PowerManager.WakeLock wakeLock;

		public NotificationCompat.Builder applySettings(Context context, NotificationCompat.Builder builder) {
			if (ledEnabled) {
				builder.setLights(0xFFFF4500, 2000, 5000);
			}

			if (vibrationEnabled) {
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
			}

			if (screenWakeEnabled) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				// Turns the screen on bright, with ON_AFTER_RELEASE keeping it on briefly;
				// acquire(500L) releases the lock automatically after 500 milliseconds.
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
						"myapp:mywakelocktag");

				wakeLock.acquire(500L);
			}

			return builder;
		}
	}

	/**
	 * Sends the pushbadge broadcast when this app's package is the foreground name, read by
	 * package from Android Q and by process before, or when CommonUtils reports the app in the
	 * background.
	 */
	private void sendBadgeBroadcast(Context context) {
		if (getApplication() != null) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			String foregroundProcess = null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				foregroundProcess = CommonUtils.getForegroundPackageName(activityManager);
			} else {
				foregroundProcess = CommonUtils.getForegroundProcessName(activityManager);
			}
			boolean isBackground = CommonUtils.isAppInBackground(context);
			if ((foregroundProcess != null && foregroundProcess.equals(context.getPackageName()))|| isBackground) {
				Intent intent = new Intent("com.quavalio.powerapp.andcotton.pushbadge");
				sendBroadcast(intent);
			}
		}
	}




	/**
	 * Sets the status of the log row identified by item_pos; onHandleWork passes the push key with
	 * 'N' or 'Y'.
	 */
	private static void updateAlarmFlag(Context context, String item_pos, String flag) {

		pushLogDb = new PushDbHelper(context);
		pushLogDb.open();
		pushLogDb.updateStatus(item_pos, flag);
		pushLogDb.close();
	}

	private static void resendPush(Context context, String msg, String title, String key, String url, String folder) {
		pushLogDb = new PushDbHelper(context);
		pushLogDb.open();
		pushLogDb.updatePush(msg, title, key, url, folder);
		pushLogDb.close();
	}

	/**
	 * Runs on the JobIntentService worker thread, so the image download and database writes stay
	 * off the main thread.
	 */
	@Override
	protected void onHandleWork(Intent intent) {
		String mFrom, mType, mMessage, mTitle, mUrl, mKey, mLoadUrl, mCTP, mRetry;
		Context baseContext = getBaseContext();

		Bundle extras = intent.getExtras();
		// Only MESSAGE_TYPE_MESSAGE intents with non-empty extras go further; anything else is
		// just logged.
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		CommonUtils.log(CommonUtils.LogLevel.ERROR, "GCMIntentService received message type : " + messageType);

		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				mFrom = intent.getStringExtra("from");
				mType = intent.getStringExtra("type");
				mMessage = intent.getStringExtra("message");
				mTitle = intent.getStringExtra("title");
				mUrl = intent.getStringExtra("url");
				mKey = intent.getStringExtra("key");
				mLoadUrl = intent.getStringExtra("load_url");
				mCTP = intent.getStringExtra("ctp");
				mRetry = intent.getStringExtra("retry");

				CommonUtils.log(CommonUtils.LogLevel.DEBUG,"==>mKey :"+mKey);
				CommonUtils.log(CommonUtils.LogLevel.DEBUG,"==>mUrl :"+mUrl);
				CommonUtils.log(CommonUtils.LogLevel.DEBUG,"==>mLoadUrl :"+mLoadUrl);
				CommonUtils.log(CommonUtils.LogLevel.DEBUG,"==>mMessage :"+mMessage);
				CommonUtils.log(CommonUtils.LogLevel.DEBUG,"==>mTitle :"+mTitle);
				CommonUtils.log(CommonUtils.LogLevel.DEBUG,"==>mCTP :"+mCTP);
				CommonUtils.log(CommonUtils.LogLevel.DEBUG,"==>mRetry :"+mRetry);

				try {
					// A null message throws before the title is decoded, and the catch leaves both
					// as received.
					mMessage = URLDecoder.decode(mMessage, "EUC-KR");
					mTitle = URLDecoder.decode(mTitle, "EUC-KR");
				} catch (java.io.UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (java.lang.NullPointerException e) {
					e.printStackTrace();
				}

				PrefStore pref = new PrefStore(this);

				String mAlimValue = pref.getString("PREF_ALIM_VALUE","Y");
				PrefStore pref2 = new PrefStore(baseContext);
				String keywordToggle = pref2.getString("PREF_ALIM_KEYWORD_TOGGLE",null);
				NotificationOptions opts = new NotificationOptions();

				opts.ledEnabled =		    pref.getBoolean("PREF_LED_VALUE", true);
				opts.vibrationEnabled =		pref.getBoolean("PREF_VIBRATION_VALUE", true);
				opts.soundEnabled =			pref.getBoolean("PREF_SOUND_VALUE", true);
				opts.screenWakeEnabled =	pref.getBoolean("PREF_SCREEN_VALUE", true);

				// Keywords are one comma-separated string, for example 'sale,event' gives two;
				// empty entries such as the middle of 'a,,b' are skipped.
				String keywords = pref2.getString("PREF_ALIM_KEYWORD",null);
				String[] keywordList = null;
				boolean keywordMatched = false;
				int keywordCount = 0;
				if(keywords != null && !keywords.isEmpty()) {
					keywordList = keywords.split(",");
					if (keywordList != null) {
						try {
							keywordCount = keywordList.length;
							if (keywordCount > 0) {
								// Matching is skipped only for key '00' with ctp 'Y'. A null key
								// throws NullPointerException, caught below with keywordMatched
								// still false.
								if(!mKey.replace("|makepowerapp", "").equals("00") || mCTP == null || !mCTP.equals("Y")) {
									for(int i=0; i<keywordCount; i++) {
										if(keywordList[i] != null && keywordList[i].length() != 0) {
											if(mTitle != null && mMessage != null && (mTitle.contains(keywordList[i]) || mMessage.contains(keywordList[i]))) {
												keywordMatched = true;
												break;
											}
										}
									}
								}
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				}

				// With saved keywords, the configured sender and type powerapp, the badge count
				// rises and a date-stamped 'Y' row is logged whatever the match, then handling
				// ends.
				if(keywordCount > 0 && mFrom != null && mFrom.equals(AppConfig.pushSenderId) && "powerapp".equals(mType)) {
					if(keywordMatched) {
						if(mAlimValue.equals("Y")) {
							showNotification(baseContext, mMessage, mUrl, mTitle, mKey, opts);
							sendBadgeBroadcast(baseContext);
						} else {
							// With alarms off, a match raises only the badge, and only when the
							// keyword toggle is 'on'.
							if(keywordToggle != null && keywordToggle.equals("on")) {
								// 뱃지만 올려야 함
								sendBadgeBroadcast(baseContext);
							}
						}
					} else {
						// 키워드가 아니니까 뱃지만 올려야 함
						sendBadgeBroadcast(baseContext);
					}

					CommonUtils.incrementBadgeCount(baseContext);
					insertLogWithDate(baseContext, mMessage, mUrl, mTitle, mKey, mLoadUrl, mCTP, "Y", "Y");
					return;
				} else {

					// A message with both sender and type is handled only if they match; one
					// missing either is treated as a retry command.
					if (mFrom != null && mType != null) {
						if (mFrom.equals(AppConfig.pushSenderId) && mType.equals("powerapp")) {
							//< - 기본 앱 이름에 들어가야함
							if (mTitle == null || mTitle.isEmpty()) {
								mTitle = baseContext.getString(R.string.app_name);
							}


							CommonUtils.incrementBadgeCount(baseContext);
							insertLogWithTime(baseContext, mMessage, mUrl, mTitle, mKey, mLoadUrl, mCTP, "Y", "N");

							String pushKey = mKey.replace("|makepowerapp", "");

							// The key becomes the badge push log only when it is not '00' or
							// 'location' and ctp is empty; it must then be numeric or
							// Integer.parseInt throws, and '-1' is stored while '-2' is not.
							if(!pushKey.equals("00") && !pushKey.equals("location") && (mCTP == null || mCTP.isEmpty())) {
								if(Integer.parseInt(pushKey) > -2) {
									pref.putString("PREF_BADGE_PUSH_LOG", pushKey);
								}
							}

							String mManagerValue = pref.getString("PREF_MANAGER_VALUE", "Y");
							String mManagerStartValue = pref.getString("PREF_MANAGER_START_VALUE", "");
							String mManagerEndValue = pref.getString("PREF_MANAGER_END_VALUE", "");

							if (!mManagerStartValue.isEmpty() && !mManagerEndValue.isEmpty()) {
								managerOverride = isOutsideManagerTime(mManagerStartValue, mManagerEndValue);
							}



							// 기본설정값 변경
							opts.ledEnabled =		pref.getBoolean("PREF_LED_VALUE",			true);
							opts.vibrationEnabled =	pref.getBoolean("PREF_VIBRATION_VALUE",	true);
							opts.soundEnabled =		pref.getBoolean("PREF_SOUND_VALUE",			true);
							opts.screenWakeEnabled =pref.getBoolean("PREF_SCREEN_VALUE",		true);

							CommonUtils.log(CommonUtils.LogLevel.DEBUG, "mAlimValue : "+mAlimValue+", mManagerValue : "+mManagerValue);

							if (mAlimValue.equals("Y")) {
								// Shown when manager mode is off, or on with managerOverride true;
								// for example manager 'N' always shows.
								if (!mManagerValue.equals("Y") || (mManagerValue.equals("Y") && managerOverride)) {
									showNotification(baseContext, mMessage, mUrl, mTitle, mKey, opts);
									managerOverride = true;
								}
							}

						} else { //출력하지 않음
							return;
						}
					} else {
						// Needs a null type: 're' rewrites a stored push, 'del_n' and 'del_y' set
						// its flag, 'ins' falls through to log and badge; anything else returns.
						if (mRetry != null) {
							if (mType == null && mRetry.equals("re")) {
								resendPush(this, mMessage, mTitle, mKey, mUrl, mLoadUrl);
								return;
							} else if (mType == null && mRetry.equals("del_n")) {
								updateAlarmFlag(this, mKey, "N");
								return;
							} else if (mType == null && mRetry.equals("del_y")) {
								updateAlarmFlag(this, mKey, "Y");
								return;
							} else if (mType != null || !mRetry.equals("ins")) {
								return;
							}

							String pushKey = mKey.replace("|makepowerapp", "");
							if (!pushKey.equals("00") && !pushKey.equals("location") && (mCTP == null || mCTP.isEmpty())) {
								if (Integer.parseInt(pushKey) > -2) {
									pref.putString("PREF_BADGE_PUSH_LOG", pushKey);
								}
							}
							CommonUtils.incrementBadgeCount(baseContext);
							insertLogWithDate(baseContext, mMessage, mUrl, mTitle, mKey, mLoadUrl, mCTP, "Y", "Y");
						} else {
							// schedule a restart when Samsung's device care package is installed
							boolean isInstalledSamsungSm = false;
							try {
								PackageInfo pi = baseContext.getPackageManager().getPackageInfo("com.samsung.android.sm", PackageManager.GET_META_DATA);
								if (pi != null) {
									isInstalledSamsungSm = true;
								}
							} catch (PackageManager.NameNotFoundException e) {
							}
							if (isInstalledSamsungSm) {
								RestartAlarm.scheduleRestart(this);
							}
							return;
						}
					}

					// Reached after the powerapp path and after an 'ins' retry.
					sendBadgeBroadcast(baseContext);
				}
			}
		}
	}

	/**
	 * Adds nothing to the superclass; each database helper already closes its own connection.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
