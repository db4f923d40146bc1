/*
 * Holds optional up and down values plus an enabled flag read from JSON; the getters default
 * missing values to 0.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class SpeedLimit {


    @SerializedName("up")
    @JsonOptional
    private final Long mUp;
    @SerializedName("down")
    @JsonOptional
    private final Long mDown;
    @SerializedName("enabled")
    private final Boolean mEnabled;

    public SpeedLimit(Long mUp, Long mDown, Boolean mEnabled) {
        this.mUp = mUp;
        this.mDown = mDown;
        this.mEnabled = mEnabled;
    }

    public final long getDown() {
        Long l = this.mDown;
        return l == null ? 0L : l.longValue();
    }

    public final long getUp() {
        Long l = this.mUp;
        return l == null ? 0L : l.longValue();
    }

    /**
     * Answers from the enabled flag alone, whatever up and down hold; a null flag fails the
     * not-null check instead of defaulting.
     */
    public final boolean isLimited() {
        Boolean bool = this.mEnabled;
        Intrinsics.checkNotNull(bool);
        return bool.booleanValue();
    }
}
