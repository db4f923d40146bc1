package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.FireWall;
import com.dalratra.dalratra.model.JsonOptional;
import com.dalratra.dalratra.model.TimeZoneModel;

import java.util.List;

import o5.c_2;

public final class MeshInfoResponse {
  @c_2("device_count")
  @JsonOptional
  private Integer deviceCount;
  @c_2("firewall")
  @JsonOptional
  private FireWall mFireWall;
  @c_2("id")
  @JsonOptional
  private String meshId;
  @c_2("wan")
  @JsonOptional
  private MeshInfoWanStats meshInfoWanStats;
  @c_2("ssid")
  private String meshSsid;
  @c_2("nodes")
  private List<Router> nodesList;
  @c_2("timezone")
  @JsonOptional
  private TimeZoneModel timezone;
  @c_2("mode")
  @JsonOptional
  private String workMode;

  /**
   * Boxed, so it can be null. Check before unboxing.
   */
  public final Integer getDeviceCount() {
    return this.deviceCount;
  }

  /**
   * Returns the first node whose isGwRouter is true. Returns null for a null or empty list, or
   * when no node matches. Entries must not be null.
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

  public final List<Router> getNodesList() {
    return this.nodesList;
  }

  public final TimeZoneModel getTimezone() {
    return this.timezone;
  }

  public final String getWorkMode() {
    return this.workMode;
  }

  /**
   * meshId is the only field settable after parsing.
   */
  public final void setMeshId(String meshId) {
    this.meshId = meshId;
  }
}
