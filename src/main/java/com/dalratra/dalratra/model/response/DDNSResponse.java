/*
 * Wraps the DDNS settings that arrive under the JSON key "result". getDdns returns null when that
 * key is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class DDNSResponse {
    @JsonOptional
    @SerializedName("result")
    private DDNS ddns;

    public final DDNS getDdns() {
        return this.ddns;
    }

    public final void setDdns$dalratra_realnettRelease(DDNS ddns) {
        this.ddns = ddns;
    }
}
