/*
 * Gson holder for the "result" object marked @JsonOptional, mapped to MeshBandsSupported; it stays
 * null when the reply has no result.
 */
package com.dalratra.dalratra.net;

import com.google.gson.annotations.SerializedName;
import com.dalratra.dalratra.model.JsonOptional;

public final class MeshBandResponse {

    @JsonOptional
    @SerializedName("result")
    private MeshBandsSupported meshBandsSupported;

    public final MeshBandsSupported getMeshBandsSupported() {
        return this.meshBandsSupported;
    }

    public final void setMeshBandsSupported$dalratra_realnettRelease(MeshBandsSupported meshBandsSupported) {
        this.meshBandsSupported = meshBandsSupported;
    }
}
