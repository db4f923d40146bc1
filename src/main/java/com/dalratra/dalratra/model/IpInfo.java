package com.dalratra.dalratra.model;

import o5.c_2;

/**
 * Holds only the country read from the JSON key country.
 */
public final class IpInfo {
    @c_2("country")
    private String country;

    public final String getCountry() {
        return this.country;
    }

    public final void setCountry$dalratra_realnettRelease(String country) {
        this.country = country;
    }
}
