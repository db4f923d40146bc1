package com.dalratra.dalratra.model.response;

import o5.c_2;

import y7.k_2;

public final class MeshInfoWanStats {
  @c_2("speed")
  private AllSpeedResponse allSpeedResponse;
  @c_2("bandwidth")
  private Long mBandwidth;
  @c_2("traffic")
  private TrafficResponse trafficResponse;

  public final AllSpeedResponse getAllSpeedResponse() {
    return this.allSpeedResponse;
  }

  /**
   * Unboxes with no default, so a missing bandwidth is not turned into 0.
   */
  public final long getBandwidth() {
    Long bandwidth = this.mBandwidth;
    k_2.b(bandwidth);
    return bandwidth.longValue();
  }

  public final TrafficResponse getTrafficResponse() {
    return this.trafficResponse;
  }
}
