package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

public final class VPNInfoResponse {
    @c_2("result")
    @JsonOptional
    private VPNInfo vpnNetInfo;

    /**
     * Null when the response carries no result.
     */
    public final VPNInfo getVpnNetInfo() {
        return this.vpnNetInfo;
    }
}
