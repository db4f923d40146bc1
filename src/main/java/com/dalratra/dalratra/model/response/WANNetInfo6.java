/*
 * IPv6 WAN settings parsed by Gson: an enabled flag, an optional type string, and optional auto,
 * static, PPPoE and network-info objects. Unlike WANNetInfo, it is not Parcelable and has no type
 * checks, so callers read mType directly. Callers can overwrite the enabled flag, the type and the
 * PPPoE config.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class WANNetInfo6 {
    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("type")
    @JsonOptional
    private String mType;
    @SerializedName("auto")
    @JsonOptional
    private Auto auto;
    @SerializedName("static")
    @JsonOptional
    private StaticConfig6 staticConfig;
    @SerializedName("pppoe")
    @JsonOptional
    private PPPoe6 pppoe;
    @SerializedName("netinfo")
    @JsonOptional
    private NetInfo6Response netInfoResponse;

    public final Auto getAuto() {
        return this.auto;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final String getMType() {
        return this.mType;
    }

    public final NetInfo6Response getNetInfoResponse() {
        return this.netInfoResponse;
    }

    public final PPPoe6 getPppoe() {
        return this.pppoe;
    }

    public final StaticConfig6 getStaticConfig() {
        return this.staticConfig;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public final void setMType(final String mType) {
        this.mType = mType;
    }

    public final void setPppoe(final PPPoe6 pppoe) {
        this.pppoe = pppoe;
    }
}
