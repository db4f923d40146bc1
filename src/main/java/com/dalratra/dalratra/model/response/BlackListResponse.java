/*
 * Wraps the optional result list of BlackResponse entries; when the key is absent the getter
 * returns null, not an empty list.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.List;

public final class BlackListResponse {
    @JsonOptional
    @SerializedName("result")
    private List<BlackResponse> blackResponses;

    public final List<BlackResponse> getBlackResponses() {
        return this.blackResponses;
    }
}
