/*
 * Gson wrapper for the optional "result" object, parsed as a WanDiagnose. The setter replaces that
 * result in place, and the getter returns null when the key is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class WanDiagnoseResponse {
    @SerializedName("result")
    @JsonOptional
    private WanDiagnose wanDiagnose;

    public final WanDiagnose getWanDiagnose() {
        return this.wanDiagnose;
    }

    public final void setWanDiagnose$dalratra_realnettRelease(final WanDiagnose wanDiagnose) {
        this.wanDiagnose = wanDiagnose;
    }
}
