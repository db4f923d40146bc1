/*
 * Wraps the "result" object as WANNetInfo6; getWanNetInfo returns null when the key was absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class MeshInfoWanNetIPv6Response {
  @SerializedName("result")
  @JsonOptional
  private WANNetInfo6 wanNetInfo;

  public final WANNetInfo6 getWanNetInfo() {
    return this.wanNetInfo;
  }
}
