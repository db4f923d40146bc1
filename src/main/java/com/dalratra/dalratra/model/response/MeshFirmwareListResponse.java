/*
 * Wraps the "result" array as a list of Firmware entries. getFirmwares returns that list itself,
 * or null when the key is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public final class MeshFirmwareListResponse {
  @SerializedName("result")
  @JsonOptional
  private ArrayList<Firmware> firmwares;

  public final ArrayList<Firmware> getFirmwares() {
    return this.firmwares;
  }
}
