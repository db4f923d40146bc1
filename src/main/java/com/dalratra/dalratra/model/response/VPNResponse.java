/*
 * Gson wrapper for the optional "result" array, parsed as a list of VPN entries. getVpnList
 * returns null when the key is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class VPNResponse {
    @JsonOptional
    @SerializedName("result")
    private List<VPN> vpnList;

    public final List<VPN> getVpnList() {
        return this.vpnList;
    }
}
