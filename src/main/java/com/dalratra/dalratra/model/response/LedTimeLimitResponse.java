/*
 * Immutable LED time-limit setting made of an enabled flag and begin and end time strings, exposed
 * through getters only.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class LedTimeLimitResponse {
  @SerializedName("begin_time")
  private final String beginTime;
  private final boolean enabled;
  @SerializedName("end_time")
  private final String endTime;

  /**
   * Both time strings must be non-null, and a null throws before any field is assigned. Their
   * format is not checked here.
   */
  public LedTimeLimitResponse(boolean enabled, String beginTime, String endTime) {
    Intrinsics.checkNotNullParameter(beginTime, "beginTime");
    Intrinsics.checkNotNullParameter(endTime, "endTime");
    this.enabled = enabled;
    this.beginTime = beginTime;
    this.endTime = endTime;
  }

  public final String getBeginTime() {
    return this.beginTime;
  }

  public final boolean getEnabled() {
    return this.enabled;
  }

  public final String getEndTime() {
    return this.endTime;
  }
}
