package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class RouterIsInitialResponse {
    @JsonOptional
    @SerializedName("result")
    private BoolStatusResponse mStatus;

    /**
     * False when result or its status is missing. Otherwise the status is returned as it stands.
     */
    public final boolean isInitial() {
        BoolStatusResponse boolStatusResponse = this.mStatus;
        return boolStatusResponse == null ? false : Boolean.TRUE.equals(boolStatusResponse.getStatus());
    }

}
