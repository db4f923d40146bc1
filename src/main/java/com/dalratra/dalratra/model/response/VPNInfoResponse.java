/*
 * Gson wrapper for the optional "result" object, parsed as a VPNInfo. getVpnNetInfo returns null
 * when the key is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class VPNInfoResponse {
    @SerializedName("result")
    @JsonOptional
    private VPNInfo vpnNetInfo;

    public final VPNInfo getVpnNetInfo() {
        return this.vpnNetInfo;
    }
}
