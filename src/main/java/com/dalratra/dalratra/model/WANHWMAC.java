/*
 * MAC pair for the WAN port: the default value is required in JSON, the current one is optional.
 * isChangeMac compares them to tell whether an override is in effect.
 */
package com.dalratra.dalratra.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.util.StringUtils;

public final class WANHWMAC {
    @JsonOptional
    @SerializedName("current")
    private String currentMac;
    @SerializedName("default")
    private String mDefaultMac;

    public final String getCurrentMac() {
        return this.currentMac;
    }

    public final String getDefaultMac() {
        // A null default is reported as "", so callers and isChangeMac never see null here.
        String defaultMac = this.mDefaultMac;
        return defaultMac == null ? "" : defaultMac;
    }

    public final boolean isChangeMac() {
        // Example: default X and current Y gives true; current reported empty by StringUtils gives
        // false whatever the default.
        return !StringUtils.isEmpty(this.currentMac) && !Objects.equals(getDefaultMac(), this.currentMac);
    }
}
