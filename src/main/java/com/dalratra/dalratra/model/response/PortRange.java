/*
 * Holds a port span as boxed Longs, so either bound is null when missing from JSON, and no
 * ordering between from and to is checked here.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

public final class PortRange {

    @SerializedName("from")
    private Long from;
    @SerializedName("to")
    private Long to;

    public PortRange(Long from, Long to) {
        this.from = from;
        this.to = to;
    }

    public final Long getFrom() {
        return from;
    }

    public final Long getTo() {
        return to;
    }

    public final void setFrom(Long from) {
        this.from = from;
    }

    public final void setTo(Long to) {
        this.to = to;
    }
}
