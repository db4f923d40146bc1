/*
 * Groups average, peak and realtime Speed values from one response; all three are required by the
 * strict adapter, while tag is optional and has no getter.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

import com.dalratra.dalratra.model.JsonOptional;

public final class AllSpeedResponse {
    @SerializedName("average")
    private Speed average;
    @JsonOptional
    @SerializedName("tag")
    private String mTag;
    @SerializedName("peak")
    private Speed peak;
    @SerializedName("realtime")
    private Speed realTime;

    public final Speed getAverage() {
        return this.average;
    }

    public final Speed getPeak() {
        return this.peak;
    }

    public final Speed getRealTime() {
        return this.realTime;
    }
}
