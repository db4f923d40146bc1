/*
 * Wraps the "result" list of GuestWifi entries. getGuestWifi returns null when the key was absent,
 * and the setter stores the given list reference as it is.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class GuestWifiResponse {
  @SerializedName("result")
  @JsonOptional
  private List<GuestWifi> guestWifi;

  public final List<GuestWifi> getGuestWifi() {
    return this.guestWifi;
  }

  public final void setGuestWifi$dalratra_realnettRelease(List<GuestWifi> guestWifi) {
    this.guestWifi = guestWifi;
  }
}
