/*
 * Wraps the ErrorInfo found under the JSON key "error". It is null when the response has none.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class ErrorResponse {
    @JsonOptional
    @SerializedName("error")
    private ErrorInfo error;

    public final ErrorInfo getError() {
        return this.error;
    }
}
