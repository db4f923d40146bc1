/*
 * Describes an entry with id, ip, mac and name, which Gson maps by the SerializedName keys. It
 * inherits DeleteObj's nullable selected flag, which isSelected reads as false until it is set.
 */
package com.dalratra.dalratra.model;

import com.google.gson.annotations.SerializedName;

public final class RSVDIP extends DeleteObj {
    /**
     * Only id is JsonOptional; ip, mac and name carry no such marker.
     */
    @JsonOptional
    @SerializedName("id")
    private String id;
    @SerializedName("ip")
    private String ip;
    @SerializedName("mac")
    private String mac;
    @SerializedName("name")
    private String name;

    public final String getId() {
        return this.id;
    }

    public final String getIp() {
        return this.ip;
    }

    public final String getMac() {
        return this.mac;
    }

    public final String getName() {
        return this.name;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setMac(String mac) {
        this.mac = mac;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
