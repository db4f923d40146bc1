package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

public final class IperfReturnModel {
  @c_2("end")
  @JsonOptional
  private IperfEnd iperfEnd;

  /**
   * Returns null unless the field was filled, so callers must check.
   */
  public final IperfEnd getIperfEnd() {
    return this.iperfEnd;
  }
}
