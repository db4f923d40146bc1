package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.FireWall;
import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

public final class MeshInfoFirewallResponse {
  @c_2("result")
  @JsonOptional
  private FireWall fireWall;

  /**
   * Returns null unless the field was filled, so callers must check.
   */
  public final FireWall getFireWall() {
    return this.fireWall;
  }
}
