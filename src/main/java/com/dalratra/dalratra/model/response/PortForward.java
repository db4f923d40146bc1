/*
 * Describes one port-forwarding rule as exchanged in JSON: id, name, protocol, an enabled flag,
 * and local and remote endpoints. Each endpoint holds an ip and a port range. The rule extends
 * DeleteObj, and setters cover every field.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.DeleteObj;
import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class PortForward extends DeleteObj {
    @SerializedName("id")
    private String id;
    @SerializedName("local")
    private PortForwardUnit local;
    @SerializedName("name")
    private String name;
    /**
     * Starts as TRUE, so when Gson creates the object through the implicit no-arg constructor and
     * the JSON has no enabled key, the rule counts as enabled.
     */
    @JsonOptional
    @SerializedName("enabled")
    private Boolean mEnabled = Boolean.TRUE;
    @SerializedName("protocol")
    private String protocol;
    @SerializedName("remote")
    private PortForwardUnit remote;

    public final String getId() {
        return id;
    }

    public final PortForwardUnit getLocal() {
        return local;
    }

    public final String getName() {
        return name;
    }

    public final String getProtocol() {
        return protocol;
    }

    public final PortForwardUnit getRemote() {
        return remote;
    }

    /**
     * A null flag, as left by an explicit JSON null, is reported as disabled.
     */
    public final boolean isEnabled() {
        Boolean enabled = mEnabled;
        return enabled != null ? enabled.booleanValue() : false;
    }

    public final void setEnabled(boolean enabled) {
        mEnabled = Boolean.valueOf(enabled);
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setLocal(PortForwardUnit local) {
        this.local = local;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public final void setRemote(PortForwardUnit remote) {
        this.remote = remote;
    }
}
