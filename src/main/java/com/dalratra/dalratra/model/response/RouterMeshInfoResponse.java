/*
 * Gson target for a single mesh info object under result; the getter returns null when result is
 * absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class RouterMeshInfoResponse {

    @JsonOptional
    @SerializedName("result")
    private MeshInfoResponse meshInfoResponse;

    public final MeshInfoResponse getMeshInfoResponse() {
        return this.meshInfoResponse;
    }

}
