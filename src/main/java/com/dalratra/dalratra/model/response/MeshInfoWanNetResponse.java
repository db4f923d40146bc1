/*
 * Wraps the "result" object as WANNetInfo; getWanNetInfo returns null when the key was absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class MeshInfoWanNetResponse {
  @SerializedName("result")
  @JsonOptional
  private WANNetInfo wanNetInfo;

  public final WANNetInfo getWanNetInfo() {
    return this.wanNetInfo;
  }
}
