/*
 * Gson model carrying the mode string from a JSON response.
 */
package com.dalratra.dalratra.model;

import com.google.gson.annotations.SerializedName;

public final class WorkModeResponse {
    @SerializedName("mode")
    private String mode;

    public final String getMode() {
        return this.mode;
    }
}
