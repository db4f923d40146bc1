/*
 * Gson wrapper for the optional "result" object, parsed as a VersionResponse. getVersionResponse
 * returns null when the key is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class UpdateResponse {
    @SerializedName("result")
    @JsonOptional
    private VersionResponse versionResponse;

    public final VersionResponse getVersionResponse() {
        return versionResponse;
    }
}
