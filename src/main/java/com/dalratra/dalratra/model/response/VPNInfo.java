/*
 * Current VPN state parsed by Gson: an enabled flag, a status string, the default VPN id, and an
 * optional connection time, network info and error. The getters turn missing values into fixed
 * defaults or plain flags. The status checks compare the status with fixed literals.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class VPNInfo {
    @SerializedName("enabled")
    private Boolean mEnabled;
    @SerializedName("status")
    private String status;
    @SerializedName("default_vpn")
    private String defaultVPNId;
    @SerializedName("connected_time")
    @JsonOptional
    private Long mConnectedTime;
    @SerializedName("netinfo")
    @JsonOptional
    private NetInfoResponse mNetInfoResponse;
    @SerializedName("error")
    @JsonOptional
    private ErrorInfo errorPrompt;

    public final long getConnectedTime() {
        final Long mConnectedTime = this.mConnectedTime;
        // A reply without connected_time reads as 0.
        return (mConnectedTime != null) ? mConnectedTime : 0L;
    }

    public final String getDefaultVPNId() {
        return this.defaultVPNId;
    }

    public final ErrorInfo getErrorPrompt() {
        return this.errorPrompt;
    }

    public final String getStatus() {
        return this.status;
    }

    public final boolean isConnected() {
        // areEqual accepts a null status, so when "status" is absent all four status checks return
        // false.
        return Intrinsics.areEqual("connected", status);
    }

    public final boolean isConnecting() {
        return Intrinsics.areEqual("connecting", status);
    }

    public final boolean isDisconnected() {
        return Intrinsics.areEqual("disconnected", status);
    }

    public final boolean isDisconnecting() {
        return Intrinsics.areEqual("disconnecting", status);
    }

    public final boolean isEnabled() {
        final Boolean mEnabled = this.mEnabled;
        // An absent "enabled" counts as false.
        return mEnabled != null && mEnabled;
    }
}
