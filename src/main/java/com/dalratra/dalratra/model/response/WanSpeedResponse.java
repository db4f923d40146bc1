/*
 * Speed test reply parsed by Gson: a status string under "status" and an optional Speed object
 * under "speed". getSpeedResponse returns null when "speed" is missing.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class WanSpeedResponse {
    @SerializedName("status")
    private String speedTestStatus;
    @SerializedName("speed")
    @JsonOptional
    private Speed speedResponse;

    public final Speed getSpeedResponse() {
        return this.speedResponse;
    }

    public final String getSpeedTestStatus() {
        return this.speedTestStatus;
    }
}
