package com.dalratra.dalratra.model.response;

import o5.c_2;

public final class PPTP {

    @c_2("mppc")
    private Boolean mMPPC;
    @c_2("mppe")
    private Boolean mMPPE;

    /**
     * A missing value reads as false, so callers never get null. isMppc does the same.
     */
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
