// Stand-in for the MobTech push SDK (com.mob.pushsdk.MobPushNotifyMessage), which no registry serves.
package com.mob.pushsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * A notification push message: title, text and extras.
 */
public class MobPushNotifyMessage {
    private final String title;
    private final String content;
    private final HashMap<String, String> extrasMap;

    /** Creates a message with the given title, text and a copy of the extras. */
    public MobPushNotifyMessage(String title, String content, Map<String, String> extras) {
        this.title = title;
        this.content = content;
        extrasMap = extras != null ? new HashMap<>(extras) : new HashMap<>();
    }

    /** Returns the notification title. */
    public String getTitle() {
        return title;
    }

    /** Returns the notification text. */
    public String getContent() {
        return content;
    }

    /** Returns the message's extras. */
    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }
}
