/*
 * Handles a tap on a push notification. It lowers the stored badge count and, for numeric push
 * keys, saves the key and reports the open through PushStatsTask. It then relaunches IntroActivity
 * with a fresh click timestamp. Before relaunching it looks up the foreground app, using running
 * tasks on Android Q and later or running processes before that, but the launched intent is the
 * same in every branch. PushStatsTask reaches app state only through PrefStore: it posts only when
 * a pending badge push log exists, and it clears that log after a non-null response.
 */
package com.quavalio.powerapp.andcotton;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import app.core.AppConfig;
import app.core.AppState;
import app.core.CommonUtils;
import app.core.HttpClient;
import app.core.PrefStore;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * FCM 푸시를 통해 받은 정보로 인텐트 핸들링 용도로 쓰인다. 앱이 최초 실행 중일 때/ 실행 중이지 않을 때 둘 다 처리를 하도록…
 */
public class NotificationReceiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.noti_activity);
        Intent intent = getIntent();

        CommonUtils.log(CommonUtils.LogLevel.ERROR, "intent action : " + intent.getAction());

        // Only the notification-received action is handled here; any other action leaves this
        // activity open showing just its layout.
        if (intent.getAction().equals("com.quavalio.powerapp.andcotton.noti.RECEIVED")) {

            // Opening a notification uses up one unread badge, so the count drops before the push
            // key is examined.
            decreaseBadgeCount(NotificationReceiveActivity.this);

            boolean isLocationPush;

            CommonUtils.log(CommonUtils.LogLevel.ERROR, "push : " + intent.getDataString());
            pushKey = intent.getStringExtra("push_key");

            // Strips a fixed suffix so the rest of the key can be compared with "00" and
            // "location" and parsed as a number.
            pushKey = pushKey.replace("|makepowerapp", "");

            isLocationPush = pushKey.equals("location");

            // The checks short-circuit from left to right, so parseInt is reached only for keys
            // other than "00" and "location". A key such as "15" or "-1" is stored and reported;
            // "-2" and lower are not.
            if (!pushKey.equals("00") && !isLocationPush && Integer.parseInt(pushKey) > -2) {
                // Onetime 푸시 RKEY 전송
                PrefStore prefs = new PrefStore(NotificationReceiveActivity.this);
                // Stores the key together with the time it arrived, formatted as yyyy-MM-dd
                // HH:mm:ss.
                prefs.putString("PREF_ONETIME_RKEY_VALUE", pushKey);
                prefs.putString("PREF__ONETIME__RKEY_INPUT_TIME", CommonUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));

                // 요기서 푸시 스탯 설정!!!!!!!
                PushStatsTask pushStatTask = new PushStatsTask();
                // setParams must run before execute, because onPreExecute builds its PrefStore
                // from the context passed here.
                pushStatTask.setParams(pushKey, NotificationReceiveActivity.this);
                pushStatTask.execute("http://pushapp.shopbuilder.example/api/daily_push_stats2.html");
                // Set as soon as the task starts, not when it finishes, so it does not show
                // whether the stats post succeeded.
                prefs.putBoolean("PREF_STATICINIT", true);
            }

            ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
            TopProcessInfo topProcessInfo;
            // A null result from either lookup takes the first branch below and restarts the app
            // through IntroActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                topProcessInfo = this.findTopTask(am);
            } else {
                topProcessInfo = this.findTopProcess(am);
            }
            if (topProcessInfo == null) {
                CommonUtils.log(CommonUtils.LogLevel.ERROR, "topActivity : null");

                Intent resultIntent = new Intent();
                resultIntent.setClass(this, IntroActivity.class);
                // NEW_TASK with CLEAR_TOP brings IntroActivity to the top, removing any activities
                // above an existing instance of it.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                resultIntent.putExtra("direct_link", "Y");
                // "noticlick" carries the tap time as a 14-digit yyyyMMddHHmmss string.
                resultIntent.putExtra("noticlick", CommonUtils.getCurrentDate("yyyyMMddHHmmss"));
                startActivity(resultIntent);
                // Finishing keeps this pass-through activity out of the back stack.
                finish();
            } else {
                CommonUtils.log(CommonUtils.LogLevel.ERROR, "topActivity : " + topProcessInfo.packageName);
                Intent resultIntent;

                // Both branches create an empty intent, and the lines below give it the same
                // class, flags and extras, so the target never depends on the foreground package.
                if (topProcessInfo.packageName.equals("com.quavalio.powerapp.andcotton")) {
                    resultIntent = new Intent();
                } else {
                    CommonUtils.log(CommonUtils.LogLevel.ERROR, "ELSE!!");
                    resultIntent = new Intent();
                }

                resultIntent.setClass(this, IntroActivity.class);
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                resultIntent.putExtra("direct_link", "Y");
                resultIntent.putExtra("noticlick", CommonUtils.getCurrentDate("yyyyMMddHHmmss"));
                startActivity(resultIntent);
                finish();
            }
        }
    }

    /**
     * 배지 카운트를 1 감소시키고 (0 미만이면 0) 갱신한다.
     * @param context
     */
    private void decreaseBadgeCount(Context context) {
        PrefStore prefs = new PrefStore(context);
        int count = prefs.getInt("PREF_BADGE_COUNT", 0);

        // Only a positive count is decremented, and any negative count is clamped. A stored 3
        // becomes 2, 0 stays 0, and a stored -2 becomes 0.
        if (count > 0) {
            count--;
        }

        if (count < 0) {
            count = 0;
        }

        prefs.putInt("PREF_BADGE_COUNT", count);
        // Updates the launcher badge as well as the stored value, so the two stay equal.
        CommonUtils.updateBadgeCount(context, count);
    }


    // ======================================================================
    // PRIVATE METHODS
    // ======================================================================
    private TopProcessInfo findTopProcess(ActivityManager am) {
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        // Only the first process in the list is examined. An empty list, or a first entry that is
        // not in the foreground, gives null.
        if (procList == null || procList.size() == 0) {
            return null;
        }

        final ActivityManager.RunningAppProcessInfo processInfo = procList.get(0);
        TopProcessInfo topProcessInfo = null;
        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            topProcessInfo = new TopProcessInfo();
            topProcessInfo.packageName = processInfo.processName;
            // On this path, flag mirrors AppState's paused state.
            topProcessInfo.flag = AppState.getInstance().isPaused();
        }

        return topProcessInfo;
    }

    private TopProcessInfo findTopTask(ActivityManager am) {
        // Requests a single task, so only the top task is examined. Its package is reported
        // without an importance check, so this path returns null only for an empty list.
        List<ActivityManager.RunningTaskInfo> procList = am.getRunningTasks(1);
        if (procList == null || procList.size() == 0) {
            return null;
        }

        final ComponentName cn = procList.get(0).topActivity;
        TopProcessInfo topProcessInfo = new TopProcessInfo();
        topProcessInfo.packageName = cn.getPackageName();
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "topRunningTaskInfo.mPackage :" + topProcessInfo.packageName);

        topProcessInfo.flag = false;
        // flag is true only when the top activity is the push history screen.
        if (cn.getClassName().equals("com.quavalio.powerapp.andcotton.PushHistoryActivity")) {
            topProcessInfo.flag = true;
        }

        return topProcessInfo;
    }

    // 푸시 스탯을 위해 추가한 클래스
    public static class PushStatsTask extends AsyncTask<String, Void, Boolean> {
        /**
         * success is first set in onPreExecute as the gate for posting, then overwritten in
         * doInBackground with the outcome of the post.
         */
        private boolean success;
        private String pushKey;
        private Context context;
        private PrefStore prefs;

        @Override
        protected Boolean doInBackground(String... apiUrl) {

            // Posts only when onPreExecute found a non-empty badge push log; otherwise it returns
            // false without making a request.
            if (success) {
                HttpClient client = new HttpClient();
                String url = apiUrl[0];
                CommonUtils.log(CommonUtils.LogLevel.ERROR, ">>>> url <<<<<<" +  url);
                List<NameValuePair> params = new ArrayList<>();

                params.add(new BasicNameValuePair("shop_id", AppConfig.appName));
                params.add(new BasicNameValuePair("skey", pushKey));
                params.add(new BasicNameValuePair("os", "ANDROID"));

                // This local PrefStore shadows the field created in onPreExecute.
                PrefStore prefs = new PrefStore(context);

                String userId = "";
                String userIdString = prefs.getString("PREF_USER_ID", "");
                // userId stays "" when the stored ID is null or empty, so both ID parameters are
                // always sent.
                if (userIdString != null) {
                    if (userIdString.length() != 0) {
                        userId = userIdString;
                    }
                }

                params.add(new BasicNameValuePair("userId", userId));
                // The one-argument URLEncoder.encode uses the platform default charset, so "a b"
                // becomes "a+b". This encoded copy is sent alongside the raw userId.
                String encodedUserId = URLEncoder.encode(userId);
                params.add(new BasicNameValuePair("user_id", encodedUserId));

                CommonUtils.log(CommonUtils.LogLevel.ERROR, ">>>> params2 <<<<<<" + params);


                String jsonStr = client.post(url, 2, params);
                CommonUtils.log(CommonUtils.LogLevel.ERROR, ">>>> jsonStr <<<<<<" + jsonStr);


                // Any non-null response body, whatever it contains, counts as success.
                if (jsonStr != null) {
                    success = true;
                } else {
                    success = false;
                }
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "result :" + result);
            if (result) {
                // Clearing the log makes later tasks skip the post until something refills
                // PREF_BADGE_PUSH_LOG.
                prefs.putString("PREF_BADGE_PUSH_LOG", "");
            }

        }

        public void setParams(String skey, Context context) {
            this.pushKey = skey;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so context must already have been set
            // through setParams.
            prefs = new PrefStore(context);
            String badgePushLog = prefs.getString("PREF_BADGE_PUSH_LOG", "");
            if (badgePushLog.equals(""))
                success = false;
            else
                success = true;
        }
    }

    // ======================================================================
    // INNER CLASSES & INTERFACES
    // ======================================================================
    private class TopProcessInfo {
        String packageName;
        boolean flag;
    }

    /**
     * Holds the push key after the suffix is removed; onCreate reads it for the "00", "location"
     * and numeric checks.
     */
    private String pushKey;
}
