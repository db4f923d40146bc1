/*
 * Gson target for a time zone object under result; the getter returns null when result is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;
import com.dalratra.dalratra.model.TimeZoneModel;

import com.google.gson.annotations.SerializedName;

public final class TimezoneResponse {

    @JsonOptional
    @SerializedName("result")
    private TimeZoneModel timeZoneModel;

    public final TimeZoneModel getTimeZoneModel() {
        return this.timeZoneModel;
    }

}
