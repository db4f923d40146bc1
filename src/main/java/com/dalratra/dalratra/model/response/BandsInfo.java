/*
 * Pairs EnableResponse values for 2.4G and 5G; neither key is @JsonOptional, so the strict adapter
 * rejects a response missing either one.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

public final class BandsInfo {
    @SerializedName("2.4G")
    private EnableResponse enableResponse2G;
    @SerializedName("5G")
    private EnableResponse enableResponse5G;

    public final EnableResponse getEnableResponse2G() {
        return this.enableResponse2G;
    }

    public final EnableResponse getEnableResponse5G() {
        return this.enableResponse5G;
    }
}
