/*
 * Wraps the "result" object of a gateway bind reply as a MeshBrief.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

public final class MeshGatewayBindResponse {
  @SerializedName("result")
  private MeshBrief meshBrief;

  public final MeshBrief getMeshBrief() {
    return this.meshBrief;
  }
}
