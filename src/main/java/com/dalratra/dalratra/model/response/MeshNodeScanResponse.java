/*
 * Wraps the "result" array as a list of MeshNodeScanModel entries. The list is returned without
 * copying, and it is null when the key is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class MeshNodeScanResponse {
  @SerializedName("result")
  @JsonOptional
  private List<MeshNodeScanModel> meshNodeScanModels;

  public final List<MeshNodeScanModel> getMeshNodeScanModels() {
    return this.meshNodeScanModels;
  }
}
