package com.dalratra.dalratra.net;

import com.google.gson.annotations.SerializedName;
import com.dalratra.dalratra.model.JsonOptional;
import com.dalratra.dalratra.model.WorkModeResonse;

/**
 * Wraps the "result" member of the reply. It is optional, so the getter can return null.
 */
public final class MeshModeResponse {
    @SerializedName("result")
    @JsonOptional
    private WorkModeResonse workModeResonse;

    public final WorkModeResonse getWorkModeResonse() {
        return workModeResonse;
    }

    /**
     * Sets workModeResonse
     */
    public final void setWorkModeResonse$dalratra_realnettRelease(WorkModeResonse workModeResonse) {
        this.workModeResonse = workModeResonse;
    }
}
