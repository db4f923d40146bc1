/*
 * Wraps the DMZ object found under the JSON key "result". getDmz returns null when the key is
 * absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class DMZResponse {
    @JsonOptional
    @SerializedName("result")
    private DMZ dmz;

    public final DMZ getDmz() {
        return this.dmz;
    }

    public final void setDmz$dalratra_realnettRelease(DMZ dmz) {
        this.dmz = dmz;
    }
}
