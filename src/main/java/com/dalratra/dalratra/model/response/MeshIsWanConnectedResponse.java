package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

public final class MeshIsWanConnectedResponse {
  @c_2("result")
  @JsonOptional
  private WanStatusResponse wanStatusResponse;

  /**
   * Returns null unless the field was filled, so callers must check.
   */
  public final WanStatusResponse getWanStatusResponse() {
    return this.wanStatusResponse;
  }
}
