/*
 * Minimal mesh summary holding an id and an SSID as read by Gson; each stays null when its key is
 * absent.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

public final class MeshBrief {
  @SerializedName("id")
  private String id;
  @SerializedName("ssid")
  private String ssid;

  public final String getId() {
    return this.id;
  }

  public final String getSsid() {
    return this.ssid;
  }
}
