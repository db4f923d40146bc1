/*
 * Gson target for a default_vpn string and an enabled flag; it has no accessors.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

public final class VPNConfig {
    @SerializedName("default_vpn")
    private String mDefaultVPN;
    @SerializedName("enabled")
    private boolean mEnabled;
}
