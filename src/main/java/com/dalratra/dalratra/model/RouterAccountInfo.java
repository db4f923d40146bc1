/*
 * Pairs a router id with its session string, which Gson maps from the id and router_session keys.
 * GsonUtils supplies a List type for this class.
 */
package com.dalratra.dalratra.model;

import com.google.gson.annotations.SerializedName;

public final class RouterAccountInfo {
    @SerializedName("id")
    @JsonOptional
    private String routerId;
    @SerializedName("router_session")
    @JsonOptional
    private String routerSession;

    public final String getRouterId() {
        return this.routerId;
    }

    public final String getRouterSession() {
        return this.routerSession;
    }

    public final void setRouterId(String routerId) {
        this.routerId = routerId;
    }

    public final void setRouterSession(String routerSession) {
        this.routerSession = routerSession;
    }

    /**
     * This two-argument constructor is the class's only one. Gson therefore finds no no-argument
     * constructor and creates instances without running it.
     */
    public RouterAccountInfo(String routerId, String routerSession) {
        super();
        this.routerId = routerId;
        this.routerSession = routerSession;
    }
}
