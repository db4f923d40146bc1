/*
 * Immutable holder of a single enabled flag read from the JSON key enabled.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

public final class PushRules {
    @SerializedName("enabled")
    private final boolean enabled;

    public PushRules(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return enabled;
    }
}
