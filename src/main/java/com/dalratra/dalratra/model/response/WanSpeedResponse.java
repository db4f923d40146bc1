package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

public final class WanSpeedResponse {
    @c_2("status")
    private String speedTestStatus;
    @c_2("speed")
    @JsonOptional
    private Speed speedResponse;

    /**
     * The speed block is optional, so this may be null.
     */
    public final Speed getSpeedResponse() {
        return this.speedResponse;
    }

    public final String getSpeedTestStatus() {
        return this.speedTestStatus;
    }
}
