/*
 * Wraps a reply whose "result" key Gson maps to a WorkModeResponse; when the key is absent the
 * field stays null, since Gson sets only the fields present in the JSON.
 */
package com.dalratra.dalratra.net;

import com.google.gson.annotations.SerializedName;
import com.dalratra.dalratra.model.JsonOptional;
import com.dalratra.dalratra.model.WorkModeResponse;

public final class MeshModeResponse {
    @SerializedName("result")
    @JsonOptional
    private WorkModeResponse workModeResponse;

    public final WorkModeResponse getWorkModeResponse() {
        return workModeResponse;
    }

    /**
     * Sets workModeResponse
     */
    public final void setWorkModeResponse$dalratra_realnettRelease(WorkModeResponse workModeResponse) {
        this.workModeResponse = workModeResponse;
    }
}
