package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.List;

import o5.c_2;

public final class GuestWifiResponse {
  @c_2("result")
  @JsonOptional
  private List<GuestWifi> guestWifi;

  /**
   * May return null, because nothing here assigns a default list.
   */
  public final List<GuestWifi> getGuestWifi() {
    return this.guestWifi;
  }

  public final void setGuestWifi$dalratra_realnettRelease(List<GuestWifi> guestWifi) {
    this.guestWifi = guestWifi;
  }
}
