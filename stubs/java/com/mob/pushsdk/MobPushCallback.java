// Stand-in for the MobTech push SDK (com.mob.pushsdk.MobPushCallback), which no registry serves.
package com.mob.pushsdk;

/**
 * Receives a value the push SDK answers asynchronously, such as the registration id.
 */
public interface MobPushCallback<T> {
    /** Called on the main thread with the value. */
    void onCallback(T value);
}
