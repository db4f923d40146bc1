/*
 * Mesh summary with an id, an SSID and the gateway router taken from the "gateway" key. It has
 * getters only, and each returns null when its key was absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class MeshBriefInfoResponse {
  @SerializedName("gateway")
  @JsonOptional
  private Router gatewayRouter;
  @SerializedName("id")
  private String meshId;
  @SerializedName("ssid")
  private String ssid;

  public final Router getGatewayRouter() {
    return this.gatewayRouter;
  }

  public final String getMeshId() {
    return this.meshId;
  }

  public final String getSsid() {
    return this.ssid;
  }
}
