/*
 * Wraps the "result" object as MeshInfoWanStats; getMeshInfoWanStats returns null when the key was
 * absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class MeshInfoWanStatsResponse {
  @SerializedName("result")
  @JsonOptional
  private MeshInfoWanStats meshInfoWanStats;

  public final MeshInfoWanStats getMeshInfoWanStats() {
    return this.meshInfoWanStats;
  }
}
