package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

public final class LANNetInfoResponse {
  @c_2("result")
  @JsonOptional
  private LANNetConfig lanNetConfig;

  /**
   * Returns null unless the field was filled, so callers must check.
   */
  public final LANNetConfig getLanNetConfig() {
    return this.lanNetConfig;
  }
}
