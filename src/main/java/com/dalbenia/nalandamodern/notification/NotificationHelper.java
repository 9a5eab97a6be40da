/*
 * Builds and posts the app's push notifications and reports whether the app is in the foreground.
 * showNotification is the entry point: it wraps the target intent in a one-shot pending intent,
 * then posts either a plain text notification or, when the image URL is a valid web URL whose
 * image downloads, a custom big-picture notification. Both kinds use channel channel-01 on Android
 * O and later. The instance methods use the context given to the constructor for system services,
 * resources and intents.
 */
package com.dalbenia.nalandamodern.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.RemoteViews;

import com.dalbenia.nalandamodern.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

public class NotificationHelper {

    private static String tag = "a";
    private Context context;

    public NotificationHelper(Context context) {

        this.context = context;

    }

    /**
     * Posts a text-only notification with the app name as title; the message is both the content
     * text and the single line of an inbox style.
     */
    private void showTextNotification(int largeIcon, String title, PendingIntent pendingIntent, Uri uri) {


        android.support.v4.app.NotificationCompat.InboxStyle inboxStyle = new android.support.v4.app.NotificationCompat.InboxStyle();

        inboxStyle.addLine(title);

        NotificationCompat.Builder mBuilder = null;

        Notification notification = null;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist from Android O on; creating a channel whose id already exists keeps the
        // existing channel, so this can run for every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);

            mBuilder = new NotificationCompat.Builder(context, "channel-01");

        } else {

            mBuilder = new NotificationCompat.Builder(context);

        }

        notification = mBuilder.setSmallIcon(getNotificationIcon())

                .setTicker(context.getString(R.string.app_name))

                .setWhen(0)

                .setAutoCancel(true)

                .setContentTitle(context.getString(R.string.app_name))

                .setContentIntent(pendingIntent)

                .setSound(uri)

                .setStyle(inboxStyle)

                .setSmallIcon(getNotificationIcon())

                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))

                .setContentText(title)

                .build();

        // The id is the current time in whole seconds, reduced modulo Integer.MAX_VALUE so it fits
        // the int cast: 3,600,500 ms gives 3,600. Two notifications posted within the same second
        // share an id, and the later one replaces the earlier one.
        notificationManager.notify((int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE), notification);

    }

    /**
     * Posts a notification whose collapsed and expanded custom layouts both show the bitmap, the
     * app name as header and the message; DecoratedCustomViewStyle keeps the system frame around
     * those layouts.
     */
    private void showBigPictureNotification(Bitmap bitmap, int largeIcon, String title, PendingIntent pendingIntent, Uri uri) {

        NotificationCompat.BigPictureStyle bigPictureStyle = null;

        bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);

        NotificationCompat.Builder mBuilder = null;

        Notification notification = null;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);

            mBuilder = new NotificationCompat.Builder(context, "channel-01");

        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }

        RemoteViews remoteViews = null;

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_collapsed);

        RemoteViews expandedRemoteView = null;

        expandedRemoteView = new RemoteViews(context.getPackageName(), R.layout.layout_notification_expanded);


        remoteViews.setImageViewBitmap(R.id.img, bitmap);

        expandedRemoteView.setImageViewBitmap(R.id.img, bitmap);

        remoteViews.setTextViewText(R.id.header, context.getString(R.string.app_name));

        expandedRemoteView.setTextViewText(R.id.header, context.getString(R.string.app_name));

        remoteViews.setTextViewText(R.id.text, title);

        expandedRemoteView.setTextViewText(R.id.text, title);


        NotificationCompat.DecoratedCustomViewStyle notificationCompat = null;

        notificationCompat = new NotificationCompat.DecoratedCustomViewStyle();

        notification = mBuilder.setSmallIcon(getNotificationIcon())

                .setTicker(context.getString(R.string.app_name))

                .setWhen(0)

                .setAutoCancel(true)

                .setContentTitle(context.getString(R.string.app_name))

                .setContentIntent(pendingIntent)

                .setSound(uri)

                .setSmallIcon(getNotificationIcon())

                .setStyle(notificationCompat)

                .setCustomContentView(remoteViews)

                .setCustomBigContentView(expandedRemoteView)

                .build();

        notificationManager.notify((int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE), notification);

    }

    /**
     * Starts by assuming the app is in the background and clears that only when its package is
     * found in the foreground. Above API 20 it scans running processes for one at foreground
     * importance whose package list holds this package. On older versions it checks the package of
     * the top activity in the most recent task. Example: a foreground process listing this package
     * makes the result false; if only other packages are in the foreground, it stays true.
     */
    public static boolean isAppInBackground(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        boolean isInBackground = true;

        if (android.os.Build.VERSION.SDK_INT > 20) {

            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {

                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                    for (String activeProcess : processInfo.pkgList)

                        if (activeProcess.equals(context.getPackageName())) {

                            isInBackground = false;

                        }

                }

            }

        } else {

            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

            ComponentName componentInfo = taskInfo.get(0).topActivity;

            if (componentInfo.getPackageName().equals(context.getPackageName())) {

                isInBackground = false;

            }

        }

        return isInBackground;

    }


    private static int getNotificationIcon() {

        // From Lollipop on, the small icon is the notification_icon drawable; earlier versions use
        // the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

        return useWhiteIcon ? R.drawable.notification_icon : R.mipmap.ic_launcher;

    }


    // Downloads an image from the given URL; returns null on failure.
    public Bitmap downloadBitmap(String image) {

        URL url = null;
        InputStream inputStream = null;
        Bitmap bitmap = null;
        HttpURLConnection connection = null;

        // Blocks while it connects and reads, so it must run off the main thread, where Android
        // rejects network access. An IOException, including a malformed URL, is printed and leaves
        // the result null, and decodeStream also returns null for data that is not an image.
        try {

            url = new URL(image);

            connection = ((HttpURLConnection) url.openConnection());

            connection.setDoInput(true);

            connection.connect();

            inputStream = connection.getInputStream();

            bitmap = BitmapFactory.decodeStream(inputStream);

        } catch (IOException ioException) {

            ioException.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Asks RingtonePlayingService to play raw/notification and passes the URI as the ringtone-uri
     * extra; any failure to start the service is printed and ignored.
     */
    public void startRingtoneService() {
        try {
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");
            Intent mRingtoneIntent = new Intent(context, RingtonePlayingService.class);
            mRingtoneIntent.putExtra("ringtone-uri", uri);
            context.startService(mRingtoneIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNotification(String message, Intent intent, String imageUrl) {

        if (TextUtils.isEmpty(message)) {
            return; // Return if Message is Empty
        }

        // Adds to whatever flags the caller set; NEW_TASK with CLEAR_TASK makes a tap start the
        // target activity in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addNextIntent(intent);

        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only once;
        // successive notifications stay distinct only while their intents differ, for example by
        // action.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");

        // An empty or null URL gives a text notification and also starts the ringtone service,
        // whereas the image branches below rely only on the sound set on the notification.
        if (TextUtils.isEmpty(imageUrl)) {

            showTextNotification(R.mipmap.ic_launcher, message, resultPendingIntent, alarmSound);

            startRingtoneService();

            return;

        }

        // The image is downloaded only when the path matches Patterns.WEB_URL. A failed download
        // or a non-URL string falls back to the text notification, so every non-empty message is
        // shown.
        if (imageUrl != null && imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {

            Bitmap bitmap = downloadBitmap(imageUrl);

            if (bitmap != null) {

                showBigPictureNotification(bitmap, R.mipmap.ic_launcher, message, resultPendingIntent, alarmSound);

            } else {

                showTextNotification(R.mipmap.ic_launcher, message, resultPendingIntent, alarmSound);

            }

        } else {

            showTextNotification(R.mipmap.ic_launcher, message, resultPendingIntent, alarmSound);

        }

    }
}
