/*
 * Holds an "enabled" flag read from JSON.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class EnableResponse {
    @SerializedName("enabled")
    private Boolean mEnabled;

    /**
     * Fails with a null check exception when "enabled" was absent. It does not default to false.
     */
    public final boolean getEnabled() {
        Boolean enabled = this.mEnabled;
        Intrinsics.checkNotNull(enabled);
        return enabled.booleanValue();
    }
}
