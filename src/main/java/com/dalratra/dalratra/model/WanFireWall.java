/*
 * Holds WAN ping and DoS flags; absent booleans read false.
 */
package com.dalratra.dalratra.model;

import com.google.gson.annotations.SerializedName;

public final class WanFireWall {

    @JsonOptional
    @SerializedName("ping")
    private boolean mPingEnable;

    @SerializedName("dos")
    private boolean mDosEnabled;
}
