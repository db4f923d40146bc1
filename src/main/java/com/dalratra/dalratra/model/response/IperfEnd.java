/*
 * Holds the iperf summary blocks of the "end" object. Each getter prefers its direction-specific
 * sum and falls back to the combined "sum" block.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class IperfEnd {
  @SerializedName("sum_received")
  @JsonOptional
  private IperfSentOrReceive mIperfReceived;

  @SerializedName("sum")
  @JsonOptional
  private IperfSentOrReceive mIperfSum;

  @SerializedName("sum_sent")
  @JsonOptional
  private IperfSentOrReceive mIperfSent;

  public final IperfSentOrReceive getIperfReceived() {
    IperfSentOrReceive received = this.mIperfReceived;
    // For example, when "sum_received" is missing but "sum" is present, the received figures come
    // from "sum". The result is null only when both are missing.
    return received == null ? this.mIperfSum : received;
  }

  public final IperfSentOrReceive getIperfSent() {
    IperfSentOrReceive sent = this.mIperfSent;
    return sent == null ? this.mIperfSum : sent;
  }
}
