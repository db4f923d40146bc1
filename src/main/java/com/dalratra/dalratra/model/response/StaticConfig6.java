/*
 * Gson target for a netinfo object parsed as NetInfo6Response; the getter returns null when
 * netinfo is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class StaticConfig6 {

    @JsonOptional
    @SerializedName("netinfo")
    private NetInfo6Response netInfoResponse;

    public final NetInfo6Response getNetInfoResponse() {
        return netInfoResponse;
    }

}
