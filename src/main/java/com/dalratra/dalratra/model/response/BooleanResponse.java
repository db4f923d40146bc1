/*
 * Wraps an optional result object holding a status flag; the getter returns null when result is
 * absent.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

import com.dalratra.dalratra.model.JsonOptional;

public final class BooleanResponse {
    @JsonOptional
    @SerializedName("result")
    private BoolStatusResponse statusResponse;

    public final BoolStatusResponse getStatusResponse() {
        return this.statusResponse;
    }
}
