/*
 * Wraps the "result" object as a FireWall; getFireWall returns null when the key was absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.FireWall;
import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class MeshInfoFirewallResponse {
  @SerializedName("result")
  @JsonOptional
  private FireWall fireWall;

  public final FireWall getFireWall() {
    return this.fireWall;
  }
}
