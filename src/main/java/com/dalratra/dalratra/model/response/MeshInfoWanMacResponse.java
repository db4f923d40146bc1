/*
 * Wraps the "result" object as a WANHWMAC value; getWanhwmac returns null when the key was absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;
import com.dalratra.dalratra.model.WANHWMAC;

import com.google.gson.annotations.SerializedName;

public final class MeshInfoWanMacResponse {
  @SerializedName("result")
  @JsonOptional
  private WANHWMAC wanhwmac;

  public final WANHWMAC getWanhwmac() {
    return this.wanhwmac;
  }
}
