/*
 * One VPN profile as Gson reads it: id, name and protocol, optional OpenVPN and PPTP sub-objects,
 * and optional server, username and password. The getters for name, protocol, server, username and
 * password return an empty string instead of null. getId, getOpenVPN and getPptp pass null
 * through, so callers must check those three.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.DeleteObj;
import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class VPN extends DeleteObj {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String mName;
    @SerializedName("protocol")
    private String mProtocol;
    @SerializedName("openvpn")
    @JsonOptional
    private OpenVPN openVPN;
    @SerializedName("pptp")
    @JsonOptional
    private PPTP pptp;
    @SerializedName("server")
    @JsonOptional
    private String mServer;
    @SerializedName("username")
    @JsonOptional
    private String mUsername;
    @SerializedName("password")
    @JsonOptional
    private String mPassword;

    public final String getId() {
        return id;
    }

    public final String getName() {
        // The other string getters follow the same null-to-empty pattern. A reply without "name"
        // gives "" rather than null.
        final String s = this.mName;
        if (s == null) {
            return "";
        }
        return s;
    }

    public final OpenVPN getOpenVPN() {
        return openVPN;
    }

    public final String getPassword() {
        final String s = this.mPassword;
        if (s == null) {
            return "";
        }
        return s;
    }

    public final PPTP getPptp() {
        return pptp;
    }

    public final String getProtocol() {
        final String s = this.mProtocol;
        if (s == null) {
            return "";
        }
        return s;
    }

    public final String getServer() {
        final String s = this.mServer;
        if (s == null) {
            return "";
        }
        return s;
    }

    public final String getUsername() {
        final String s = this.mUsername;
        if (s == null) {
            return "";
        }
        return s;
    }
}
