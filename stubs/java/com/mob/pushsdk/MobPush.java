// Stand-in for the MobTech push SDK (com.mob.pushsdk.MobPush), which no registry serves. There is
// no push service here: deliverCustomMessage and deliverNotifyMessage hand a message to the app
// as the service would.
package com.mob.pushsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Entry point of the push SDK: registration id, receivers and the notification tailor.
 */
public final class MobPush {
    private static final List<MobPushReceiver> receivers = new ArrayList<>();
    private static Class<? extends MobPushTailorNotification> tailorClass = MobPushTailorNotification.class;
    private static String registrationId;

    private MobPush() {
    }

    /**
     * Answers this process's registration id on the main looper. The id is made once, on the
     * first call after MobSDK.init; before init nothing is answered.
     */
    public static void getRegistrationId(final MobPushCallback<String> callback) {
        if (MobSDK.getContext() == null || callback == null) {
            return;
        }
        synchronized (MobPush.class) {
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        final String id = registrationId;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCallback(id));
    }

    /** Adds a receiver for the messages the service delivers. */
    public static synchronized void addPushReceiver(MobPushReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    /** Removes a receiver added before. */
    public static synchronized void removePushReceiver(MobPushReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Sets the class that builds notifications for notification messages. */
    public static void setTailorNotification(Class<? extends MobPushTailorNotification> tailor) {
        tailorClass = tailor != null ? tailor : MobPushTailorNotification.class;
    }

    /**
     * Test and start entry: delivers a custom message with the given extras to every registered
     * receiver's onCustomMessageReceive, as the push service would.
     */
    public static void deliverCustomMessage(Context context, Map<String, String> extras) {
        MobPushCustomMessage message = new MobPushCustomMessage(extras);
        for (MobPushReceiver receiver : snapshot()) {
            receiver.onCustomMessageReceive(context, message);
        }
    }

    /**
     * Test and start entry: delivers a notification message as the push service would. The
     * tailor set by setTailorNotification builds the notification, which is posted with the given
     * id; then every receiver's onNotifyMessageReceive is called. Returns the posted notification.
     */
    public static Notification deliverNotifyMessage(Context context, int id, String title, String content, Map<String, String> extras) {
        MobPushNotifyMessage message = new MobPushNotifyMessage(title, content, extras);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        try {
            notification = tailorClass.getDeclaredConstructor().newInstance().getNotification(context, manager, message);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + tailorClass, e);
        }
        manager.notify(id, notification);
        for (MobPushReceiver receiver : snapshot()) {
            receiver.onNotifyMessageReceive(context, message);
        }
        return notification;
    }

    /** Returns a copy of the receivers, so a receiver may remove itself while being called. */
    private static synchronized List<MobPushReceiver> snapshot() {
        return new ArrayList<>(receivers);
    }
}
