package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class RouterIsInitialResponse {
    @JsonOptional
    @SerializedName("result")
    private BoolStatusResponse mStatus;

    /**
     * False when result is missing. Otherwise the status is unboxed as it stands.
     */
    public final boolean isInitial() {
        BoolStatusResponse boolStatusResponse = this.mStatus;
        return boolStatusResponse == null ? false : boolStatusResponse.getStatus().booleanValue();
    }

}
