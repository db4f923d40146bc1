// Stand-in for the MobTech push SDK (com.mob.pushsdk.MobPushReceiver), which no registry serves.
package com.mob.pushsdk;

import android.content.Context;

/**
 * Receives the messages and results the push service delivers.
 */
public interface MobPushReceiver {
    /** A custom (data-only) message arrived. */
    void onCustomMessageReceive(Context context, MobPushCustomMessage message);

    /** A notification message arrived. */
    void onNotifyMessageReceive(Context context, MobPushNotifyMessage message);

    /** The user opened a notification message. */
    void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message);

    /** Result of a tag operation. */
    void onTagsCallback(Context context, String[] tags, int operation, int errorCode);

    /** Result of an alias operation. */
    void onAliasCallback(Context context, String alias, int operation, int errorCode);
}
