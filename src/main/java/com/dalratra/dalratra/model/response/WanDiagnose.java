package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

public final class WanDiagnose {
    @c_2("status")
    @JsonOptional
    private String status;
    @c_2("latency")
    @JsonOptional
    private Long latency;
    @c_2("error")
    @JsonOptional
    private ErrorInfo errorInfo;

    public final ErrorInfo getErrorInfo() {
        return this.errorInfo;
    }

    /**
     * Returned boxed, so it is null when latency was not reported. Callers must check before
     * unboxing.
     */
    public final Long getLatency() {
        return this.latency;
    }

    public final String getStatus() {
        return this.status;
    }
}
