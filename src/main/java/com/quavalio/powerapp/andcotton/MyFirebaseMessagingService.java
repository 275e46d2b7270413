/*
 * Receives data-only push messages, sorts them by sender, type and a retry field, and turns them
 * into system notifications, push-log rows and badge updates. onMessageReceived reads the payload
 * map, URL-decodes title and message, loads user preferences, and routes each message to
 * showNotification, to the push-log writers (insertPushLog, insertPushLogDaily, retryPushLog,
 * updatePushStatus) or to sendBadgeBroadcast. showNotification picks a builder by push type, image
 * presence and API level, and every branch posts under notification id 100, so a new push replaces
 * the one already shown. Quiet hours are checked in two places: a fixed daytime window inside
 * showNotification, and a user-set manager window that onMessageReceived checks through
 * isOutsideWindow and toSeconds. onNewToken compares the token Firebase reports with the stored
 * one and sends a changed token to the server.
 */
package com.quavalio.powerapp.andcotton;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.core.AppConfig;
import app.core.AppState;
import app.core.CommonUtils;
import app.core.PrefStore;
import app.core.RestartAlarm;

import database.PushDbHelper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The only per-instance state is flag, which keeps its value across messages handled by the same
 * service instance; the other fields are static or constant.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shared by the four DB writers. Each call replaces it with a fresh helper, opens it, does one
     * write and closes it, so no connection stays open between calls.
     */
    private static PushDbHelper sDbHelper;
    /**
     * Result of the last manager-window check. It starts true and is recomputed only when both
     * manager times are saved, so with no times saved it never holds a notification back.
     */
    private boolean flag = true;
    /**
     * Hour, minute and second of the start of the fixed daily window used by isDaytime.
     */
    private static final int [] startTime = {8,1,0};
    /**
     * End of that window; isDaytime uses strict after and before comparisons against both bounds.
     */
    private static final int [] endTime = {21,0,0};

    /**
     * Builds and posts one notification. A BASIC push, or one without a downloaded image, takes
     * the plain path; any other push type with an image takes a custom-layout or big-picture path
     * chosen by API level. Every branch posts with id 100 and a content intent that opens
     * NotificationReceiveActivity with the raw pushKey.
     */
    private void showNotification(Context context, String body, String imageUrl, String title,
                                  String pushKey, NotificationOptions notificationOptions, String pushtype) {

        long timeSpoke;
        // Example: "00|makepowerapp" and "00" both become "00". The stripped key is used only for
        // comparisons; the intent still gets the unmodified key.
        String replacedKey = pushKey.replace("|makepowerapp", "");

        // Key "00" skips the daytime check. Any other key outside the fixed window returns here
        // before anything is built, so the push is dropped silently.
        if(!replacedKey.equals("00")) {
            if (!isDaytime()) {
                return;
            }
        }

        timeSpoke = System.currentTimeMillis();

        // A missing or empty title falls back to the app name, and in that case the placeholder
        // handling below does not run.
        if(title == null || title.isEmpty()) {
            title = context.getString(R.string.app_name);
        } else {
            // Any placeholder switches to the masked form. Only [NAME] is checked in the title;
            // there it becomes the saved user name, or a fixed default name when none is saved.
            // The whole body is replaced with a fixed prompt text, so [COUPON], [RESERVE], [POINT]
            // and [EMONEY] are hidden rather than filled in, and other tokens in the title stay as
            // written.
            if(title.indexOf("[NAME]") != -1 || body.indexOf("[NAME]") != -1
                    || body.indexOf("[COUPON]") != -1 || body.indexOf("[RESERVE]") != -1
                    || body.indexOf("[POINT]") != -1 || body.indexOf("[EMONEY]") != -1) {
                PrefStore pref = new PrefStore(context);
                String userName = pref.getString("PREF_USER_NAME", "");
                if(userName == null || userName.isEmpty()) {
                    userName = "고객";
                }
                title = title.replace("[NAME]", userName);
                body = "알림내용보기에서 내용을 확인하세요!";
            }
        }

        // Tap target: NotificationReceiveActivity receives the raw pushKey, suffix included, under
        // "push_key".
        Intent pendingNotificationIntent = new Intent(context, NotificationReceiveActivity.class);
        pendingNotificationIntent.setAction(AppConfig.pushReceivedAction);
        pendingNotificationIntent.putExtra("push_key", pushKey);
        // With request code 0 and FLAG_CANCEL_CURRENT, each new push cancels the previously issued
        // PendingIntent for this intent and issues a new one, so the tap always carries the latest
        // key. FLAG_IMMUTABLE stops the extras from being changed when it is sent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                pendingNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        // The picture is fetched before any branch is chosen; a null result counts as no image.
        Bitmap pictureBitmap = CommonUtils.downloadBitmap(imageUrl);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        /* Oreo 지원 */
        CharSequence name = getString(R.string.app_name);
        // Channel id is the app name with "_1" appended. The channel is created only when it is
        // absent, so the push that creates it fixes its importance and vibration, and later
        // changes to the vibration preference do not reach it.
        String channelId = getString(R.string.app_name)+"_1";
        String description = getString(R.string.app_name);

        // Any pushtype other than exactly "BASIC" counts as rich; the caller substitutes "BASIC"
        // when the field is missing.
        boolean isLegacyPush = pushtype.equals("BASIC");
        // An image counts only when the URL is given and non-empty and the download produced a
        // bitmap, so a missing URL or a failed download falls back to the plain path.
        boolean isImageExist = (imageUrl != null && !imageUrl.equals("") && pictureBitmap!=null);
        Notification notification = null;

        // Plain path: a BASIC push, or a rich push with no image. A downloaded picture can still
        // appear here as a big-picture style when the push is BASIC.
        if(isLegacyPush || !isImageExist) {
            // 노티 보내고, notification 이미지가 없을 때
            NotificationManager notificationManager;
            // From Oreo on the builder is tied to the channel. LED and screen wake are applied
            // inline here rather than through NotificationOptions.apply, and no sound is set on
            // this builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                {
                    notificationManager = (NotificationManager) this
                            .getSystemService(Context.NOTIFICATION_SERVICE);

                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                    if(notificationChannel == null) {
                        // High importance lets the channel show heads-up notifications.
                        int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level

                        NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                        if (notificationOptions.vibration == true) {
                            mChannel.enableVibration(true);
                            // Pattern: wait 100 ms, then vibrate for 1000 ms.
                            mChannel.setVibrationPattern(new long[]{100, 1000});
                        } else {
                            mChannel.enableVibration(false);
                        }
                        mChannel.setDescription(description);
                        notificationManager.createNotificationChannel(mChannel);
                    }
                }
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
                if (notificationOptions.led) {
                    // LED colour value, lit for 2000 ms and off for 5000 ms.
                    notificationBuilder.setLights(0xFFFF4500, 2000, 5000);
                }
                if (notificationOptions.screenOn) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        // Wakes the screen only when it is off. The dim wake lock is released by
                        // its 3000 ms timeout, not by code here.
                        if (!powerManager.isInteractive()) { // if screen is not already on, turn it on (get
                            // wake_lock)
                            PowerManager.WakeLock wl = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "powerapp:notificationLock");
                            wl.acquire(3000);
                        }
                    } else {
                        if (!powerManager.isScreenOn()) {
                            {
                                PowerManager.WakeLock wl = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "powerapp:notificationLock");
                                wl.acquire(3000);
                            }
                        }
                    }
                }
                // Title, body and ticker go through Html.fromHtml, so markup in the pushed text is
                // rendered instead of shown literally.
                notificationBuilder
                        .setContentTitle(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY))
                        .setSmallIcon(R.drawable.noti_bell)
                        .setContentText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setTicker(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY))
                        .setVibrate(new long[]{100, 1000});
                // set icon resources
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {

                    notificationBuilder.setSmallIcon(R.drawable.noti_bell);
                    // The launcher image serves as the large icon and the grey value as the accent
                    // colour; the small icon is set again to the bell.
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                    notificationBuilder.setColor(Color.parseColor("#7a7a7a"));
                }

                // On this path a picture is present only when the push is BASIC and the download
                // succeeded.
                if (pictureBitmap != null) {
                    NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                    bigPicture.setBigContentTitle(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                    bigPicture.setSummaryText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
                    bigPicture.bigPicture(pictureBitmap);
                    notificationBuilder.setStyle(bigPicture);
                }
                notification = notificationBuilder.build();
                // Fixed id 100: posting replaces whatever this app last showed under that id, so
                // only the latest push stays visible.
                notificationManager.notify(100, notification);

            } else {

                // Below Oreo there is no channel. The two-argument fromHtml needs API 24, so older
                // versions use the one-argument form.
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationCompat.Builder notificationBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setTicker(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY))
                            .setContentTitle(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY))
                            .setContentText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
                } else {

                    notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setTicker(Html.fromHtml(body))
                            .setContentTitle(Html.fromHtml(title))
                            .setContentText(Html.fromHtml(body));
                }

                NotificationCompat.Builder builder = notificationBuilder
                        .setAutoCancel(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.drawable.noti_bell);
                    builder.setLargeIcon(icon);
                    builder.setColor(Color.parseColor("#7a7a7a"));
                }

                if (pictureBitmap != null) {
                    NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                    bigPicture.setBigContentTitle(Html.fromHtml(title));
                    bigPicture.setSummaryText(Html.fromHtml(body));
                    bigPicture.bigPicture(pictureBitmap);
                    builder.setStyle(bigPicture);
                }

                // apply adds LED, default vibration, default sound and a short bright wake lock
                // according to the options, and returns the same builder.
                NotificationCompat.Builder optionBuilder = notificationOptions.apply(context, builder);
                optionBuilder.setContentIntent(pendingIntent);
                // 2 is NotificationCompat.PRIORITY_MAX, which decides heads-up display on versions
                // without channels.
                optionBuilder.setPriority(2);
                notification = optionBuilder.build();
                notificationManager.notify(100, notification);
            }
        }
        else { // 이미지로 배너 사용시
            // Image path for API 26 through 30: custom RemoteViews for both the collapsed and the
            // expanded form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            {
                RemoteViews bigView = new RemoteViews(getPackageName(),
                        R.layout.notification_expand2);
                StringBuilder sb = new StringBuilder();

                // Ends every line with "<br>" because fromHtml collapses plain newlines; "a\nb"
                // becomes "a<br>b<br>". body is reassigned, so the builder text below gets the
                // converted form as well.
                Scanner scnanner = new Scanner(body);
                while(scnanner.hasNextLine()){
                    String line = scnanner.nextLine();
                    sb.append(line);
                    sb.append("<br>");
                }
                body = sb.toString();

                // Time of day in the device's locale format, taken when the notification is built.
                bigView.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    bigView.setTextViewText(R.id.content_text, Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
                    bigView.setTextViewText(R.id.content_title, Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                }
                else
                {
                    bigView.setTextViewText(R.id.content_text, Html.fromHtml(body));
                    bigView.setTextViewText(R.id.content_title, Html.fromHtml(title));
                }

                if(isImageExist){
                    // With a picture, the expanded layout shows the image and hides the text
                    // message view.
                    bigView.setImageViewBitmap(R.id.notification_img, pictureBitmap);
                    bigView.setViewVisibility(R.id.notification_img, View.VISIBLE);
                    bigView.setViewVisibility(R.id.notification_message, View.GONE);
                }
                else{
                    bigView.setViewVisibility(R.id.notification_img, View.GONE);
                    bigView.setViewVisibility(R.id.notification_message, View.VISIBLE);

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        bigView.setTextViewText(R.id.notification_message, Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
                    }
                    else
                        bigView.setTextViewText(R.id.notification_message, Html.fromHtml(body));
                }


                pendingNotificationIntent.setAction(AppConfig.pushReceivedAction);
                pendingNotificationIntent.putExtra("push_key", pushKey);

                // Built from the same intent as pendingIntent. FLAG_CANCEL_CURRENT cancels that
                // earlier one, and this branch uses pendnoti as its tap target.
                PendingIntent pendnoti = PendingIntent.getActivity(context, 0, pendingNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);

                RemoteViews collapsedView = null;

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    collapsedView = new RemoteViews(context.getPackageName(), R.layout.notification_collapsed4);
                    collapsedView.setTextViewText(R.id.content_title, Html.fromHtml(title));
                    collapsedView.setTextViewText(R.id.content_text, Html.fromHtml(body));
                }
                else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                    collapsedView = new RemoteViews(context.getPackageName(), R.layout.notification_collapsed);
                    collapsedView.setTextViewText(R.id.content_title, Html.fromHtml(title));
                    collapsedView.setTextViewText(R.id.content_text, Html.fromHtml(body));
                }
                else{
                    collapsedView = new RemoteViews(context.getPackageName(), R.layout.notification_collapsed2);
                    collapsedView.setTextViewText(R.id.content_title, Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                    collapsedView.setTextViewText(R.id.content_text, Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
                }

                if(isImageExist) {
                    // Shows the side image slot and puts the downloaded picture in it.
                    collapsedView.setViewVisibility(R.id.second_view, View.VISIBLE);
                    collapsedView.setImageViewBitmap(R.id.big_icon, pictureBitmap);

                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        collapsedView.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                    }
                }
                else {
                    collapsedView.setViewVisibility(R.id.second_view, View.GONE);
                    collapsedView.setViewVisibility(R.id.collapsed2_fingerTxt, View.GONE);

                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        collapsedView.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
                    }
                }

                NotificationManager notificationManager;
                notificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                // Same lookup-and-create as the plain Oreo path, so whichever path runs first
                // decides the channel's settings.
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                if(notificationChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level

                    NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                    if (notificationOptions.vibration == true) {
                        mChannel.enableVibration(true);
                        mChannel.setVibrationPattern(new long[]{100, 1000});
                    } else {
                        mChannel.enableVibration(false);
                    }
                    mChannel.setDescription(description);
                    notificationManager.createNotificationChannel(mChannel);
                }

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
                if (notificationOptions.led) {
                    notificationBuilder.setLights(0xFFFF4500, 2000, 5000);
                }
                if (notificationOptions.screenOn) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        if (!powerManager.isInteractive()) { // if screen is not already on, turn it on (get
                            // wake_lock)
                            PowerManager.WakeLock wl = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "powerapp:notificationLock");
                            wl.acquire(3000);
                        }
                    } else {
                        if (!powerManager.isScreenOn()) {
                            {
                                PowerManager.WakeLock wl = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "powerapp:notificationLock");
                                wl.acquire(3000);
                            }
                        }
                    }
                }

                // The collapsed and expanded layouts prepared above are attached as custom views,
                // and pendnoti is the tap target.
                notificationBuilder
                        .setContentTitle(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY))
                        .setSmallIcon(R.drawable.noti_bell)
                        .setContentText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY))
                        .setAutoCancel(true)
                        .setContentIntent(pendnoti)
                        .setTicker(body)
                        .setCustomContentView(collapsedView)
                        .setCustomBigContentView(bigView)
                        .setVibrate(new long[]{100, 1000});

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {

                    notificationBuilder.setSmallIcon(R.drawable.noti_bell);
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher));
                    notificationBuilder.setColor(Color.parseColor("#7a7a7a"));
                }

                notification = notificationBuilder.build();
                notificationManager.notify(100, notification);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                NotificationManager notificationManager;
                notificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                if(notificationChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level

                    NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                    if (notificationOptions.vibration == true) {
                        mChannel.enableVibration(true);
                        mChannel.setVibrationPattern(new long[]{100, 1000});
                    } else {
                        mChannel.enableVibration(false);
                    }
                    mChannel.setDescription(description);
                    notificationManager.createNotificationChannel(mChannel);
                }

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
                if (notificationOptions.led) {
                    notificationBuilder.setLights(0xFFFF4500, 2000, 5000);
                }
                if (notificationOptions.screenOn) {
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        if (!powerManager.isInteractive()) { // if screen is not already on, turn it on (get
                            // wake_lock)
                            PowerManager.WakeLock wl = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "powerapp:notificationLock");
                            wl.acquire(3000);
                        }
                    } else {
                        if (!powerManager.isScreenOn()) {
                            {
                                PowerManager.WakeLock wl = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "powerapp:notificationLock");
                                wl.acquire(3000);
                            }
                        }
                    }
                }
                notificationBuilder
                        .setContentTitle(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY))
                        .setSmallIcon(R.drawable.noti_bell)
                        .setContentText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setTicker(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY))
                        .setVibrate(new long[]{100, 1000});
                // set icon resources
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {

                    notificationBuilder.setSmallIcon(R.drawable.noti_bell);
                    if (isImageExist)
                    {
                        // The picture doubles as the large icon, so it also appears in the
                        // collapsed row.
                        notificationBuilder.setLargeIcon(pictureBitmap);
                    }
                    else
                    {
                        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                    }
                    notificationBuilder.setColor(Color.parseColor("#7a7a7a"));
                }

                if (pictureBitmap != null) {
                    NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
                    bigPicture.setBigContentTitle(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                    bigPicture.setSummaryText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
                    bigPicture.bigPicture(pictureBitmap);
                    notificationBuilder.setStyle(bigPicture);
                }
                notification = notificationBuilder.build();
                notificationManager.notify(100, notification);
            }
            else {

                // Below API 26 with an image: custom collapsed and expanded layouts, with options
                // applied through NotificationOptions.apply because there is no channel.
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                RemoteViews bigView = new RemoteViews(context.getPackageName(),
                        R.layout.notification_expand2);

                bigView.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    bigView.setTextViewText(R.id.content_text, Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
                    bigView.setTextViewText(R.id.content_title, Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                }
                else
                {
                    bigView.setTextViewText(R.id.content_text, Html.fromHtml(body));
                    bigView.setTextViewText(R.id.content_title, Html.fromHtml(title));
                }

                if(isImageExist){
                    bigView.setImageViewBitmap(R.id.notification_img, pictureBitmap);
                    bigView.setViewVisibility(R.id.notification_img, View.VISIBLE);
                    bigView.setViewVisibility(R.id.notification_message, View.GONE);
                }
                else{
                    bigView.setViewVisibility(R.id.notification_img, View.GONE);
                    bigView.setViewVisibility(R.id.notification_message, View.VISIBLE);

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        bigView.setTextViewText(R.id.notification_message, Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
                    }
                    else
                        bigView.setTextViewText(R.id.notification_message, Html.fromHtml(body));
                }

                RemoteViews collapsedView = null;

                // Collapsed layout by version: up to API 23 uses notification_collapsed, and API
                // 24 and 25 use notification_collapsed3.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
                    collapsedView = new RemoteViews(context.getPackageName(), R.layout.notification_collapsed);
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N  && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    collapsedView = new RemoteViews(context.getPackageName(), R.layout.notification_collapsed3);
                }
                else
                    collapsedView = new RemoteViews(context.getPackageName(), R.layout.notification_collapsed2);

                if(isImageExist) {
                    collapsedView.setViewVisibility(R.id.second_view, View.VISIBLE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        collapsedView.setTextViewText(R.id.content_text, Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
                        collapsedView.setTextViewText(R.id.content_title, Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                    }
                    else
                    {
                        collapsedView.setTextViewText(R.id.content_text, Html.fromHtml(body));
                        collapsedView.setTextViewText(R.id.content_title, Html.fromHtml(title));
                    }
                    collapsedView.setImageViewBitmap(R.id.big_icon, pictureBitmap);
                }
                else {
                    collapsedView.setViewVisibility(R.id.second_view, View.GONE);
                    collapsedView.setViewVisibility(R.id.collapsed2_fingerTxt, View.GONE);

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        collapsedView.setTextViewText(R.id.content_text, Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
                        collapsedView.setTextViewText(R.id.content_title, Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                    }
                    else
                    {
                        collapsedView.setTextViewText(R.id.content_text, Html.fromHtml(body));
                        collapsedView.setTextViewText(R.id.content_title, Html.fromHtml(title));
                    }
                }


                // Unlike the API 26 to 30 branch, this branch always sets the collapsed timestamp.
                collapsedView.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));

                Intent receiveIntent = new Intent(context, NotificationReceiveActivity.class);
                receiveIntent.setAction(AppConfig.pushReceivedAction);
                receiveIntent.putExtra("push_key", pushKey);

                // Same action and raw key as the earlier intent; FLAG_CANCEL_CURRENT again
                // replaces any PendingIntent issued before.
                PendingIntent pendnoti = PendingIntent.getActivity(context, 0, receiveIntent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder notificationBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setTicker(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY))
                            .setContentTitle(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY))
                            .setContentText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY))
                            .setCustomContentView(collapsedView);
                } else {

                    notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setTicker(Html.fromHtml(body))
                            .setContentTitle(Html.fromHtml(title))
                            .setContentText(Html.fromHtml(body))
                            .setCustomContentView(collapsedView);
                }

                // The expanded view is attached after the collapsed one, and auto-cancel removes
                // the notification once it is tapped.
                NotificationCompat.Builder builder = notificationBuilder.setCustomBigContentView(bigView).setAutoCancel(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.drawable.noti_bell);
                    builder.setColor(Color.parseColor("#7a7a7a"));
                }

                NotificationCompat.Builder optionBuilder = notificationOptions.apply(context, builder);
                optionBuilder.setContentIntent(pendnoti);
                optionBuilder.setPriority(2);
                notification = optionBuilder.build();
                notificationManager.notify(100, notification);
            }
        }


    }


    /**
     * User toggles that onMessageReceived reads from preferences. Only the pre-Oreo branches call
     * apply; the Oreo and later branches read led, vibration and screenOn directly and put
     * vibration on the channel.
     */
    public static class NotificationOptions {
        public boolean led;
        public boolean vibration;
        public boolean sound;
        public boolean screenOn;
        /**
         * Last wake lock acquired by apply; it is released by its 500 ms timeout.
         */
        private PowerManager.WakeLock wakeLock;

        public NotificationCompat.Builder apply(Context context, NotificationCompat.Builder builder) {
            if (led) {
                builder.setLights(0xFFFF4500, 2000, 5000);
            }

            if (vibration) {
                // setDefaults replaces the whole defaults set, so only default vibration is
                // requested; sound is added separately below.
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            }

            if (sound) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            if (screenOn) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // A bright wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on, and
                // ON_AFTER_RELEASE keeps it on briefly after the 500 ms timeout ends.
                wakeLock = powerManager.newWakeLock(
                        (PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
                        "powerapp:notification");
                wakeLock.acquire(500);
            }

            return builder;
        }
    }

    /**
     * Reads the single top task: the package of its top activity, with active true only when that
     * activity is PushHistoryActivity. Returns null when no task is reported.
     */
    private TopAppInfo getTopTaskInfo(ActivityManager am) {
        TopAppInfo topAppInfo = null;
        List<ActivityManager.RunningTaskInfo> mActivityManager = am.getRunningTasks(1);

        if(mActivityManager != null && mActivityManager.size() != 0) {
            ActivityManager.RunningTaskInfo topRunningTaskInfo =
                    mActivityManager.get(0);
            ComponentName componentName = topRunningTaskInfo.topActivity;
            topAppInfo = new TopAppInfo();
            topAppInfo.packageName = componentName.getPackageName();
            CommonUtils.log(CommonUtils.LogLevel.ERROR, "topRunningTaskInfo.mPackage :" + topAppInfo.packageName);
            topAppInfo.active = false;

            String mActivityName = "com.quavalio.powerapp.andcotton.PushHistoryActivity";
            if (componentName.getClassName().equals(mActivityName)) {
                topAppInfo.active = true;
            }
        }
        return topAppInfo;
    }

    /**
     * Looks at the first entry of the running-process list and reports it only when its importance
     * is foreground; active mirrors AppState's paused state. Returns null when the list is empty
     * or that entry is not foreground.
     */
    private TopAppInfo getTopProcessInfo(ActivityManager am) {
        TopAppInfo topAppInfo = null;

        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if(procInfos == null || procInfos.size() == 0) {
            return topAppInfo;
        }

        // check if top process
        ActivityManager.RunningAppProcessInfo topTaskItem = procInfos.get(0);
        if(topTaskItem.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            topAppInfo = new TopAppInfo();
            topAppInfo.packageName = topTaskItem.processName;
            topAppInfo.active = AppState.getInstance().isPaused() ? true : false;

        }

        return topAppInfo;
    }

    /**
     * Writes one push-log row stamped with date and time in the default locale and time zone; the
     * "yyy" pattern prints the full year. sentFlag is stored as passed.
     */
    private static void insertPushLog(Context context, String message, String url, String title, String key, String loadUrl, String ctp, String patchFlag, String sentFlag) {
        Date date = new Date(System.currentTimeMillis());
        String format = "yyy/MM/dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        String logDate = sdf.format(date);

        sDbHelper = new PushDbHelper(context);
        sDbHelper.open();
        sDbHelper.insert(message, title, url, logDate, key, loadUrl, ctp, patchFlag, sentFlag);
        sDbHelper.close();
    }

    /**
     * Same insert, but logDate holds only the date, so rows written here carry no time of day.
     */
    private static void insertPushLogDaily(Context context, String message, String url, String title, String key, String loadUrl, String ctp, String patchFlag, String sentFlag) {
        Date date = new Date(System.currentTimeMillis());
        String format = "yyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        String logDate = sdf.format(date);

        sDbHelper = new PushDbHelper(context);
        sDbHelper.open();
        sDbHelper.insert(message, title, url, logDate, key, loadUrl, ctp, patchFlag, sentFlag);
        sDbHelper.close();
    }

    /**
     * Builds today's start and end from the current calendar and checks that now lies strictly
     * between them, in the default time zone. For example, 07:30 and 22:15 give false and 12:00
     * gives true.
     */
    private static boolean isDaytime() {
        Calendar now = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        start.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), startTime[0], startTime[1], startTime[2]);
        Calendar end = Calendar.getInstance();
        end.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), endTime[0], endTime[1], endTime[2]);
        return now.after(start) && now.before(end);
    }
    /**
     * Returns true when the current time is before start or after end, and both endpoints count as
     * inside. Times are "HH:mm". With start "09:00", end "18:00" and now 18:00, now and end both
     * give 64800, so the result is false. A window that wraps midnight, such as "22:00" to
     * "06:00", returns true only between its end and its start.
     */
    private boolean isOutsideWindow(String start, String end) {
        Calendar getSysTime = Calendar.getInstance();
        int hour = getSysTime.get(Calendar.HOUR_OF_DAY);
        int min = getSysTime.get(Calendar.MINUTE);

        String startTime;
        String endTime;
        String startHour = null;
        String startMin = null;
        String endHour = null;
        String endMin = null;

        startTime = start;
        endTime =end;

        // "HH:mm" parts, a leading zero is dropped
        String[] parts = startTime.split(":");
        // Each part must be two digits: "08" becomes "8" and "00" becomes "0". A one-character
        // part starting with "0" makes substring(1, 2) throw, and a value without ":" leaves the
        // minute null, so parseInt below throws.
        for(int i=0;i<parts.length;i++){
            if(i==0){
                startHour = parts[0];
                if(startHour.startsWith("0")) {
                    startHour = startHour.substring(1,2);
                }
            }
            else {
                startMin = parts[1];
                if(startMin.startsWith("0")) {
                    startMin = startMin.substring(1, 2);
                }
            }
        }

        // Same parsing for the end time.
        parts = endTime.split(":");
        for(int i=0;i<parts.length;i++){
            if(i==0){
                endHour = parts[0];
                if(endHour.startsWith("0")) {
                    endHour = endHour.substring(1, 2);
                }
            }
            else {
                endMin = parts[1];
                if(endMin.startsWith("0")) {
                    endMin = endMin.substring(1, 2);
                }
            }
        }

        // Everything is compared as seconds since midnight at minute precision, so the current
        // seconds are ignored. A start of "09:30" gives 34200.
        long resultSysTime = toSeconds(hour, min);
        long resultStartTime = toSeconds(Integer.parseInt(startHour),Integer.parseInt(startMin));
        long resultEndTime = toSeconds(Integer.parseInt(endHour),Integer.parseInt(endMin));

        // CommonUtils.isOutsideWindow decides which side of the window counts as outside; this
        // method only converts the times and passes them on.
        if (CommonUtils.isOutsideWindow(resultStartTime, resultEndTime, resultSysTime)) {
            return true;
        }

        return false;
    }

    /**
     * Sends the badge-update broadcast when the foreground package (API 29 and later) or
     * foreground process name (older versions) equals this app's package, or when CommonUtils
     * reports the app as in the background. Nothing is sent when getApplication() returns null.
     */
    private void sendBadgeBroadcast(Context context) {
        if (getApplication() != null)
        {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String mPackage = "";
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                mPackage = CommonUtils.getForegroundPackageName(mActivityManager);
            }
            else{
                mPackage = CommonUtils.getForegroundProcessName(mActivityManager);
            }
            boolean backgroundApp = CommonUtils.isAppInBackground(context);
            if ((mPackage != null && mPackage.equals(context.getPackageName())) || backgroundApp) {
                Intent badgeIntent = new Intent("com.quavalio.powerapp.andcotton.pushbadge");
                MyFirebaseMessagingService.this.sendBroadcast(badgeIntent);
            }
        }
    }

    /**
     * Routes a data message one of three ways: the app's own "powerapp" pushes when keywords are
     * configured, the same pushes when no keywords are saved, and control messages that carry a
     * retry value instead of a type. A payload with no data entries is ignored.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Any exception from the task or process lookup is printed, and handling of the message
        // continues.
        try {
            ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                getTopTaskInfo(mActivityManager);
            }
            else{
                getTopProcessInfo(mActivityManager);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        Map<String, String> extras = remoteMessage.getData();

        if (extras != null && extras.size() > 0) {
            String mSenderId = remoteMessage.getFrom();
            String mType = extras.get("type");
            String mMessage = extras.get("message");
            String mTitle = extras.get("title");
            String mUrl = extras.get("url");
            String mKey = extras.get("key");
            String mLoadUrl = extras.get("load_url");
            String mCTP = extras.get("ctp");
            String mRetry = extras.get("retry");
            String mPushType = extras.get("pushtype");

            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "==>mKey :" + mKey);
            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "==>mUrl :" + mUrl);
            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "==>mLoadUrl :" + mLoadUrl);
            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "==>mMessage :" + mMessage);
            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "==>mTitle :" + mTitle);
            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "==>mCTP :" + mCTP);
            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "==>mRetry :" + mRetry);
            CommonUtils.log(CommonUtils.LogLevel.DEBUG, "==>mPushType :" + mPushType);

            // A missing pushtype is treated as "BASIC", which selects the plain-notification path
            // in showNotification.
            if (mPushType == null) {
                mPushType = "BASIC";
            }

            try {
                // Message and title arrive URL-encoded in EUC-KR. If a decode fails, for instance
                // on a missing field, the exception is printed and the value stays as received.
                // The message is decoded first, so a failing title still leaves a decoded message.
                mMessage = java.net.URLDecoder.decode(mMessage, "EUC-KR");
                mTitle = java.net.URLDecoder.decode(mTitle, "EUC-KR");
            } catch (Exception e) {
                e.printStackTrace();
            }

            PrefStore pref = new PrefStore(this);
            // Master notification switch, "Y" by default. Any other value stops display but not
            // logging or badge counting.
            String mAlimValue = pref.getString("PREF_ALIM_VALUE", "Y");
            PrefStore pref2 = new PrefStore(getApplicationContext());
            String mAlimKeywordToggle = pref2.getString("PREF_ALIM_KEYWORD_TOGGLE", null);

            NotificationOptions notificationOptions = new NotificationOptions();
            // Each of the four options defaults to true when it has never been saved.
            notificationOptions.led = pref.getBoolean("PREF_LED_VALUE", true);
            notificationOptions.vibration = pref.getBoolean("PREF_VIBRATION_VALUE", true);
            notificationOptions.sound = pref.getBoolean("PREF_SOUND_VALUE", true);
            notificationOptions.screenOn = pref.getBoolean("PREF_SCREEN_VALUE", true);

            String mAlimKeyword = pref2.getString("PREF_ALIM_KEYWORD", null);
            boolean mKeywordexist = false;
            String[] keyArray = null;
            int keyLength = 0;
            try {
                // An empty keyword preference means no keywords, so the keyword path is not taken.
                if(mAlimKeyword!= null && !mAlimKeyword.isEmpty())
                    keyArray = mAlimKeyword.split(",");

                // Example: keywords "sale,event" give two entries, and a title or message
                // containing "event" sets mKeywordexist. Empty entries, such as the one from ",,",
                // are skipped.
                if(keyArray != null) {
                    keyLength = keyArray.length;
                    if(keyLength > 0) {
                        // Key "00" together with ctp "Y" never counts as a match. keyLength is
                        // already set at this point, so a null mKey throws, the catch leaves
                        // mKeywordexist false, and the keyword route below is still taken.
                        String replacedKey = mKey.replace("|makepowerapp", "");
                        if(replacedKey != null && replacedKey.equals("00") && mCTP != null && mCTP.equals("Y")) {
                            mKeywordexist = false;
                        } else {
                            for (String s : keyArray) {
                                if (s == null || s.length() == 0) {
                                    continue;
                                }
                                // A null title or message fails every entry, so the loop ends
                                // without a match.
                                if (mTitle != null && mMessage != null) {
                                    if (mTitle.contains(s) || mMessage.contains(s)) {
                                        mKeywordexist = true;
                                        break;
                                    }
                                }
                                else{
                                    mKeywordexist = false;
                                }
                            }
                        }
                    }
                    else {
                        mKeywordexist = false;
                    }
                }
            }
            catch (NullPointerException e){
                e.printStackTrace();
                mKeywordexist = false;
            }

            // When at least one keyword entry exists, this path handles the app's own pushes from
            // the push sender; control messages and other senders go through the checks below.
            if (keyLength > 0 && mSenderId != null && mSenderId.equals(AppConfig.pushSenderId) && "powerapp".equals(mType)) {
                // Keyword exist
                if(mKeywordexist) {
                    // Keyword match with notifications on: show the push, subject to
                    // showNotification's daytime rule, and broadcast the badge. With notifications
                    // off, only the badge broadcast happens, and only when the keyword toggle is
                    // "on". The manager window is not checked on this route.
                    if (mAlimValue.equals("Y")) {
                        this.showNotification(this.getApplicationContext(), mMessage,
                                mUrl, mTitle, mKey, notificationOptions, mPushType);
                        sendBadgeBroadcast(this.getApplicationContext());
                    }
                    else{
                        if(mAlimKeywordToggle != null && mAlimKeywordToggle.equals("on")) {
                            sendBadgeBroadcast(this.getApplicationContext());
                        }
                    }
                }
                else {
                    // No keyword match: no notification, only the badge broadcast.
                    sendBadgeBroadcast(this.getApplicationContext());
                }

                // Every message on this route increments the badge count and adds a date-only log
                // row with sentFlag "Y", whether it matched or not.
                CommonUtils.incrementBadgeCount(getApplicationContext());
                insertPushLogDaily(this.getApplicationContext(), mMessage, mUrl, mTitle, mKey, mLoadUrl, mCTP, "Y", "Y");
            }
            else {
                // A sender and type that are both set but are not the app's own pair end at the
                // return below.
                if(mSenderId != null && mType != null) {
                    if (mSenderId.equals(AppConfig.pushSenderId) && mType.equals("powerapp")) {
                        if (mTitle == null || mTitle.isEmpty())
                            mTitle = getString(R.string.app_name);

                        // Logged with a full timestamp and sentFlag "N" before any display
                        // decision, so suppressed pushes still show up in the log and the badge
                        // count.
                        CommonUtils.incrementBadgeCount(getApplicationContext());
                        insertPushLog(this.getApplicationContext(), mMessage, mUrl, mTitle, mKey, mLoadUrl, mCTP, "Y", "N");

                        String replacedKey = mKey.replace("|makepowerapp", "");
                        // Stores the latest numeric key as the badge log index. "00", "location"
                        // and keys with a ctp value are skipped; any other key must parse as an
                        // integer or parseInt throws. Any value of -1 or more is stored, e.g.
                        // "57|makepowerapp" stores "57".
                        if(replacedKey.equals("00") == false && replacedKey.equals("location") == false) {
                            if (mCTP == null || mCTP.isEmpty()) {
                                if (Integer.parseInt(replacedKey) > -2) {
                                    //최신 수신로그의 Index를 받아온다.
                                    pref.putString("PREF_BADGE_PUSH_LOG", replacedKey);
                                }
                            }
                        }

                        // The manager switch defaults to "Y", and both times default to empty,
                        // which leaves flag as it was.
                        String mManagerValue = pref.getString("PREF_MANAGER_VALUE", "Y");
                        String managerStartTime = pref.getString("PREF_MANAGER_START_VALUE", "");
                        String managerStopTime = pref.getString("PREF_MANAGER_END_VALUE", "");
                        // in case we are after end time and before start time go ahead and send
                        if (!managerStartTime.isEmpty() && !managerStopTime.isEmpty()) {
                            // flag is an instance field, so after the times are cleared it keeps
                            // the result of the last check made on this instance.
                            this.flag = this.isOutsideWindow(managerStartTime, managerStopTime);
                        }

                        notificationOptions.led = pref.getBoolean("PREF_LED_VALUE", true);
                        notificationOptions.vibration = pref.getBoolean("PREF_VIBRATION_VALUE", true);
                        notificationOptions.sound = pref.getBoolean("PREF_SOUND_VALUE", true);
                        notificationOptions.screenOn = pref.getBoolean("PREF_SCREEN_VALUE", true);

                        CommonUtils.log(CommonUtils.LogLevel.DEBUG, "mAlimValue : " + mAlimValue + ", mManagerValue : " + mManagerValue);
                        // Shown only when notifications are on and either the manager switch is
                        // off or flag is true. showNotification can still drop the push outside
                        // its fixed daytime window.
                        if (mAlimValue.equals("Y")) {
                            if (mManagerValue.equals("Y")) {
                                if (flag == true) {
                                    this.showNotification(this.getApplicationContext(), mMessage,
                                            mUrl, mTitle, mKey, notificationOptions, mPushType);
                                    flag = true;
                                }
                            } else {
                                this.showNotification(this.getApplicationContext(), mMessage,
                                        mUrl, mTitle, mKey, notificationOptions,mPushType);
                                flag = true;
                            }
                        }
                    } else {
                        return;
                    }
                } else {
                    // A message that is neither the app's own push nor a control message only
                    // checks whether a specific system package is installed and, if it is,
                    // schedules a restart through RestartAlarm.
                    if(mRetry == null) {
                        int versionUpOption = 0;
                        try {
                            this.getPackageManager().getPackageInfo("com.samsung.android.sm", PackageManager.GET_META_DATA);
                            versionUpOption = 1;
                        } catch (PackageManager.NameNotFoundException e) { }
                        if(versionUpOption == 1)
                            RestartAlarm.scheduleRestart(this);

                        return;
                    }
                    // Control messages need a null type. "re" rewrites the stored push, "del_n"
                    // and "del_y" set the sent status for the key, and "ins" stores the push as a
                    // new date-only log row; any other value is ignored.
                    if(mType == null && mRetry.equals("re")) {
                        //notitication 재전송시
                        retryPushLog(this, mMessage, mTitle, mKey, mUrl, mLoadUrl);
                        return;
                    } else if(mType == null && mRetry.equals("del_n")) {
                        //notification DB 업데이트 SEND 값 N으로 변경
                        updatePushStatus(this, mKey, "N");
                        return;
                    } else if(mType == null && mRetry.equals("del_y")) {
                        //notification DB 업데이트 SEND 값 Y으로 변경
                        updatePushStatus(this, mKey, "Y");
                        return;
                    } else if(mType == null && mRetry.equals("ins")) {
                        // Same badge-index rule as for the app's own pushes.
                        String replacedKey = mKey.replace("|makepowerapp", "");
                        if(replacedKey.equals("00") == false && replacedKey.equals("location") == false) {
                            if (mCTP == null || mCTP.isEmpty()) {
                                if (Integer.parseInt(replacedKey) > -2) {
                                    //최신 수신로그의 Index를 받아온다.
                                    pref.putString("PREF_BADGE_PUSH_LOG", replacedKey);
                                }
                            }
                        }

                        CommonUtils.incrementBadgeCount(getApplicationContext());
                        insertPushLogDaily(this.getApplicationContext(), mMessage, mUrl, mTitle, mKey, mLoadUrl, mCTP, "Y", "Y");
                    } else {
                        return;
                    }
                }
                // Reached only after the app's own push or an "ins" control message; every other
                // route has already returned or was handled in the keyword branch above.
                this.sendBadgeBroadcast(this.getApplicationContext());
            }
        }
    }

    /**
     * Fetches the current token for the configured sender and compares it with PREF_TOKEN_VALUE.
     * When they differ, the new token is saved and, if non-empty, sent through
     * CommonUtils.sendPushToken. Any exception, including one from a null token, is printed and
     * swallowed.
     */
    @Override
    public void onNewToken(String token) {
        PrefStore pref = new PrefStore(this);

        try {
            if (FirebaseInstanceId.getInstance() != null) {
                String tokenResult = FirebaseInstanceId.getInstance().getToken(AppConfig.pushSenderId, "FCM");
                CommonUtils.log(CommonUtils.LogLevel.DEBUG, "@@@ FirebaseMessagingService prevServerPushToken: " + tokenResult);
                String saveToken = pref.getString("PREF_TOKEN_VALUE", "");
                CommonUtils.log(CommonUtils.LogLevel.DEBUG, "@@@ FirebaseMessagingService pref saveToken : " + saveToken);

                if ((saveToken != null || !saveToken.isEmpty())) {
                    if (!tokenResult.equals(saveToken)) {
                        pref.putString("PREF_TOKEN_VALUE", tokenResult);
                        if(!tokenResult.isEmpty())
                            CommonUtils.sendPushToken(getApplicationContext(), tokenResult, true, true);
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Passes the key and the send value to PushDbHelper.updateStatus, opening and closing its own
     * helper like the other log writers.
     */
    private static void updatePushStatus(Context context, String userKey, String send){
        sDbHelper = new PushDbHelper(context);
        sDbHelper.open();
        sDbHelper.updateStatus(userKey, send);
        sDbHelper.close();

    }

    /**
     * Passes a re-sent push's message, title, key, url and load url to PushDbHelper.updatePush,
     * using a fresh helper for the call.
     */
    private static void retryPushLog(Context context, String message, String title, String key, String url, String loadurl) {
        sDbHelper = new PushDbHelper(context);
        sDbHelper.open();
        sDbHelper.updatePush(message, title, key, url, loadurl);
        sDbHelper.close();
    }

    /**
     * Seconds since midnight; for example 18:00 gives 3600 × 18 = 64800. The current hour passed
     * in runs from 0 to 23.
     */
    public int toSeconds(int hour,int min){
        return 3600 * hour + min * 60;
    }

    /**
     * Holds the result of the top-task and top-process lookups: a package or process name and the
     * active flag.
     */
    private class TopAppInfo {
        String packageName;
        boolean active;
    }


}
