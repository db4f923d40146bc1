/*
 * Holds the country string that Gson reads from the country key, with a getter and a setter.
 */
package com.dalratra.dalratra.model;

import com.google.gson.annotations.SerializedName;

public final class IpInfo {
    @SerializedName("country")
    private String country;

    public final String getCountry() {
        return this.country;
    }

    public final void setCountry$dalratra_realnettRelease(String country) {
        this.country = country;
    }
}
