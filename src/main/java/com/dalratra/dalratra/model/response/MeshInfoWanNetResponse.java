package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

public final class MeshInfoWanNetResponse {
  @c_2("result")
  @JsonOptional
  private WANNetInfo wanNetInfo;

  /**
   * Returns null unless the field was filled, so callers must check.
   */
  public final WANNetInfo getWanNetInfo() {
    return this.wanNetInfo;
  }
}
