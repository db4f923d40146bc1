package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;
import com.dalratra.dalratra.model.WANHWMAC;

import o5.c_2;

public final class MeshInfoWanMacResponse {
  @c_2("result")
  @JsonOptional
  private WANHWMAC wanhwmac;

  /**
   * Returns null unless the field was filled, so callers must check.
   */
  public final WANHWMAC getWanhwmac() {
    return this.wanhwmac;
  }
}
