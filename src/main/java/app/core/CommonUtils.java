/*
 * Static helpers for the Android app: image-loader setup, device and network checks, dialogs,
 * push-token upload, date and version arithmetic, barcodes and small file and URI jobs. The alert,
 * confirm and language dialogs live in static fields and are reused while their owner matches the
 * caller. showLanguageDialog also stores the four language check views, so setLanguageCheck works
 * only after it has run. Push registration flows from sendPushToken through PrefStore,
 * getDeviceId, CryptoUtil and getAdDeviceId into a TokenSender thread. Most visible labels come
 * from getLocalizedText, and getValidReferrer relies on isWithinSevenDays, which compares against
 * getCurrentDate.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.quavalio.powerapp.andcotton.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import database.PushDbHelper;
import push.PushMessage;

/**
 * Tells lint that the KitKat-level calls here, such as evaluateJavascript, are intended, so it
 * does not flag them against a lower minimum SDK.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class CommonUtils {

    /**
     * Cached dialogs shared by every caller. Each show method builds a new Dialog only when none
     * is cached or the cached one's owner activity is not the given context. Otherwise it reuses
     * the cached dialog and replaces its content view. The dismiss methods reset the field to null
     * so the next call builds a fresh dialog.
     */
    private static Dialog confirmDialog;
    private static Dialog alertDialog;
    private static Dialog languageDialog;
    /**
     * Check-mark views from the most recent showLanguageDialog call. They stay null until that
     * method runs, so calling setLanguageCheck first throws a NullPointerException.
     */
    private static TextView koreaCheckView;
    private static TextView chinaCheckView;
    private static TextView usaCheckView;
    private static TextView japanCheckView;

    /**
     * Sets up the process-wide ImageLoader singleton. This must run before cacheIntroImages or any
     * ImageLoader display call, because both use ImageLoader.getInstance() and its caches.
     */
    public static void initImageLoader(Context context) {


        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Runs decode threads at priority 3 (NORM_PRIORITY 5 minus 2), below the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps only one decoded size of each image in the memory cache instead of one per target
        // view size.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named from the URL's hash code, so the same URL always maps to the
        // same file.
        config.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO makes the most recently requested image load first, which suits fast-scrolling
        // lists.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);


        ImageLoader.getInstance().init(config.build());
    }

    /**
     * True when now lies outside the window from start to end (seconds of the day, both ends
     * inside). A window past midnight, such as 22:00 to 07:00, holds the times after its start or
     * before its end.
     */
    public static boolean isOutsideWindow(long start, long end, long now) {
        // Same-day window 3600 to 7200 with now 1800: start > now, so the result is true
        // (outside). Overnight window 79200 (22:00) to 25200 (07:00) with now 3600: 25200 < 3600
        // is false, so the result is false (inside). With now 43200, 25200 < 43200 < 79200 holds,
        // so the result is true.
        return start <= end ? (start > now || end < now) : (end < now && now < start);
    }

    /**
     * Returns true when the app is not in the foreground. An unreadable task list on old releases
     * counts as foreground.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = null;
        // Stays true unless a branch below finds this package in front.
        boolean appBackground = true;

        // After KitKat the task list holds only the caller's own tasks, so the process importance is read there
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // Asks for only the topmost task. On these releases it can belong to any app.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo == null || taskInfo.size() == 0) {
                log(LogLevel.ERROR, "isAppBackgroundOrRunning taskInfo is null");
                // An empty task list is reported as foreground (false), not background.
                return false;
            }
            packageName = taskInfo.get(0).topActivity.getPackageName();
            // The app counts as background whenever the top activity's package differs from this
            // app's package.
            appBackground = !packageName.equals(context.getPackageName());

        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            // Any process at foreground importance whose package list includes this package marks
            // the app as foreground. All processes are scanned, so the order of the list does not
            // matter.
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            appBackground = false;
                        }
                    }
                }
            }
        }

        return appBackground;
    }

    /* Unique Device Id getting */

    public static String getDeviceUuid(Context context) {
        // ANDROID_ID is the preferred seed for a stable per-device UUID.
        final String androidId = Settings.Secure
                .getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        UUID deviceUuid = null;
        try {

            // For every ANDROID_ID except this one value, nameUUIDFromBytes derives a name-based
            // UUID from the UTF-8 bytes. The same ID therefore always yields the same UUID string.
            if (!"9774d56d682e549c".equals(androidId)) {
                deviceUuid = java.util.UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } else {
                String deviceId = getDeviceId(context);
                // In the fallback the telephony or settings ID is hashed the same way. Only when
                // getDeviceId returns null is a random UUID used, and that value changes on every
                // call.
                deviceUuid = (deviceId != null ? java.util.UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : java.util.UUID.randomUUID());
            }

        } catch (java.io.UnsupportedEncodingException e) {
            // The checked encoding exception is rethrown unchecked, so callers never need to
            // handle it.
            throw new RuntimeException(e);
        }
        return deviceUuid.toString();
    }

    /**
     * Below Android Q this returns the telephony device ID when one is available. It falls back to
     * ANDROID_ID on Q and later, or when telephony returns null.
     */
    public static String getDeviceId(Context context) {
        String id;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId();
            if (id != null) {
                return id;
            }
        }
        id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return id;
    }

    /**
     * Returns false when there is no SIM or its state is unknown. It also returns false when the
     * build is not tagged "release-keys" or its fingerprint contains "userdebug" after the first
     * character.
     */
    public static boolean isSafeDevice(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // SIM state is read three times, once for the log and twice for the test. A change between
        // reads only affects which comparison matches.
        log(LogLevel.ERROR, "+++++++" + telephonyManager.getSimState());

        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT
                || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            return false;
        }
        // release-keys && userdebug check
        String buildTags = Build.TAGS;
        // indexOf gives -1 when "userdebug" is absent. The test below accepts offset <= 0, so only
        // a match at index 1 or later fails the check.
        int offset = Build.FINGERPRINT.indexOf("userdebug");

        if (!(buildTags.equals("release-keys") && offset <= 0)) {
            return false;
        }

        return true;
    }

    /**
     * From Q onward a cellular, Wi-Fi or Ethernet transport on the active network counts as
     * connected. Any other transport falls through to false at the end.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                } else {

                    // With no capabilities, for example when there is no active network, this
                    // fallback only checks whether mobile data or Wi-Fi is switched on, not
                    // whether a link exists.
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                    if ((telephonyManager != null) && (telephonyManager.isDataEnabled())) {
                        return true;
                    } else if ((wifiManager != null) && (wifiManager.isWifiEnabled())) {
                        return true;
                    } else return false;
                }

            } else {
                try {
                    // Before Q the legacy NetworkInfo path is used. Any exception from it is
                    // reported as offline.
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if ((networkInfo != null) && (networkInfo.isConnected())) {
                        return true;
                    } else return false;
                } catch (Exception e) {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Sends nothing unless hasUserToken is true. Otherwise it gathers the device and user fields
     * and posts them on a background TokenSender thread, returning before the request finishes.
     */
    public static void sendPushToken(Context context, final String newToken, boolean hasUserToken, boolean isServerCall) {
        if (hasUserToken) {
            String uuid = getDeviceId(context);

            PrefStore pref = new PrefStore(context);

            // The notification flag defaults to "N" when it was never stored.
            String isAlim = pref.getString("PREF_ALIM_VALUE", "N");
            String userName = pref.getString("PREF_USER_NAME", "");

            try {
                // The user name is URL-encoded before it is placed in the parameters. If encoding
                // fails, an empty name is sent instead.
                userName = URLEncoder.encode(userName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                userName = "";
            }
            String userId = pref.getString("PREF_USER_ID", "").trim();

            // Stays empty when CryptoUtil.encrypt throws any of the caught exceptions, so the
            // request then carries an empty uuid rather than failing.
            String encryptedUuid = "";
            try {
                encryptedUuid = CryptoUtil.encrypt(uuid, "ENCRYPTION_KEY_PLACEHOLDER");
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

            List<NameValuePair> params = new ArrayList<>();
            // Newlines are stripped from the encrypted device ID before it is sent as the uuid
            // field.
            params.add(new BasicNameValuePair("uuid", encryptedUuid.replace("\n", "")));
            params.add(new BasicNameValuePair("token", newToken));
            params.add(new BasicNameValuePair("app_id", "ANDROID"));
            params.add(new BasicNameValuePair("shop_id", AppConfig.appName));
            params.add(new BasicNameValuePair("alim_yn", isAlim));
            params.add(new BasicNameValuePair("user_name", userName));
            // common_uuid comes from getAdDeviceId: the shared setting if one is present,
            // otherwise the UUID derived in getDeviceUuid.
            params.add(new BasicNameValuePair("common_uuid", getAdDeviceId(context)));

            TokenSender ts = new TokenSender("https://pushapp.example/api/insert_token_new.html", params);
            // start() runs the post on its own thread, so this method never blocks. The server's
            // reply is only logged by TokenSender.
            ts.start();
        }
    }

    /**
     * Returns null when rotation is 0 or filePath is null, so callers must decode unrotated images
     * themselves.
     */
    public static Bitmap loadRotatedBitmap(String filePath, int rotation) {
        Bitmap bitmapImg = null;

        if (rotation != 0 && filePath != null) {
            Bitmap rotatedBitmap = null;

            try {
                BitmapFactory.Options bitmapOpt = new BitmapFactory.Options();
                // A sample size of 5 decodes the file at a fraction of its full size per side,
                // which keeps large photos from exhausting memory.
                bitmapOpt.inSampleSize = 5;
                bitmapImg = rotatedBitmap = BitmapFactory.decodeFile(filePath, bitmapOpt);

                Matrix matrix = new Matrix();
                // Rotates about the image centre so the result stays within the new bounds. The
                // filter flag smooths the resampled pixels.
                matrix.setRotate(rotation, ((float)rotatedBitmap.getWidth()) / 2, ((float)rotatedBitmap.getHeight()) / 2);
                rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);

                // createBitmap can hand back the source bitmap itself, for example when the matrix
                // leaves it unchanged. The source is recycled only when a separate rotated copy
                // was made.
                if (bitmapImg != rotatedBitmap) {
                    bitmapImg.recycle();
                    bitmapImg = rotatedBitmap;
                }

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return bitmapImg;
    }

    /**
     * Broadcasts the badge count together with this package and its launcher activity name, taken
     * from getLauncherActivityName, for launchers that listen for this action.
     */
    public static void updateBadgeCount(Context context, int count) {

        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", count);
        badgeIntent.putExtra("badge_count_package_name", context.getPackageName());
        badgeIntent.putExtra("badge_count_class_name", getLauncherActivityName(context));

        context.sendBroadcast(badgeIntent);
    }

    /**
     * Writes check glyphs into the static views saved by showLanguageDialog. All four are first
     * reset to the empty-square glyph, then the one matching "kr", "cn", "en" or "jp" is ticked. A
     * null or unknown code leaves every box empty.
     */
    public static void setLanguageCheck(Context context, String setLocale) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_language_dialog, null);

        koreaCheckView.setText(R.string.fontAwesome_emptySquare);
        chinaCheckView.setText(R.string.fontAwesome_emptySquare);
        usaCheckView.setText(R.string.fontAwesome_emptySquare);
        japanCheckView.setText(R.string.fontAwesome_emptySquare);


        if (setLocale != null) {
            if (setLocale.equals("kr")) {
                koreaCheckView.setText(R.string.fontAwesome_selectedCheckSquare);
            }

            else if (setLocale.equals("cn")) {
                chinaCheckView.setText(R.string.fontAwesome_selectedCheckSquare);
            }

            else if (setLocale.equals("en")) {
                usaCheckView.setText(R.string.fontAwesome_selectedCheckSquare);
            }

            else if (setLocale.equals("jp")) {
                japanCheckView.setText(R.string.fontAwesome_selectedCheckSquare);
            }
        }
    }

    /**
     * Opens a chooser for plain-text sharing titled with titleText. No new-task flag is added, so
     * the context should be an Activity.
     */
    public static void shareText(Context context, String text, String titleText) {

        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TITLE, context.getResources().getText(R.string.send_to));

        context.startActivity(Intent.createChooser(sendIntent, titleText));
    }

    /**
     * Fills the cached alert dialog and sizes it, but does not show it, so the caller must call
     * show(). Because the dialog cannot be cancelled, only the listener attached to the OK area
     * can close it, for example through dismissAlertDialog.
     */
    public static Dialog showAlertDialog(Context context, String message, View.OnClickListener listener,
                                         boolean phoneOrientationPortrait) {

        if (alertDialog == null || alertDialog.getOwnerActivity() != context) {
            alertDialog = new Dialog(context);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh view is inflated on every call, so text and listeners from an earlier message
        // never carry over into a reused dialog.
        View customAlertDialog = inflater.inflate(R.layout.common_alert_dialog, null);
        TextView textview = (TextView) customAlertDialog.findViewById(R.id.commonAlertDialog_title);
        textview.setText(message);

        LinearLayout okLayout = (LinearLayout) customAlertDialog.findViewById(R.id.commonAlertDialog_okLayout);
        okLayout.setOnClickListener(listener);

        // A transparent window background lets the rounded or styled background of the layout show
        // without the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.setContentView(customAlertDialog);

        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        LayoutParams params = alertDialog.getWindow().getAttributes();

        int width = 0;
        int height = 0;


        Display display = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }


        // The width is 70% of the display width, for example 1080 px becomes 756 px.
        params.width = (int) (width * 0.7);

        alertDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        // Only messages longer than 300 characters get a fixed height. Shorter ones keep the
        // layout's wrap-content height.
        if (message != null && message.length() > 300) {

            Resources res = context.getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();

            int maxHeight = metrics.heightPixels;

            int scrollViewHeight;
            int okLayoutHeight;

            TextView okText = (TextView) customAlertDialog.findViewById(R.id.commonAlertDialog_okText);

            if (phoneOrientationPortrait) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    Point size = new Point();
                    display.getSize(size);
                    height = size.y;
                } else {
                    height = display.getWidth();
                }

                // In portrait the height is 80% of the display height, split 90/10 between the
                // scroll area and the button. For example, 1920 px gives 1536, with 1382 for the
                // scroll area and 153 for the button after truncation.
                params.height = (int) (height * 0.8);

                scrollViewHeight = (int) (params.height * 0.9);
                okLayoutHeight = (int) (params.height * 0.1);

            } else {

                // Otherwise 80% of the metrics height is split 85/15. For example, 1080 px gives
                // 864, with 734 for the scroll area and 129 for the button.
                params.height = (int) (maxHeight * 0.8);

                scrollViewHeight = (int) (params.height * 0.85);
                okLayoutHeight = (int) (params.height * 0.15);
            }

            // Attributes are set again because params.height changed after the width-only update
            // above.
            alertDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

            LinearLayout.LayoutParams selectLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);

            selectLayoutParams.height = scrollViewHeight;
            ScrollView scrollLayout = (ScrollView)
                    customAlertDialog.findViewById(R.id.commonAlertDialogScrollView);
            scrollLayout.setLayoutParams(selectLayoutParams);

            okText.setHeight(okLayoutHeight);
        }

        TextView completeTxt = (TextView) customAlertDialog.findViewById(R.id.commonAlertDialog_okText);
        completeTxt.setText(getLocalizedText(context, R.string.complete_txt));

        return alertDialog;
    }

    /**
     * Same sizing rules as showAlertDialog, but with OK and cancel areas that share one listener,
     * so the listener must tell them apart by view ID. It also returns without calling show().
     */
    public static Dialog showConfirmDialog(Context context, String message, View.OnClickListener listener,
                                           boolean phoneOrientationPortrait) {

        if (confirmDialog == null || confirmDialog.getOwnerActivity() != context) {
            confirmDialog = new Dialog(context);
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customConfirmDialog = inflater.inflate(R.layout.common_confirm_dialog, null);
        TextView textview = (TextView) customConfirmDialog.findViewById(R.id.commonConfirmDialog_title);
        textview.setText(message);

        LinearLayout okLayout = (LinearLayout) customConfirmDialog.findViewById(R.id.commonConfirmDialog_okLayout);
        okLayout.setOnClickListener(listener);

        LinearLayout cancelLayout = (LinearLayout) customConfirmDialog.findViewById(R.id.commonConfirmDialog_cancelLayout);
        cancelLayout.setOnClickListener(listener);

        TextView cancelText = (TextView) customConfirmDialog.findViewById(R.id.commonConfirmDialog_cancelText);
        cancelText.setText(getLocalizedText(context, R.string.cancel_txt));

        TextView okText = (TextView) customConfirmDialog.findViewById(R.id.commonConfirmDialog_okText);
        okText.setText(getLocalizedText(context, R.string.complete_txt));

        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        confirmDialog.setContentView(customConfirmDialog);

        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        LayoutParams params = confirmDialog.getWindow().getAttributes();
        int width = 0;
        int height = 0;

        Display display = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }

        params.width = (int) (width * 0.7);

        confirmDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);

        if (message != null && message.length() > 300) {

            Resources res = context.getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();

            int maxHeight = metrics.heightPixels;

            int scrollViewHeight;
            int okLayoutHeight;

            if (phoneOrientationPortrait) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    Point size = new Point();
                    display.getSize(size);
                    height = size.y;
                } else {
                    height = display.getWidth();
                }

                params.height = (int) (height * 0.8);

                scrollViewHeight = (int) (params.height * 0.9);
                okLayoutHeight = (int) (params.height * 0.1);

            } else {

                params.height = (int) (maxHeight * 0.8);

                scrollViewHeight = (int) (params.height * 0.85);
                okLayoutHeight = (int) (params.height * 0.15);
            }

            // Reapplies the window attributes so the new height takes effect.
            confirmDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

            LinearLayout.LayoutParams selectLayoutParams =
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            selectLayoutParams.height = scrollViewHeight;
            // The scroll view is looked up through the dialog, which only works because
            // setContentView has already attached customConfirmDialog.
            ScrollView scrollLayout = (ScrollView)
                    confirmDialog.findViewById(R.id.commonConfirmDialogScrollView);
            scrollLayout.setLayoutParams(selectLayoutParams);

            okText.setHeight(okLayoutHeight);
            cancelText.setHeight(okLayoutHeight);
        }

        return confirmDialog;
    }

    /**
     * Builds the language picker, stores its check views in the static fields for
     * setLanguageCheck, and returns without showing it. Every clickable row, check view and the
     * apply and close labels report to the same listener.
     */
    public static Dialog showLanguageDialog(Context context, View.OnClickListener listener) {

        if (languageDialog == null || languageDialog.getOwnerActivity() != context) {
            languageDialog = new Dialog(context);
            languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customLanguageDialog = inflater.inflate(R.layout.common_language_dialog, null);

        TextView languageText = (TextView) customLanguageDialog.findViewById(R.id.commonLanguageDialog_titleTv);
        languageText.setText(CommonUtils.getLocalizedText(context, R.string.languageSelect_txt));
        TextView closeText = (TextView) customLanguageDialog.findViewById(R.id.commonLanguageDialog_closeTv);
        closeText.setText(CommonUtils.getLocalizedText(context, R.string.close_txt));
        TextView applyText = (TextView) customLanguageDialog.findViewById(R.id.commonLanguageDialog_applyTv);
        applyText.setText(CommonUtils.getLocalizedText(context, R.string.apply_txt));

        koreaCheckView = (TextView) customLanguageDialog.findViewById(R.id.commonLanguageDialog_koreaCheck);
        chinaCheckView = (TextView) customLanguageDialog.findViewById(R.id.commonLanguageDialog_chinaCheck);
        usaCheckView = (TextView) customLanguageDialog.findViewById(R.id.commonLanguageDialog_usaCheck);
        japanCheckView = (TextView) customLanguageDialog.findViewById(R.id.commonLanguageDialog_japanCheck);

        Typeface iconFont = FontLoader.getTypeface(context,
                FontLoader.FontType.TITLE_FONT);

        // The check views use the title font because their text is an icon glyph from a string
        // resource, such as the empty or checked square.
        koreaCheckView.setTypeface(iconFont);
        chinaCheckView.setTypeface(iconFont);
        usaCheckView.setTypeface(iconFont);
        japanCheckView.setTypeface(iconFont);

        // The setting is a comma-separated list of codes. For example, "kr,en" makes the Korean
        // and English rows visible and clickable. Codes other than the four known ones are
        // ignored, and with no setting every row keeps the visibility its layout gives it.
        String langKeyArray = AppConfig.settings.get(AppConfig.langDetailKey);

        if (langKeyArray != null) {
            String[] langArray = langKeyArray.split(",");

            for (int i = 0; i < langArray.length; i++) {
                String langTemp = langArray[i];
                if (langTemp != null) {
                    if (langTemp.equals("kr")) {
                        koreaCheckView.setOnClickListener(listener);
                        customLanguageDialog.findViewById(R.id.commonLanguageDialog_koreaLayout).setVisibility(View.VISIBLE);
                        customLanguageDialog.findViewById(R.id.commonLanguageDialog_koreaLayout).setOnClickListener(listener);
                    } else if (langTemp.equals("en")) {
                        usaCheckView.setOnClickListener(listener);
                        customLanguageDialog.findViewById(R.id.commonLanguageDialog_englishLayout).setVisibility(View.VISIBLE);
                        customLanguageDialog.findViewById(R.id.commonLanguageDialog_englishLayout).setOnClickListener(listener);
                    } else if (langTemp.equals("cn")) {
                        chinaCheckView.setOnClickListener(listener);
                        customLanguageDialog.findViewById(R.id.commonLanguageDialog_chinaLayout).setVisibility(View.VISIBLE);
                        customLanguageDialog.findViewById(R.id.commonLanguageDialog_chinaLayout).setOnClickListener(listener);
                    } else if (langTemp.equals("jp")) {
                        japanCheckView.setOnClickListener(listener);
                        customLanguageDialog.findViewById(R.id.commonLanguageDialog_japanLayout).setVisibility(View.VISIBLE);
                        customLanguageDialog.findViewById(R.id.commonLanguageDialog_japanLayout).setOnClickListener(listener);
                    }
                }
            }
        }

        applyText.setOnClickListener(listener);
        closeText.setOnClickListener(listener);

        languageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        languageDialog.setContentView(customLanguageDialog);

        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        LayoutParams params = languageDialog.getWindow().getAttributes();

        int width = 0;


        Display display = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }

        // The picker uses the same 70%-of-width rule as the other dialogs but keeps its layout
        // height.
        params.width = (int) (width * 0.7);

        languageDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        return languageDialog;
    }

    /**
     * Shows a long toast with its text centred where the toast view is accessible.
     */
    public static void showToast(Context context, String message) {

        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);

        // center the message text
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            int toastTopCenter = android.R.id.message;
            TextView messageView = (TextView) toast.getView().findViewById(toastTopCenter);
            if (messageView != null) {
                messageView.setGravity(Gravity.CENTER);
            }
        }

        toast.show();
    }

    /**
     * Returns the map's keys ordered by ascending value, for example {a=3, b=1, c=2} gives [b, c,
     * a]. Values must be non-null and comparable with each other. Keys with equal values keep the
     * map's iteration order because the sort is stable.
     */
    public static List sortKeysByValue(final Map map) {
        List<String> list = new ArrayList();
        list.addAll(map.keySet());

        Collections.sort(list, new Comparator() {
            public int compare(Object first, Object second) {
                Object v1 = map.get(first);
                Object v2 = map.get(second);

                return ((Comparable) v1).compareTo(v2);
            }
        });

        return list;
    }

    /**
     * Moves the calendar back by pastDateBackDay months, not days, and returns [year, two-digit
     * month, two-digit day]. Month 3 becomes "03" and day 7 becomes "07". If the target month is
     * shorter, Calendar clamps the day, so the 31st lands on that month's last day.
     */
    public static ArrayList<String> getPastDateParts(int pastDateBackDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -pastDateBackDay);

        ArrayList<String> datePartsArray = new ArrayList<String>();
        datePartsArray.add(Integer.toString(calendar.get(Calendar.YEAR)));

        if (calendar.get(Calendar.MONTH) + 1 < 10) {
            datePartsArray.add("0" + Integer.toString(calendar.get(Calendar.MONTH) + 1));
        } else {
            datePartsArray.add(Integer.toString(calendar.get(Calendar.MONTH) + 1));
        }

        if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
            datePartsArray.add("0" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
        } else {
            datePartsArray.add(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
        }

        return datePartsArray;
    }

    /**
     * Forwards to logWithTag with a null tag.
     */
    public static void log(LogLevel loglevel, String message) {
        logWithTag(loglevel, null, message);
    }

    public static void logWithTag(LogLevel loglevel, String tag, String message) {
    }

    public enum LogLevel {
        ERROR, INFO, WARN, DEBUG
    }

    /**
     * On KitKat and later the script runs through evaluateJavascript and its result reaches
     * callback. On older releases the script is loaded as a URL, so it must be a "javascript:"
     * URL, and callback is never called.
     */
    public static void evaluateJs(WebView webView, String script, ValueCallback<String> callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, callback);
        } else {
            webView.loadUrl(script);
        }
    }

    /**
     * One-shot thread that posts the given parameters to url. Failures are printed and the result
     * is only logged, so callers get no feedback.
     */
    public static class TokenSender extends Thread {

        private String url;
        private List<NameValuePair> params;

        public TokenSender(String url, List<NameValuePair> params) {
            this.url = url;
            this.params = params;
        }

        @Override
        public void run() {

            HttpClient client = new HttpClient();
            String result = null;

            try {
                result = client.post(url, 2, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            log(LogLevel.DEBUG, "@@@ SendToken url :" + url);
            log(LogLevel.DEBUG, "@@@ SendToken result :" + result);

        }
    }

    /**
     * Returns the SHA-1 of each signing certificate as upper-case hex pairs joined by colons, then
     * encrypted with newlines removed. It returns null when the package info or digest cannot be
     * obtained. If encryption fails, the plain colon-separated string is returned instead.
     */
    public static String getSignatureHash(Activity activity) {
        String hashkey = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(signature.toByteArray());
                byte[] digest = md.digest();

                for (int i = 0; i < digest.length; i++) {
                    // Each byte becomes two hex digits and a colon, for example 0x0A gives "0A:".
                    // With several signatures, the digests run on in one string.
                    hashkey += String.format("%02X:", digest[i]);
                }
            }
        } catch (Exception e) {
            return null;
        }

        CommonUtils.log(LogLevel.ERROR, "hash  : " + hashkey);

        try {
            // Removes the trailing colon. With no signatures hashkey is empty, substring throws,
            // and the general catch leaves "" as the result.
            hashkey = hashkey.substring(0, hashkey.length() - 1);
            CommonUtils.log(LogLevel.ERROR, "hash :" + hashkey);
            hashkey = CryptoUtil.encrypt(hashkey, "ENCRYPTION_KEY_PLACEHOLDER").replace("\n", "");
            CommonUtils.log(LogLevel.ERROR, "convert hash :" + hashkey);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashkey;

    }

    /**
     * Removes every intro image URL stored as a JSON array from both the ImageLoader disk and
     * memory caches, so those images are downloaded again on the next display. It needs
     * initImageLoader to have run, and a malformed array is only printed.
     */
    public static void cacheIntroImages(Context context) {

        PrefStore pref = new PrefStore(context);
        String jsonString = pref.getString("PREF_INTRO_RANDOM_IMGARRAY", null);

        if (jsonString != null) {

            try {
                JSONArray jSONArray = new JSONArray(jsonString);
                int length = jSONArray.length();
                if (length != 0) {
                    for (int i = 0; i < length; i++) {
                        String imgUrl = jSONArray.getString(i);
                        if (imgUrl != null) {
                            DiskCacheUtils.removeFromCache(imgUrl, ImageLoader.getInstance().getDiskCache());
                            MemoryCacheUtils.removeFromCache(imgUrl, ImageLoader.getInstance().getMemoryCache());
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Prefers the ID stored under "ad_device_id" through SharedSettings. Only when that is missing
     * does it fall back to getDeviceUuid.
     */
    public static String getAdDeviceId(Context context) {
        String adDeviceId;

        adDeviceId = SharedSettings.read(context, "com.quavalio.podbbang", "ad_device_id");

        if(adDeviceId == null) {
            adDeviceId = CommonUtils.getDeviceUuid(context);
        }
        return adDeviceId;
    }

    /**
     * Takes a yyyyMMdd date D and returns true from D through D+6, which is seven calendar days
     * inclusive, and false from D+7 on. Unparseable input gives false.
     */
    public static boolean isWithinSevenDays(String givenDateString) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Date givenDate = sdf.parse(givenDateString);

            Calendar givenCalendar = Calendar.getInstance();
            givenCalendar.setTime(givenDate);
            givenCalendar.add(Calendar.DATE, 6);
            Date lastValidDate = givenCalendar.getTime();

            // Today is formatted and parsed back through the same yyyyMMdd pattern, so both sides
            // are midnight values and the time of day cannot affect the comparison.
            String currentDateString = CommonUtils.getCurrentDate("yyyyMMdd");
            Date today = sdf.parse(currentDateString);

            if (today.compareTo(lastValidDate) <= 0) {
                return true;
            } else {
                return false;
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Compares dotted versions part by part as integers, padding a missing part with 0. "1.2"
     * against "1.10" gives true since 2 < 10, and "1.2" against "1.2.0" gives false because they
     * are equal. A non-numeric part throws NumberFormatException.
     */
    public static boolean isVersionOlder(String currentVersion, String targetVersion) {
        String currentVersionArray[] = currentVersion.split("\\.");
        String targetVersionArray[] = targetVersion.split("\\.");

        int length = Math.max(currentVersionArray.length, targetVersionArray.length);

        for (int i = 0; i < length; i++) {
            int targetValue = (i < targetVersionArray.length) ? Integer.parseInt(targetVersionArray[i]) : 0;
            int currentValue = (i < currentVersionArray.length) ? Integer.parseInt(currentVersionArray[i]) : 0;

            if (currentValue < targetValue)
                return true;
            if (currentValue > targetValue)
                return false;
        }
        return false;
    }

    /**
     * Creates an empty JPEG file in the public Pictures folder and returns a content URI for it,
     * for example as a camera output target. It returns null when the file cannot be created.
     */
    public static Uri createImageUri(Context context) {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        try {
            // createTempFile adds random digits after the prefix, so two calls in the same second
            // still get different files.
            File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            // The authority is the package name plus ".imageprovider" and must match a
            // FileProvider declared for the app, or getUriForFile throws.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".imageprovider", imageFile);
        } catch (IOException e) {
            return null;
        }
    }

    public static void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Clearing the field makes the next showAlertDialog build a new dialog instead of reusing
        // a dismissed one.
        alertDialog = null;
    }

    public static void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
    }

    /**
     * Adds one to the stored badge count, saves it, then broadcasts the new total through
     * updateBadgeCount.
     */
    public static void incrementBadgeCount(Context context) {
        PrefStore pref = new PrefStore(context);
        int badgeCount = pref.getInt("PREF_BADGE_COUNT", 0);
        badgeCount++;
        pref.putInt("PREF_BADGE_COUNT", badgeCount);
        CommonUtils.updateBadgeCount(context, badgeCount);
    }

    /**
     * Parses two yyyyMMdd strings and divides the millisecond gap by 86,400,000, truncating toward
     * zero. An earlier toDateString gives a negative result. A parse failure returns 0, which
     * cannot be told apart from equal dates.
     */
    public static long daysBetween(String fromDateString, String toDateString) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date fromDate = null;
        Date toDate = null;
        long diffDays = 0;
        try {
            fromDate = sdf.parse(fromDateString);
            toDate = sdf.parse(toDateString);

            long diff = toDate.getTime() - fromDate.getTime();

            diffDays = diff / (24 * 60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diffDays;
    }

    /**
     * Returns null for null contents or contents the chosen format rejects. WriterException is
     * left to the caller. The writer decides the final matrix size, which may differ from
     * desiredWidth and desiredHeight.
     */
    public static Bitmap encodeBarcode(String contents, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {

        if (contents == null) return null;
        String characterSet = guessCharacterSet(contents);

        Map<EncodeHintType, Object> hints = null;
        // Hints are only passed when a character needs UTF-8. Otherwise the writer uses its
        // default character set.
        if (characterSet != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        }

        MultiFormatWriter writer = new MultiFormatWriter();

        BitMatrix result = null;
        try {
            result = writer.encode(contents, format, desiredWidth, desiredHeight, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }

        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row, so the pixel at (x, y) sits at y * width + x, matching
            // the stride passed to setPixels.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    /**
     * Returns "UTF-8" as soon as any character is above 255, such as most CJK characters. Text
     * that stays within 0 to 255 returns null.
     */
    private static String guessCharacterSet(CharSequence s) {
        String characterSet = null;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 255) {
                characterSet = "UTF-8";
                break;
            }
        }
        return characterSet;
    }

    /**
     * Blocking download with 10-second connect and read timeouts, so it must run off the main
     * thread. It returns null on I/O errors or when the data cannot be decoded as an image.
     */
    public static Bitmap downloadBitmap(String url) {

        Bitmap bitmap = null;
        HttpURLConnection conn = null;

        try {
            URL imgUrl = new URL(url);
            conn = (HttpURLConnection) imgUrl.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            if (conn != null) {
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Content URIs are deleted through the ContentResolver, with errors printed, and file URIs by
     * their path. Any other scheme is ignored, and the URI must have a scheme.
     */
    public static void deleteUri(Context context, Uri uri) {
        if (uri.getScheme().equals("content")) {
            ContentResolver cr = context.getContentResolver();
            try {
                cr.delete(uri, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (uri.getScheme().equals("file")) {
            File file = new File(uri.getPath());
            file.delete();
        }
    }

    /**
     * Formats the current time with the given pattern in the default locale.
     */
    public static String getCurrentDate(String pattern) {
        Calendar now = Calendar.getInstance(new SimpleTimeZone(9 * 60 * 60 * 1000, "KST"));
        Date currentDate = now.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(currentDate);
    }

    /**
     * Shared display options: integer-factor downsampling, RGB_565 at two bytes per pixel instead
     * of four, both caches enabled, and EXIF orientation applied.
     */
    public static DisplayImageOptions defaultImageOptions() {

        DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();

        return options;
    }

    /**
     * Reads the first row of page 0 from the push database. It returns null when the page is
     * empty, and closes both the cursor and the helper afterwards.
     */
    public static PushMessage getFirstPushMessage(Context context) {

        PushMessage pushData = null;

        PushDbHelper push = new PushDbHelper(context);
        push.open();

        Cursor cursor = push.queryPage(String.valueOf(0));
        if (cursor.moveToNext()) {
            pushData = new PushMessage(
                    cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("msg")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("imgurl")),
                    cursor.getString(cursor.getColumnIndex("regdate")),
                    cursor.getString(cursor.getColumnIndex("key")),
                    cursor.getString(cursor.getColumnIndex("loadurl")),
                    cursor.getString(cursor.getColumnIndex("check_yn")),
                    cursor.getString(cursor.getColumnIndex("silent_yn"))
            );
        }

        cursor.close();
        push.close();
        return pushData;
    }

    /**
     * Scans every launcher activity on the device and returns the name of the first one whose
     * package matches this app, ignoring case. It returns null when the app has none.
     */
    public static String getLauncherActivityName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> applicationList = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo appInfo : applicationList) {
            if (appInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName()))
                return appInfo.activityInfo.name;
        }

        return null;
    }

    /**
     * Looks up a string in the saved language, defaulting to "kr". Korean is forced when the
     * free-shop setting is "true" or the multi-language setting is "N". The text comes from a
     * context built for that locale, so the app's own configuration is left untouched.
     */
    public static String getLocalizedText(Context localeUseContext, int textId) {
        String localeLanguage = null;
        String rtnText = null;
        String defaultLangCode = "kr";
        Resources findResources = localeUseContext.getResources();
        // A copy of the configuration is changed rather than the resources' own, so other lookups
        // keep the current locale.
        Configuration configuration = new Configuration(findResources.getConfiguration());
        PrefStore pref = new PrefStore(localeUseContext);
        localeLanguage = pref.getString("PREF_SAVED_LOCALE", null);

        if (localeLanguage == null) {
            localeLanguage = defaultLangCode;
        }

        if (AppConfig.settings != null) {
            // free shop always uses Korean
            if (AppConfig.settings.get(AppConfig.freeShopKey).equals("true")) {
                localeLanguage = defaultLangCode;
            }

            // 다국어 사용여부 한국어로 셋팅.
            String langDetailKey = AppConfig.settings.get(AppConfig.useLangKey);
            if (langDetailKey != null && langDetailKey.equals("N")) {
                localeLanguage = defaultLangCode;
            }
        }

        configuration.setLocale(new Locale(localeLanguage));
        Context localeContext = localeUseContext.createConfigurationContext(configuration);
        // toString() returns plain text, so any styling in the resource is dropped.
        rtnText = localeContext.getText(textId).toString();

        return rtnText;
    }

    /**
     * Inspects only the first entry of the process list and returns its name when it is at
     * foreground importance. Otherwise, or when the list is empty, it returns null.
     */
    public static String getForegroundProcessName(ActivityManager am) {
        String foregroundProcess = null;

        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        if (processList == null || processList.size() == 0) {
            return foregroundProcess;
        }

        ActivityManager.RunningAppProcessInfo processInfo = processList.get(0);
        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            foregroundProcess = processInfo.processName;
        }

        return foregroundProcess;
    }

    /**
     * Returns the package of the topmost task's top activity, or null when no task is returned.
     */
    public static String getForegroundPackageName(ActivityManager am) {
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.size() == 0) {
            return null;
        }
        return tasks.get(0).topActivity.getPackageName();
    }

    /**
     * Returns the saved referrer only while its stored yyyyMMdd date is within seven days, as
     * judged by isWithinSevenDays. Otherwise it returns "".
     */
    public static String getValidReferrer(Context context) {
        String referrer = "";
        PrefStore pref = new PrefStore(context);

        // 날짜 계산을 하여 가능하면referrer 삽입.
        String savedReferrer = pref.getString("PREF_REF_VALUE", "");
        log(LogLevel.ERROR, "saved referrer : " + savedReferrer);

        String savedTime = pref.getString("PREF_REF_INPUT_TIME", "");
        log(LogLevel.ERROR, "savedTime : " + savedTime);

        if (savedReferrer == null || savedReferrer.length() == 0) {
            savedReferrer = "";
        }

        // A missing timestamp blanks the referrer. isWithinSevenDays also returns false for the
        // empty string, so "" is returned.
        if (savedTime == null || savedTime.length() == 0) {
            savedReferrer = "";
        }

        boolean isWithinSevenDays = CommonUtils.isWithinSevenDays(savedTime);
        if (isWithinSevenDays) {
            referrer = savedReferrer;
        }

        log(LogLevel.ERROR, "referrer : " + referrer);

        return referrer;
    }


    /**
     * Returns the saved key until one day after its stored time. Once that has passed, both
     * preferences are cleared and "" is returned. A stored time that does not match the pattern
     * throws ParseException to the caller.
     */
    public static String getOnetimeRkey(Context context) throws ParseException {
        String oneTimeRkey = "";
        PrefStore pref = new PrefStore(context);

        String savedRkey = pref.getString("PREF_ONETIME_RKEY_VALUE", "");
        log(LogLevel.ERROR, "saved rkey : " + savedRkey);

        String savedTime = pref.getString("PREF__ONETIME__RKEY_INPUT_TIME", "");
        log(LogLevel.ERROR, "savedTime : " + savedTime);

        if (savedRkey == null || savedRkey.length() == 0) {
            return oneTimeRkey;
        }

        if (savedTime == null || savedTime.length() == 0) {
            return oneTimeRkey;
        }

        // the saved key expires one day after it was stored
        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.KOREA);
        Date currentTime = new Date();
        Date savedTimeDate = sdf.parse(savedTime);

        Calendar c = Calendar.getInstance();
        c.setTime(savedTimeDate);
        c.add(Calendar.DATE, 1);
        Date oneDayLaterTime = c.getTime();

        // after() is strict, so a key saved at 10:00 is still returned at exactly 10:00 the next
        // day and expires just after.
        if (currentTime.after(oneDayLaterTime)) {
            // Both entries are cleared together, so the next call returns early at the empty-key
            // check.
            pref.putString("PREF_ONETIME_RKEY_VALUE", "");
            pref.putString("PREF__ONETIME__RKEY_INPUT_TIME", "");
            return oneTimeRkey;
        }

        oneTimeRkey = savedRkey;


        log(LogLevel.ERROR, "rkey : " + oneTimeRkey);

        return oneTimeRkey;
    }

}
