package com.dalratra.dalratra.model.response;

import o5.c_2;

/**
 * Getters return the fields as they are and may return null.
 */
public final class MeshBrief {
  @c_2("id")
  private String id;
  @c_2("ssid")
  private String ssid;

  public final String getId() {
    return this.id;
  }

  public final String getSsid() {
    return this.ssid;
  }
}
