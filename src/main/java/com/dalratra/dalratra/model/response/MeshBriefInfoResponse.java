package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

public final class MeshBriefInfoResponse {
  @c_2("gateway")
  @JsonOptional
  private Router gatewayRouter;
  @c_2("id")
  private String meshId;
  @c_2("ssid")
  private String ssid;

  /**
   * Unlike MeshInfoResponse.getGateway, this returns the stored field directly, and it may be
   * null.
   */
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
