/*
 * Result of a WAN diagnosis as Gson reads it: an optional status string, latency and error
 * details. latency stays a boxed Long, so getLatency returns null when the reply omits it.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class WanDiagnose {
    @SerializedName("status")
    @JsonOptional
    private String status;
    @SerializedName("latency")
    @JsonOptional
    private Long latency;
    @SerializedName("error")
    @JsonOptional
    private ErrorInfo errorInfo;

    public final ErrorInfo getErrorInfo() {
        return this.errorInfo;
    }

    public final Long getLatency() {
        return this.latency;
    }

    public final String getStatus() {
        return this.status;
    }
}
