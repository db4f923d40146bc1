/*
 * Describes one endpoint of a port-forward rule: an optional ip and a PortRange stored under the
 * JSON key port. The constructor and setters accept null for either value without checks.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class PortForwardUnit {

    @JsonOptional
    @SerializedName("ip")
    private String ip;
    @SerializedName("port")
    private PortRange portRange;

    public PortForwardUnit(String ip, PortRange portRange) {
        this.ip = ip;
        this.portRange = portRange;
    }

    public final String getIp() {
        return ip;
    }

    public final PortRange getPortRange() {
        return portRange;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setPortRange(PortRange portRange) {
        this.portRange = portRange;
    }
}
