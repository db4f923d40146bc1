/*
 * Gson target for a WAN speed object under result; the getter returns null when result is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class RouterToInternetSpeedResponse {


    @SerializedName("result")
    @JsonOptional
    private WanSpeedResponse wanSpeedResponse;

    public final WanSpeedResponse getWanSpeedResponse() {
        return wanSpeedResponse;
    }
}
