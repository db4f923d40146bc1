/*
 * Wraps the "result" object as a WifiResponse and returns it unchanged.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

public final class MeshMetaResponse {
  @SerializedName("result")
  private WifiResponse wifiResponse;

  public final WifiResponse getWifiResponse() {
    return this.wifiResponse;
  }
}
