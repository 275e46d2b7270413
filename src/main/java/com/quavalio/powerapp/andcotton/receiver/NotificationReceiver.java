/*
 * Handles the notification-opened broadcast: it lowers the stored badge count, saves a numeric
 * push key and its time in preferences, and sends the key to a stats endpoint through a background
 * PushStatsTask. It then looks up the foreground app through ActivityManager, using the
 * running-task query on Q and later and the process list on earlier versions. Whether or not that
 * lookup returns a result, the same IntroActivity intent is started as a direct link; the lookup
 * only changes what is logged. PushStatsTask posts only while PREF_BADGE_PUSH_LOG is non-empty and
 * clears it after a successful post.
 */
package com.quavalio.powerapp.andcotton.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import app.core.AppConfig;
import app.core.AppState;
import app.core.CommonUtils;
import app.core.HttpClient;
import app.core.PrefStore;

import com.quavalio.powerapp.andcotton.IntroActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@Deprecated
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Holds the current broadcast's key after its suffix has been stripped.
     */
    private String pushKey;

    private TopActivityInfo getTopTaskInfo(ActivityManager am) {
        // Only the top task is requested; its topActivity supplies both the package and the class
        // name.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo == null || taskInfo.size() == 0) {
            return null;
        }
        ComponentName cn = taskInfo.get(0).topActivity;
        TopActivityInfo info = new TopActivityInfo();
        info.packageName = cn.getPackageName();
        CommonUtils.log(CommonUtils.LogLevel.ERROR,"topRunningTaskInfo.mPackage :" + info.packageName);

        info.isPushHistory = false;
        // True only when the top class name matches this activity name exactly.
        if(cn.getClassName().equals("com.quavalio.powerapp.andcotton.PushHistoryActivity")) {
            info.isPushHistory = true;
        }

        return info;
    }

    private TopActivityInfo getTopProcessInfo(ActivityManager am) {
        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
        if (processInfo == null || processInfo.size() == 0) {
            return null;
        }
        // Only the first process in the list is checked. Any importance but
        // IMPORTANCE_FOREGROUND returns null.
        ActivityManager.RunningAppProcessInfo pi = processInfo.get(0);
        TopActivityInfo info = new TopActivityInfo();
        if (pi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            info.packageName = pi.processName;
            // On older versions the flag comes from the app's paused state rather than from a
            // class name.
            info.isPushHistory = AppState.getInstance().isPaused();
            return info;
        }
        return null;
    }

    /**
     * Both lookups return this pair, or null when nothing suitable is found.
     */
    private class TopActivityInfo {
        String packageName;
        boolean isPushHistory;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        CommonUtils.log(CommonUtils.LogLevel.ERROR, "intent action : " + intent.getAction());
        // Any other action is ignored.
        if(intent.getAction().equals("com.quavalio.powerapp.andcotton.noti.RECEIVED")) {
            decrementBadgeCount(context);
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "push : " + intent.getDataString());
            pushKey = intent.getStringExtra("push_key");
            // String.replace removes every occurrence, so "42|makepowerapp" becomes "42".
            pushKey = pushKey.replace("|makepowerapp","");

            //onetime 마케팅 통계체크
            boolean locChk = (pushKey.equals( "location" )) ? true:false;
            // The "00" and "location" checks come first, so those keys never reach parseInt. "42"
            // passes, "-1" passes, and "-3" fails the greater-than -2 test.
            if(!pushKey.equals("00") && !locChk  && Integer.parseInt(pushKey) > -2){
                PrefStore prefStore = new PrefStore(context);
                prefStore.putString("PREF_ONETIME_RKEY_VALUE",pushKey);

                String nowDate = CommonUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
                prefStore.putString("PREF__ONETIME__RKEY_INPUT_TIME",nowDate);

                // Report the push open to the stats server
                PushStatsTask pushStatsTask = new PushStatsTask();
                // Must be called before execute, because onPreExecute reads the context.
                pushStatsTask.setParams(pushKey, context);
                String url = "http://push.example/api/daily_push_stats2.html";
                pushStatsTask.execute(url);
                // Set as soon as the task is started, not after the request finishes.
                prefStore.putBoolean("PREF_STATICINIT",true);
            }

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            TopActivityInfo topActivityInfo;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                topActivityInfo = getTopTaskInfo(am);
            } else {
                topActivityInfo = getTopProcessInfo(am);
            }

            if (topActivityInfo == null) {
                CommonUtils.log(CommonUtils.LogLevel.ERROR, "topActivity : null");
                Intent mainPageIntent = new Intent();
                mainPageIntent.setClass(context, IntroActivity.class);
                // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP
                // removes any activities above an existing IntroActivity.
                mainPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainPageIntent.putExtra("direct_link", "Y");
                mainPageIntent.putExtra("noticlick",CommonUtils.getCurrentDate("yyyyMMddHHmmss"));
                context.startActivity(mainPageIntent);
                return;
            }

            CommonUtils.log(CommonUtils.LogLevel.ERROR,"topActivity : " + topActivityInfo.packageName);
            Intent mainPageIntent = null;
            // Both branches build the same blank intent, so this comparison affects only the log.
            if(topActivityInfo.packageName.equals("com.quavalio.powerapp.andcotton")) {
                mainPageIntent = new Intent();
            } else {
                CommonUtils.log(CommonUtils.LogLevel.ERROR, "ELSE!!");
                mainPageIntent = new Intent();
            }

            mainPageIntent.setClass(context, IntroActivity.class);
            mainPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainPageIntent.putExtra("direct_link", "Y");

            mainPageIntent.putExtra("noticlick",CommonUtils.getCurrentDate("yyyyMMddHHmmss"));
            context.startActivity(mainPageIntent);
        }
    }

    /**
     * 배지카운트를 감소시킨다.
     */
    private void decrementBadgeCount(Context context) {
        PrefStore prefs = new PrefStore(context);
        // Example: 3 becomes 2, and 0 stays 0. A stored negative value is clamped to 0 before
        // being saved and pushed to the badge.
        int badgeCount = prefs.getInt("PREF_BADGE_COUNT", 0);
        if (badgeCount > 0) {
            badgeCount--;	//감소
        }
        if(badgeCount < 0) {
            badgeCount = 0;
        }
        prefs.putInt("PREF_BADGE_COUNT", badgeCount);
        CommonUtils.updateBadgeCount(context, badgeCount);
    }

    /**
     * Static, so it holds no reference to the receiver. setParams has to supply the key and
     * context before execute.
     */
    public static class PushStatsTask extends AsyncTask<String, Void, Boolean> {

        private String pushKey;
        private Context context;
        private PrefStore prefs;
        private boolean success;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground. An empty PREF_BADGE_PUSH_LOG sets
            // success to false, so no request is sent and false is returned.
            prefs = new PrefStore(this.context);
            success = true;
            if (prefs.getString("PREF_BADGE_PUSH_LOG", "").equals("")) {
                success = false;
            }
        }

        @Override
        protected Boolean doInBackground(String... uri) {
            if (success) {
                HttpClient client = new HttpClient();
                String url = uri[0];
                CommonUtils.log(CommonUtils.LogLevel.ERROR,">>>> url <<<<<<"+url);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Sends AppConfig.appName as shop_id, the push key as skey, and a fixed os value.
                params.add(new BasicNameValuePair("shop_id", AppConfig.appName));
                params.add(new BasicNameValuePair("skey", pushKey));
                params.add(new BasicNameValuePair("os", "ANDROID"));
                PrefStore userPrefs = new PrefStore(context);
                String user_id = userPrefs.getString("PREF_USER_ID","");
                if(user_id == null || user_id.length() == 0) {
                    user_id = "";
                }
                // The user id is sent twice: raw as userId and URL-encoded as user_id. The
                // one-argument encode uses the platform default charset.
                params.add(new BasicNameValuePair("userId",user_id));
                user_id = URLEncoder.encode(user_id);
                params.add(new BasicNameValuePair("user_id",user_id));

                CommonUtils.log(CommonUtils.LogLevel.ERROR,">>>> params2 <<<<<<"+params);
                // Any non-null response counts as success, whatever its content.
                String jsonStr = client.post(url, 2, params);
                CommonUtils.log(CommonUtils.LogLevel.ERROR,">>>> jsonStr <<<<<<"+jsonStr);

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
            CommonUtils.log(CommonUtils.LogLevel.ERROR,"result :" + result);
            if (result) {
                // Clearing the log makes later tasks skip the request until PREF_BADGE_PUSH_LOG is
                // set again.
                prefs.putString("PREF_BADGE_PUSH_LOG", "");
            }
        }

        public void setParams(String pushKey, Context context) {
            this.pushKey = pushKey;
            this.context = context;
        }
    }
}
