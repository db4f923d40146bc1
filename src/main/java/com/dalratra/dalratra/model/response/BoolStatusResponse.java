/*
 * Holds a boxed status flag; as a Boolean it can be null, so a missing status fails the strict
 * adapter, unlike a primitive.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

public final class BoolStatusResponse {
    @SerializedName("status")
    private Boolean status;

    public final Boolean getStatus() {
        return this.status;
    }

    public final void setStatus(Boolean status) {
        this.status = status;
    }
}
