/*
 * Six optional long values read from JSON, each exposed by a getter.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

import com.dalratra.dalratra.model.JsonOptional;

public final class ApiTime {
    /**
     * Every key here is optional and primitive, so an absent key leaves 0 and callers cannot tell
     * it from a sent 0.
     */
    @JsonOptional
    @SerializedName("app_server_req_recv")
    private long appServerReqRecv;
    @JsonOptional
    @SerializedName("router_sever_resp_recv")
    private long routerServerRespRecv;
    @JsonOptional
    @SerializedName("router_server_resp_send")
    private long routerServerRespSend;
    @JsonOptional
    @SerializedName("server_app_resp_send")
    private long serverAppRespSend;
    @JsonOptional
    @SerializedName("server_router_req_recv")
    private long serverRouterReqRecv;
    @JsonOptional
    @SerializedName("server_router_req_send")
    private long serverRouterReqSend;

    public final long getAppServerReqRecv() {
        return this.appServerReqRecv;
    }

    public final long getRouterServerRespRecv() {
        return this.routerServerRespRecv;
    }

    public final long getRouterServerRespSend() {
        return this.routerServerRespSend;
    }

    public final long getServerAppRespSend() {
        return this.serverAppRespSend;
    }

    public final long getServerRouterReqRecv() {
        return this.serverRouterReqRecv;
    }

    public final long getServerRouterReqSend() {
        return this.serverRouterReqSend;
    }
}
