package com.dalratra.dalratra.model.response;

import o5.c_2;

import y7.k_2;

public final class LedTimeLimitResponse {
  @c_2("begin_time")
  private final String beginTime;
  /**
   * Unlike the two times, this field has no tag annotation.
   */
  private final boolean enabled;
  @c_2("end_time")
  private final String endTime;

  /**
   * All fields are final, so the three values are fixed at construction.
   */
  public LedTimeLimitResponse(boolean enabled, String beginTime, String endTime) {
    k_2.d(beginTime, "beginTime");
    k_2.d(endTime, "endTime");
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
