/*
 * Handles push SDK callbacks. Only custom messages are acted on: their extras are turned into a
 * notification by NotificationHelper and posted through NotificationManagerCompat. The tag, alias,
 * notify-message and message-opened callbacks do nothing.
 */
package app.ui;

import android.app.Notification;
import android.content.Context;

import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

import androidx.core.app.NotificationManagerCompat;

import app.util2.NotificationHelper;

public final class PushMessageReceiver implements MobPushReceiver {
    @Override
    public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {
        if (context != null) {
            Notification notification = NotificationHelper.INSTANCE.buildNotification(context, mobPushCustomMessage != null ? mobPushCustomMessage.getExtrasMap() : null);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Math.random() lies in [0, 1), so the ID ranges from 0 to 99,999,999. A new ID on
            // each message keeps earlier notifications on screen, while a repeated ID replaces the
            // one already posted with it.
            int notID = (int) (Math.random() * 100000000);
            // When the helper returns null, nothing is posted.
            if (notification != null) {
                notificationManager.notify(notID, notification);
            }

        }
    }

    @Override
    public void onTagsCallback(Context context, String[] strArray, int i, int i2) {
    }

    @Override
    public void onAliasCallback(Context context, String alias, int i, int i2) {
    }

    @Override
    public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
    }

    @Override
    public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
    }

}
