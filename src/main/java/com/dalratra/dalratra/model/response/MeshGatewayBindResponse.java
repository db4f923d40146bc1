package com.dalratra.dalratra.model.response;

import o5.c_2;

public final class MeshGatewayBindResponse {
  @c_2("result")
  private MeshBrief meshBrief;

  /**
   * Returns null unless the field was filled, so callers must check.
   */
  public final MeshBrief getMeshBrief() {
    return this.meshBrief;
  }
}
