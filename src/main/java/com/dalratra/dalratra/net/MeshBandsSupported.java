/*
 * Holds which mesh radio bands a device reports, as two flags that Gson fills from the JSON keys
 * "2.4G" and "5G".
 */
package com.dalratra.dalratra.net;

import com.google.gson.annotations.SerializedName;

public final class MeshBandsSupported {
    /**
     * A key missing from the JSON leaves its flag at false, the default for a Java boolean field.
     */
    @SerializedName("2.4G")
    private boolean is2GSupported;
    @SerializedName("5G")
    private boolean is5GSupported;

    public final boolean is2GSupported() {
        return is2GSupported;
    }

    public final boolean is5GSupported() {
        return is5GSupported;
    }

    /**
     * Sets is2GSupported
     */
    public final void set2GSupported$dalratra_realnettRelease(boolean is2GSupported) {
        this.is2GSupported = is2GSupported;
    }

    /**
     * Sets is5GSupported
     */
    public final void set5GSupported$dalratra_realnettRelease(boolean is5GSupported) {
        this.is5GSupported = is5GSupported;
    }
}
