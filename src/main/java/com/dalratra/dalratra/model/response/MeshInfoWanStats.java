/*
 * WAN statistics as read by Gson: speed, traffic and bandwidth. The speed and traffic getters pass
 * nulls through, while getBandwidth unboxes its value and so needs the "bandwidth" key.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class MeshInfoWanStats {
  @SerializedName("speed")
  private AllSpeedResponse allSpeedResponse;
  @SerializedName("bandwidth")
  private Long mBandwidth;
  @SerializedName("traffic")
  private TrafficResponse trafficResponse;

  public final AllSpeedResponse getAllSpeedResponse() {
    return this.allSpeedResponse;
  }

  public final long getBandwidth() {
    Long bandwidth = this.mBandwidth;
    // Throws if "bandwidth" was absent, rather than defaulting to 0.
    Intrinsics.checkNotNull(bandwidth);
    return bandwidth.longValue();
  }

  public final TrafficResponse getTrafficResponse() {
    return this.trafficResponse;
  }
}
