package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

public final class UpdateResponse {
    @c_2("result")
    @JsonOptional
    private VersionResponse versionResponse;

    /**
     * May be null, since result is optional.
     */
    public final VersionResponse getVersionResponse() {
        return versionResponse;
    }
}
