/*
 * Reads the mppc and mppe flags from JSON as nullable Booleans and exposes them as plain booleans,
 * where a missing or null flag counts as false.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

public final class PPTP {

    @SerializedName("mppc")
    private Boolean mMPPC;
    @SerializedName("mppe")
    private Boolean mMPPE;

    public final boolean isMPPE() {
        Boolean mppe = this.mMPPE;
        if (mppe != null) {
            return mppe.booleanValue();
        }
        return false;
    }

    public final boolean isMppc() {
        Boolean mppc = this.mMPPC;
        if (mppc != null) {
            return mppc.booleanValue();
        }
        return false;
    }
}
