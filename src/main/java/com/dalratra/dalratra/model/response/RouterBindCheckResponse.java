/*
 * Wraps the JSON result of a bind check and reduces it to one boolean.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class RouterBindCheckResponse {

    @SerializedName("result")
    @JsonOptional
    private BoolStatusResponse mStatusResponse;

    /**
     * False when result or its status is missing; otherwise the status value is returned as it
     * stands.
     */
    public final boolean isBinded() {
        Boolean bool;
        BoolStatusResponse boolStatusResponse = this.mStatusResponse;
        return (boolStatusResponse == null || (bool = boolStatusResponse.getStatus()) == null) ? false : bool.booleanValue();
    }
}
