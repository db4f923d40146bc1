/*
 * Holds one guest Wi-Fi entry as Gson reads it from JSON. The fields are nullable boxed values,
 * and the getters turn them into primitives, using a default when a key was absent. A missing
 * duration becomes -1, which isPermanentOpening tests for, so a missing duration counts as a
 * permanent opening. A missing remaining duration becomes 0, and missing flags become false.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class GuestWifi {

  @SerializedName("security")
  @JsonOptional
  private Boolean mIsSecurity;

  @SerializedName("bands")
  private Bands bands;

  @SerializedName("id")
  private String id;

  @SerializedName("enabled")
  private Boolean mEnabled;

  @SerializedName("duration")
  @JsonOptional
  private Long mDuration;

  @SerializedName("smart_connect")
  private Boolean mIsSmartConnect;

  @SerializedName("remaining_duration")
  @JsonOptional
  private Long mRemainingDuration;

  public final Bands getBands() {
    return bands;
  }

  // -1 when no duration is set, i.e. the guest network stays open
  public final long getDuration() {
    Long duration = mDuration;
    return duration != null ? duration : -1L;
  }

  public final String getId() {
    return id;
  }

  /**
   * An absent remaining duration reads as 0, unlike getDuration's -1, so callers cannot tell a
   * missing value from one that has run out.
   */
  public final long getRemainingDuration() {
    Long remainingDuration = mRemainingDuration;
    return remainingDuration != null ? remainingDuration : 0L;
  }

  public final boolean isEnabled() {
    Boolean enabled = mEnabled;
    return enabled != null ? enabled : false;
  }

  /**
   * This is also true when the server sends -1 explicitly, not only when the key is missing.
   */
  public final boolean isPermanentOpening() {
    return getDuration() == -1;
  }

  public final boolean isSecurity() {
    Boolean security = mIsSecurity;
    return security != null ? security : false;
  }

  public final boolean isSmartConnect() {
    Boolean smartConnect = mIsSmartConnect;
    return smartConnect != null ? smartConnect : false;
  }

  public final void setEnabled(boolean enabled) {
    mEnabled = enabled;
  }
}
