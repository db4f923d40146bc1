/*
 * Holds an error's numeric code from "code" and its optional text from "message". Both getters
 * return null when their key is missing.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class ErrorInfo {
    @SerializedName("code")
    private Integer error;
    @JsonOptional
    @SerializedName("message")
    private String errorMsg;

    public final Integer getError() {
        return this.error;
    }

    public final String getErrorMsg() {
        return this.errorMsg;
    }
}
