package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

import y7.k_2;

public final class IperfSentOrReceive {
  @c_2("bits_per_second")
  @JsonOptional
  private Double mBitsPerSecond;

  @c_2("bytes")
  @JsonOptional
  private Long mBytes;

  /**
   * A missing rate gives 0. The cast drops the fraction, so 1500.7 becomes 1500.
   */
  public final long getBitsPerSecond() {
    Double bitsPerSecond = this.mBitsPerSecond;
    double value = 0.0d;
    if (bitsPerSecond != null) {
      value = bitsPerSecond.doubleValue();
    }
    return (long) value;
  }

  /**
   * Unlike the rate, a missing byte count gets no default.
   */
  public final long getBytes() {
    Long bytes = this.mBytes;
    k_2.b(bytes);
    return bytes.longValue();
  }
}
