/*
 * Wraps the "result" object as a LANNetConfig; getLanNetConfig returns null when the key was
 * absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class LANNetInfoResponse {
  @SerializedName("result")
  @JsonOptional
  private LANNetConfig lanNetConfig;

  public final LANNetConfig getLanNetConfig() {
    return this.lanNetConfig;
  }
}
