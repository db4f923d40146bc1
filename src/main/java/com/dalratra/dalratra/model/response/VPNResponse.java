package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.List;

import o5.c_2;

public final class VPNResponse {
    @JsonOptional
    @c_2("result")
    private List<VPN> vpnList;

    /**
     * May be null, so callers must check before iterating.
     */
    public final List<VPN> getVpnList() {
        return this.vpnList;
    }
}
