/*
 * Turns offline-push data for a shop into a stored push row, a linked location row and, if the
 * location preference is on, a system notification. showNotification first drops incomplete,
 * disabled or already-sent data. shouldNotify then allows at most one push per calendar day inside
 * a daily time window, keeping the last date in preferences. The shop image is fetched on a
 * background thread, and the notification is built and posted from that thread in the callback,
 * using a notification channel on Android O and later.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.core.CommonUtils;
import app.core.PrefStore;

import com.quavalio.powerapp.andcotton.NotificationReceiveActivity;
import com.quavalio.powerapp.andcotton.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import database.LocationRecord;
import database.LocationStore;
import database.PushDbHelper;

class NotificationHelper {
    private NotificationManager notificationManager;
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Compares times of day only: all three values are parsed from "HH:mm", so they share the same
     * base date. The comparisons are strict, so with 09:00–18:00, 09:00 returns false and 09:01
     * returns true. A window that crosses midnight, such as 22:00–06:00, never matches. A true
     * result also stores today's date, so a later call on the same day returns false.
     */
    public boolean shouldNotify(String fromTime, String toTime) {

        SimpleDateFormat timeSDF = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateSDF = new SimpleDateFormat("yyyy-MM-dd");

        Date now = new Date(System.currentTimeMillis());

        String sCurrentTime = timeSDF.format(now);

        try {
            Date startTime = timeSDF.parse(fromTime);
            Date endTime = timeSDF.parse(toTime);
            Date currentTime = timeSDF.parse(sCurrentTime);

            if (currentTime.after(startTime) && currentTime.before(endTime)) {

                PrefStore prefUtils = new PrefStore(context);
                // The pattern text itself is the default, meaning no date has been recorded yet.
                String receivedPushTime = prefUtils.getString("PREF_OFFLINE_PUSH_RECEIVED_TIME", "yyyy-MM-dd");

                Date currentDate = dateSDF.parse(dateSDF.format(now));

                if( receivedPushTime.equals("yyyy-MM-dd") ) {
                    prefUtils.putString("PREF_OFFLINE_PUSH_RECEIVED_TIME", dateSDF.format(currentDate));
                    return true;
                }

                // A date stored yesterday returns true and is replaced with today; a date stored
                // today returns false.
                if( currentDate.after( dateSDF.parse( receivedPushTime ) ) ) {
                    prefUtils.putString("PREF_OFFLINE_PUSH_RECEIVED_TIME", dateSDF.format(currentDate));
                    return true;
                }
            }

        } catch (ParseException e) {
            // A malformed fromTime, toTime or stored date ends here and gives false.
            e.printStackTrace();
        }
        return false;
    }

    public void showNotification(OfflinePush.OfflinePushData offlinePushData) {

        if(offlinePushData == null) return;
        if(offlinePushData.shopName == null) return;
        // A zero latitude or longitude is treated as missing.
        if(offlinePushData.latitude == 0 || offlinePushData.longitude == 0) return;
        if(offlinePushData.startTime == null || offlinePushData.endTime == null) return;
        // enabledFlag and sentFlag must be non-null, since equals is called on them.
        if(offlinePushData.enabledFlag.equals("N")) return;
        if(offlinePushData.sentFlag.equals("Y")) return;

        if(!shouldNotify(offlinePushData.startTime, offlinePushData.endTime)) return;

        // The badge count goes up before storage and before the location preference check, so it
        // rises even when no notification is posted.
        CommonUtils.incrementBadgeCount(context);

        // Three y letters still print the full year; only exactly two letters shorten it.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyy/MM/dd HH:mm:ss");
        Date currentTime = new Date(System.currentTimeMillis());
        final String currentTimeText = sDateFormat.format(currentTime);

        final String shopname = offlinePushData.shopName;
        final String imageUrl = offlinePushData.imageUrl;
        final String address = offlinePushData.address;
        final double latitude = offlinePushData.latitude;
        final double longitude = offlinePushData.longitude;

        // String.replace swaps every occurrence of the placeholder for the shop name.
        final String title = offlinePushData.titleTemplate.replace("[OFFLINE_SHOPNAME]", shopname);
        final String body = offlinePushData.bodyTemplate.replace("[OFFLINE_SHOPNAME]", shopname);

        PushDbHelper pushDb = new PushDbHelper(context);
        pushDb.open();
        // The returned row id keys the location record built next, linking the two stores.
        long _id = pushDb.insert(body, title, imageUrl, currentTimeText, "location", address, null, "Y", "N");
        pushDb.close();

        LocationRecord record = new LocationRecord.Builder(_id, latitude, longitude)
                .setShopName(shopname).setAddress(address).setImageUrl(imageUrl).build();

        LocationStore store = new LocationStore(context);
        store.open();
        store.insert(record);
        store.close();

        PrefStore prefStore = new PrefStore(context);

        // Returns after both records are saved, so data is kept even when location notifications
        // are off (the default "N").
        if(prefStore.getString("PREF_LOCATION_VALUE", "N").equals("N") ) return;

        // 비트맵을 받아온다
        final ImageDownloadThread thread = new ImageDownloadThread(imageUrl);

        // Runs on the download thread, not the main thread.
        thread.setCallback(new BitmapCallback(){
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                Intent intent = new Intent(context, NotificationReceiveActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("push_key", "location");
                intent.setAction( context.getPackageName() + ".noti.RECEIVED");

                Resources res = context.getResources();
                String packageName = context.getPackageName();
                // Looked up by name and used only in the branch for releases before O.
                int iconID = res.getIdentifier("ic_launcher", "drawable", packageName);

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String groupName = context.getString(R.string.app_name);
                    String channelId = context.getString(R.string.app_name) + "_1";
                    String channelDescription = context.getString(R.string.app_name);
                    NotificationManager nm;

                    nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent
                    // that matches this intent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context,
                            0,
                            intent,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    // The channel is created only once; later runs keep the settings of the
                    // existing channel.
                    if (nm.getNotificationChannel(channelId) == null) {
                        NotificationChannel channel = new NotificationChannel(channelId ,
                                groupName, NotificationManager.IMPORTANCE_HIGH);
                        channel.setDescription(channelDescription);
                        channel.enableVibration(true);
                        channel.setVibrationPattern(new long[]{100, 1000});
                        nm.createNotificationChannel(channel);
                    }

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

                    builder.setContentTitle(title)
                            .setSmallIcon(R.drawable.noti_bell)
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setTicker(body)
                            .setVibrate(new long[]{100,1000});

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.ic_launcher);
                        builder.setSmallIcon(R.drawable.noti_bell);
                        builder.setLargeIcon(icon);
                        builder.setColor(Color.parseColor("#7A7A7A"));
                    }

                    // The bitmap is null when the download or decode failed, and the notification
                    // is then posted without a picture.
                    if (bitmap != null) {
                        NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
                        pictureStyle.setBigContentTitle(title);
                        pictureStyle.setSummaryText(body);
                        pictureStyle.bigPicture(bitmap);
                        builder.setStyle(pictureStyle);
                    }

                    // The fixed id 100 makes each new offline notification replace the previous
                    // one.
                    nm.notify(100, builder.build());
                } else {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

                    builder.setSmallIcon(iconID)
                            .setTicker(body)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setAutoCancel(true);

                    if (bitmap != null) {
                        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle( builder );
                        style.setBigContentTitle(title);
                        style.setSummaryText(body);
                        style.bigPicture(bitmap);

                        builder.setStyle(style);
                    }

                    PendingIntent intentFoo=null;
                    // Android 12 and later require a mutability flag on pending intents, so
                    // FLAG_IMMUTABLE is added only there.
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                        intentFoo = PendingIntent.getActivity(context, 0,
                                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    }
                    else {
                        intentFoo = PendingIntent.getActivity(context, 0,
                                intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    }

                    // 2 is Notification.DEFAULT_VIBRATE for the defaults and PRIORITY_MAX for the
                    // priority.
                    builder.setDefaults( 2 );
                    builder.setPriority( 2 );

                    builder.setContentIntent(intentFoo);

                    // Uses the manager obtained in the constructor, with the same fixed id as the
                    // channel branch.
                    notificationManager.notify(100, builder.build());
                }
            }
        });

        thread.start();
    }

    // 비동기로 구현하기 위해서 해당 부분은 백그라운드 쓰레드에서 이루어져야 한다
    private class ImageDownloadThread extends Thread {
        private String url;

        /**
         * Stays null if opening, reading or decoding fails.
         */
        private Bitmap bitmap;
        private BitmapCallback callback;

        public ImageDownloadThread(String url) {
            this.url = url;
        }

        public void setCallback(BitmapCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                URL imgUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();

                InputStream is = conn.getInputStream();
                // decodeStream returns null when the bytes are not a decodable image.
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // The callback runs even after a failure, so a notification is still posted, just
            // without a picture.
            if (callback != null) {
                callback.onBitmapLoaded(bitmap);
            }
        }
    }

    // 비트맵을 받아와서 이벤트를 넘겨주기 위한 인터페이스
    private interface BitmapCallback {
        /**
         * Receives the downloaded image, or null when there is none.
         */
        void onBitmapLoaded(Bitmap bitmap);
    }
}
