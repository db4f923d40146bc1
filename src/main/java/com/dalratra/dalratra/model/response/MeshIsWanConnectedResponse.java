/*
 * Wraps the "result" object of a WAN connection check as a WanStatusResponse, which is null when
 * the key is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class MeshIsWanConnectedResponse {
  @SerializedName("result")
  @JsonOptional
  private WanStatusResponse wanStatusResponse;

  public final WanStatusResponse getWanStatusResponse() {
    return this.wanStatusResponse;
  }
}
