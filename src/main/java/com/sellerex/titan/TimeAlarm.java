/*
 * Turns a broadcast carrying notification extras into a posted Android notification. onReceive
 * finds the app's launcher activity and hands the intent to a LocalNotificationTask. The
 * three-argument handleLocalNotification reads the extras, calls createNotification only when the
 * game is absent or stopped, and then calls GameApp.cancelNotification with the id.
 * createNotification picks a title and an id, ensures a channel, and builds the notification with
 * icons, text, sound and color from resources, the extras, or an image fetched synchronously by
 * download.
 */
package com.sellerex.titan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TimeAlarm extends BroadcastReceiver {
    public static void handleLocalNotification(Context context, Intent intent, Class<?> gameActivity) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // title is null when the key is absent, which leaves the title empty on Android 7.0+.
            // Missing int extras read as 0, so a missing color means no accent color.
            String title = extras.containsKey("title") ? extras.getString("title") : null;
            String message = extras.getString("msg");
            String sound = extras.getString("sound");
            int id = extras.getInt("id");
            String userId = extras.getString("userId");
            String imageURL = extras.getString("imageURL");
            String channelId = extras.getString("channelId");
            String channelName = extras.getString("channelName");
            String channelDescription = extras.getString("channelDesc");
            int color = extras.getInt("color");

            // Only post the notification here while the game is not running
            if (GameApp.getInstance() == null || GameApp.getInstance().isStopped()) {
                createNotification(context, message, title, sound, userId, imageURL, channelId, channelName, channelDescription, color, gameActivity, null);
            }
            // Called whether or not a notification was posted above.
            GameApp.cancelNotification(id);
        }
    }

    public static void handleLocalNotification(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            // The notification opens the launcher activity; if the package has no launch intent,
            // getComponent throws and the catch below drops the broadcast, as it does for a class
            // that cannot be loaded.
            String className = launchIntent.getComponent().getClassName();

            LocalNotificationTask localNotificationTask = new LocalNotificationTask(context, intent, Class.forName(className));
            localNotificationTask.execute();
        } catch (Exception ignored) {}
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleLocalNotification(context, intent);
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();

        // prefer the app_name string, then labelRes, then nonLocalizedLabel
        int stringId = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
        // A resource id of 0 means the lookup found nothing, and that is what moves it on to the
        // next source.
        if (stringId == 0) {
            stringId = applicationInfo.labelRes;
        }
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public static void createNotification(Context context, String msg, String title, String sound, String userId, String imageURL, String channelId, String channelName, String channelDescription, int color, Class<?> gameActivity, Service service) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String packageName = context.getPackageName();
        Resources resources = context.getResources();

        String applicationName = getApplicationName(context);
        String appTitle = applicationName;
        // From Android 7.0 the title extra replaces the app name even when it is null, in which
        // case the title ends up empty; below 7.0 the title extra is used only if the app name is
        // null.
        if (appTitle == null || Build.VERSION.SDK_INT >= 24) {
            appTitle = title; // use notification title on Android 7.0+
        }
        if (appTitle == null) {
            appTitle = "";
        }

        int iconId = applicationInfo.icon;

        Intent notificationIntent = new Intent(context, gameActivity);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // make each notification unique if userId is supplied
        int uniqueId;
        // The id is both the PendingIntent request code and the notify id, so a later notification
        // with the same userId, or the same title in use, replaces the earlier one. Example: two
        // alarms with userId "u1" share one id; with no userId and the title "Daily" both use the
        // hash of "Daily".
        if (userId != null && !userId.isEmpty()) {
            notificationIntent.putExtra("userId", userId);
            uniqueId = userId.hashCode();
        } else if (!appTitle.isEmpty()) {
            uniqueId = appTitle.hashCode();
        } else {
            uniqueId = msg != null ? msg.hashCode() : 0;
        }

        // create a channel for android 8+
        if (channelId == null || channelId.isEmpty()) {
            // Without a channel id every notification shares the "default" channel; below Android
            // 8 the builder only stores the id.
            channelId = "default";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channelName == null || channelName.isEmpty()) {
                channelName = applicationName;
                if (channelName == null) {
                    channelName = context.getString(android.R.string.untitled);
                }
            }

            // Creating a channel whose id already exists updates its name and description but
            // keeps the importance it was first created with, so changing IMPORTANCE_LOW affects
            // only new channel ids or fresh installs.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            if (channelDescription != null) {
                channel.setDescription(channelDescription);
            }
            notificationManager.createNotificationChannel(channel);
        }

        // Android 12+ rejects PendingIntents without a mutability flag; FLAG_IMMUTABLE exists only
        // from Android 6.0, so older versions pass no flags.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent contentIntent = PendingIntent.getActivity(context, uniqueId, notificationIntent, flags);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);

        // defaults
        notificationBuilder.setContentIntent(contentIntent);
        // The app icon is the fallback small icon; an ic_notification drawable replaces it when
        // the package has one.
        notificationBuilder.setSmallIcon(iconId);
        notificationBuilder.setGroup(context.getPackageName());
        notificationBuilder.setAutoCancel(true);

        // try to find notification icon resource
        try {
            int notificationIconId = resources.getIdentifier("ic_notification", "drawable", packageName);
            if (notificationIconId != 0) {
                notificationBuilder.setSmallIcon(notificationIconId);
            }
        } catch (Resources.NotFoundException ignored) {}

        // try to download large icon
        boolean largeIconSet = false;
        if (imageURL != null && !imageURL.isEmpty()) {
            try {
                // download blocks this thread for up to 5 seconds to connect and 5 seconds per
                // stalled read; on an IOException the ic_icon drawable is used instead.
                byte[] imageData = download(imageURL);
                notificationBuilder.setLargeIcon(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
                largeIconSet = true;
            } catch (IOException ignored) {}
        }

        // otherwise use the ic_icon drawable as large icon
        if (!largeIconSet) {
            try {
                int largeIconId = resources.getIdentifier("ic_icon", "drawable", packageName);
                if (largeIconId != 0) {
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(resources, largeIconId));
                }
            } catch (Resources.NotFoundException ignored) {}
        }

        if (!appTitle.isEmpty()) {
            notificationBuilder.setContentTitle(appTitle);
        }

        if (msg != null && !msg.isEmpty()) {
            notificationBuilder.setContentText(msg);
            notificationBuilder.setTicker(msg);

            // expanded view for long messages
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(msg);
            notificationBuilder.setStyle(bigTextStyle);
        }

        // sound
        if (sound != null && !sound.isEmpty()) {
            sound = sound.replaceAll("res/", "").replaceAll("\\.wav", "\\.ogg").replaceAll("\\.caf", "\\.ogg");
            String authority = context.getPackageName() + ".assetprovider";
            Uri uri = Uri.parse("content://" + authority + "/" + sound);
            notificationBuilder.setSound(uri);
        }

        // color
        if (color != 0) {
            notificationBuilder.setColor(color);
        }

        Notification notification = notificationBuilder.build();

        // no custom sound -> play default sound
        if (sound == null || sound.isEmpty()) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        // also default flags
        notification.defaults |= Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        try {
            // A SecurityException from notify is dropped, so the notification is then silently
            // lost.
            notificationManager.notify(uniqueId, notification);
        } catch (SecurityException ignored) {}
    }

    /**
     * Fetches the body with a GET, reads it in 16 KB chunks and buffers the whole response in
     * memory. An HTTP error status makes getInputStream throw IOException, which reaches the
     * caller after the finally block closes any opened stream.
     */
    public static byte[] download(String url) throws IOException {
        InputStream inputStream = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.getDoInput();
            connection.connect();

            inputStream = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] dataBuffer = new byte[16384];
            int readSize;
            while ((readSize = inputStream.read(dataBuffer, 0, dataBuffer.length)) != -1) {
                bytes.write(dataBuffer, 0, readSize);
            }
            bytes.flush();
            return bytes.toByteArray();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
}
