/*
 * Holds the DMZ host IP and whether DMZ is on, parsed from the "ip" and "enabled" JSON keys.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class DMZ {
    @SerializedName("ip")
    private String ip;
    @SerializedName("enabled")
    private Boolean mEnabled;

    public final String getIp() {
        return this.ip;
    }

    /**
     * mEnabled is a boxed Boolean, so a missing "enabled" key reads as false here instead of
     * failing.
     */
    public final boolean isEnabled() {
        Boolean enabled = this.mEnabled;
        if (enabled == null) {
            return false;
        }
        Intrinsics.checkNotNull(enabled);
        return enabled.booleanValue();
    }

    public final void setEnabled(boolean enabled) {
        this.mEnabled = Boolean.valueOf(enabled);
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }
}
