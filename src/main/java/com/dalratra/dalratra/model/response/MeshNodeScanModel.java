/*
 * One scanned node with its MAC addresses and serial number, plus a selection flag kept only in
 * memory.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class MeshNodeScanModel {
  @SerializedName("mac")
  private MacResponse macResponse;
  @SerializedName("sn")
  @JsonOptional
  private String sn;
  /**
   * Being transient, Gson neither reads nor writes this flag. Every parsed instance starts
   * unselected, and the flag changes only through setNodeSelected.
   */
  @JsonOptional
  private transient boolean isNodeSelected;

  public final MacResponse getMacResponse() {
    return this.macResponse;
  }

  public final String getSn() {
    return this.sn;
  }

  public final boolean isNodeSelected() {
    return this.isNodeSelected;
  }

  public final void setNodeSelected(boolean isNodeSelected) {
    this.isNodeSelected = isNodeSelected;
  }
}
