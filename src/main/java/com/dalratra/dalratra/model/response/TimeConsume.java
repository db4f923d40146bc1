/*
 * Gson target for a time_consuming object; the getter returns null when the key is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class TimeConsume {

    @SerializedName("time_consuming")
    @JsonOptional
    private ApiTime apiTime;

    public final ApiTime getApiTime() {
        return apiTime;
    }
}
