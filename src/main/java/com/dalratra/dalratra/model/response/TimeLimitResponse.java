/*
 * Wraps the result array of a reply as a mutable ArrayList of TimeLimit entries, replaceable
 * through the setter.
 */
package com.dalratra.dalratra.model.response;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public final class TimeLimitResponse {

    @SerializedName("result")
    private ArrayList<TimeLimit> timeLimits;

    public final ArrayList<TimeLimit> getTimeLimits() {
        return timeLimits;
    }

    public final void setTimeLimits(ArrayList<TimeLimit> arrayList) {
        timeLimits = arrayList;
    }
}
