/*
 * Top-level iperf result holding only the "end" block; getIperfEnd returns null when that key is
 * absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class IperfReturnModel {
  @SerializedName("end")
  @JsonOptional
  private IperfEnd iperfEnd;

  public final IperfEnd getIperfEnd() {
    return this.iperfEnd;
  }
}
