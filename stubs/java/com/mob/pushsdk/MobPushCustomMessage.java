// Stand-in for the MobTech push SDK (com.mob.pushsdk.MobPushCustomMessage), which no registry serves.
package com.mob.pushsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * A custom (data-only) push message: its extras as key/value pairs.
 */
public class MobPushCustomMessage {
    private final HashMap<String, String> extrasMap;

    /** Creates a message carrying a copy of the given extras. */
    public MobPushCustomMessage(Map<String, String> extras) {
        extrasMap = extras != null ? new HashMap<>(extras) : new HashMap<>();
    }

    /** Returns the message's extras. */
    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }
}
