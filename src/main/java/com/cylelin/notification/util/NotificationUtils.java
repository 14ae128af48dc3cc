package com.cylelin.notification.util;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.cylelin.mainapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Posts the app's system notifications (title, text, and the intent that a tap starts), plays the
 * notification sound (res/raw/notification), tells whether the app is in the background, and clears
 * the app's notifications.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "cylelin_messages";
    private static final String CHANNEL_NAME = "Messages";

    private final Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Posts a notification that starts intent when tapped. Each notification gets its own id and
     * request code, so an earlier one keeps its own extras (e.g. its own chat peer).
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        int id = (int) (System.currentTimeMillis() & 0x0FFFFFFF);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, id, intent, flags);

        Uri alarmSound = getSoundUri();
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        createChannel(notificationManager, alarmSound);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_message)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setWhen(getTimeMilliSec(timeStamp))
                .setShowWhen(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationManager.notify(id, builder.build());
    }

    /** Plays res/raw/notification; a failure to load or play it is only printed. */
    public void playNotificationSound() {
        try {
            Ringtone r = RingtoneManager.getRingtone(mContext, getSoundUri());
            if (r != null) {
                r.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True unless one of the app's processes is running in the foreground importance (an activity
     * of the app is visible).
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || processInfo.pkgList == null) {
                continue;
            }
            for (String activeProcess : processInfo.pkgList) {
                if (activeProcess.equals(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Removes all of the app's notifications from the status bar. */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private Uri getSoundUri() {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName()
                + "/raw/notification");
    }

    /** Notifications need a channel from API 26 on; creating an existing one changes nothing. */
    private void createChannel(NotificationManager notificationManager, Uri sound) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(sound, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * The time the notification shows: timeStamp as "yyyy-MM-dd HH:mm:ss", else now (the callers
     * pass a bare "07:48").
     */
    private static long getTimeMilliSec(String timeStamp) {
        if (timeStamp != null) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timeStamp).getTime();
            } catch (ParseException e) {
                // falls through to now
            }
        }
        return System.currentTimeMillis();
    }
}
