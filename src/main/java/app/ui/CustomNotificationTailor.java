/*
 * Supplies the Notification that the push SDK shows for an incoming notify message. It first asks
 * NotificationHelper to build one from the message's extras map. It falls back to the SDK's
 * default when the context is null or the helper returns null.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushTailorNotification;

import app.util2.NotificationHelper;
import kotlin.jvm.internal.Intrinsics;

public final class CustomNotificationTailor extends MobPushTailorNotification {
    @Override
    public Notification getNotification(Context context, NotificationManager notificationManager, MobPushNotifyMessage message) {
        Notification notification = null;
        if (context != null) {
            // A null message passes null extras to the helper rather than skipping it.
            notification = NotificationHelper.INSTANCE.buildNotification(context, message != null ? message.getExtrasMap() : null);
        }

        if (notification != null) {
            return notification;
        } else {
            Notification defaultNotification = super.getNotification(context, notificationManager, message);
            // The superclass result is checked before it is returned, so a null default throws
            // here instead of reaching the SDK.
            Intrinsics.checkNotNullExpressionValue(defaultNotification, "super.getNotification(co…er, mobPushNotifyMessage)");
            return defaultNotification;
        }
    }
}
