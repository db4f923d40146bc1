// Stand-in for the MobTech push SDK (com.mob.pushsdk.MobPushTailorNotification), which no registry
// serves.
package com.mob.pushsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Builds the notification shown for a notification message; apps subclass it to tailor it.
 */
public class MobPushTailorNotification {
    /** Channel the default notification is posted on. */
    public static final String CHANNEL_ID = "MobPush";

    /** Returns the SDK's default notification: the message's title and text on the "MobPush" channel. */
    public Notification getNotification(Context context, NotificationManager manager, MobPushNotifyMessage message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        return builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message != null ? message.getTitle() : null)
                .setContentText(message != null ? message.getContent() : null)
                .build();
    }
}
