/*
 * Full mesh description as read by Gson: id, SSID, mode, device count, timezone, firewall, WAN
 * stats and the list of node routers. The getters return the fields as they are, passing nulls
 * through. getGateway instead scans nodesList for a node whose isGwRouter is true. setMeshId is
 * the only mutator.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.FireWall;
import com.dalratra.dalratra.model.JsonOptional;
import com.dalratra.dalratra.model.TimeZoneModel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class MeshInfoResponse {
  /**
   * Boxed, so callers get null rather than 0 when "device_count" is absent.
   */
  @SerializedName("device_count")
  @JsonOptional
  private Integer deviceCount;
  @SerializedName("firewall")
  @JsonOptional
  private FireWall mFireWall;
  @SerializedName("id")
  @JsonOptional
  private String meshId;
  @SerializedName("wan")
  @JsonOptional
  private MeshInfoWanStats meshInfoWanStats;
  @SerializedName("ssid")
  private String meshSsid;
  @SerializedName("nodes")
  private List<Router> nodesList;
  @SerializedName("timezone")
  @JsonOptional
  private TimeZoneModel timezone;
  @SerializedName("mode")
  @JsonOptional
  private String workMode;

  public final Integer getDeviceCount() {
    return this.deviceCount;
  }

  /**
   * Returns the first gateway in list order: nodes [a, gw1, gw2] yield gw1. Returns null for a
   * null or empty list, or when no node is a gateway.
   */
  public final Router getGateway() {
    if (this.nodesList == null || this.nodesList.isEmpty()) {
      return null;
    }
    int size = this.nodesList.size();
    for (int i = 0; i < size; i++) {
      if (this.nodesList.get(i).isGwRouter()) {
        return this.nodesList.get(i);
      }
    }
    return null;
  }

  public final String getMeshId() {
    return this.meshId;
  }

  public final MeshInfoWanStats getMeshInfoWanStats() {
    return this.meshInfoWanStats;
  }

  public final String getMeshSsid() {
    return this.meshSsid;
  }

  /**
   * Returns the deserialized list itself, not a copy.
   */
  public final List<Router> getNodesList() {
    return this.nodesList;
  }

  public final TimeZoneModel getTimezone() {
    return this.timezone;
  }

  public final String getWorkMode() {
    return this.workMode;
  }

  public final void setMeshId(String meshId) {
    this.meshId = meshId;
  }
}
