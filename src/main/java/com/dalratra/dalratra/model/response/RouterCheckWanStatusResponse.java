/*
 * Gson target whose result object is exposed as a WAN status; the getter returns null when result
 * is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class RouterCheckWanStatusResponse {


    @SerializedName("result")
    @JsonOptional
    private WanStatusResponse wanStatusResponse;

    public final WanStatusResponse getWanStatusResponse() {
        return wanStatusResponse;
    }



}
