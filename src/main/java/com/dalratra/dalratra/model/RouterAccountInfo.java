package com.dalratra.dalratra.model;

import o5.c_2;

/**
 * Pairs a router id, read from the JSON key id, with its session; neither value is checked for
 * null. GsonUtils.TYPE_ROUTER_ACCOUNT_INFO is the list type for it.
 */
public final class RouterAccountInfo {
    @c_2("id")
    @JsonOptional
    private String routerId;
    @c_2("router_session")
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

    public RouterAccountInfo(String routerId, String routerSession) {
        super();
        this.routerId = routerId;
        this.routerSession = routerSession;
    }
}
