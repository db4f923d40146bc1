/*
 * Wraps the result array of a mesh summary reply; the getter returns the parsed list, or null when
 * result is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class RouterMeshBriefInfoResponse {
    public final List<MeshBriefInfoResponse> getMeshBriefInfoResponseList() {
        return this.meshBriefInfoResponseList;
    }

    @JsonOptional
    @SerializedName("result")
    private List<MeshBriefInfoResponse> meshBriefInfoResponseList;
}
