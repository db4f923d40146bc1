/*
 * Holds one direction's iperf totals as read by Gson. The bit rate defaults to 0 when absent,
 * while the byte count has no default.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class IperfSentOrReceive {
  @SerializedName("bits_per_second")
  @JsonOptional
  private Double mBitsPerSecond;

  @SerializedName("bytes")
  @JsonOptional
  private Long mBytes;

  public final long getBitsPerSecond() {
    Double bitsPerSecond = this.mBitsPerSecond;
    double value = 0.0d;
    if (bitsPerSecond != null) {
      value = bitsPerSecond.doubleValue();
    }
    // The cast truncates toward zero, e.g. 1234.9 becomes 1234.
    return (long) value;
  }

  public final long getBytes() {
    Long bytes = this.mBytes;
    // Throws if "bytes" was missing from the JSON.
    Intrinsics.checkNotNull(bytes);
    return bytes.longValue();
  }
}
