package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

public final class MeshInfoWanStatsResponse {
  @c_2("result")
  @JsonOptional
  private MeshInfoWanStats meshInfoWanStats;

  /**
   * Returns null unless the field was filled, so callers must check.
   */
  public final MeshInfoWanStats getMeshInfoWanStats() {
    return this.meshInfoWanStats;
  }
}
