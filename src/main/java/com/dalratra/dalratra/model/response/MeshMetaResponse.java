package com.dalratra.dalratra.model.response;

import o5.c_2;

public final class MeshMetaResponse {
  @c_2("result")
  private WifiResponse wifiResponse;

  /**
   * Returns the stored field directly, and it may be null.
   */
  public final WifiResponse getWifiResponse() {
    return this.wifiResponse;
  }
}
