/*
 * Wraps the EnableResponse found under the JSON key result; getResult returns null when the key is
 * absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class ResultEnableResponse {
    @JsonOptional
    @SerializedName("result")
    private EnableResponse result;

    public final EnableResponse getResult() {
        return result;
    }
}
