package com.dalratra.dalratra.model;

import o5.c_2;

import y7.k_2;

/**
 * Entry for a sorted country list. Only sortLetter can change, and only from this package.
 */
public final class Country {
    @c_2("countryName")
    private final String countryName;
    @c_2("countryCode")
    private final String countryCode;
    /**
     * The only field besides sortLetter without a c_2 name.
     */
    private final boolean isFirst;
    private String sortLetter;

    public Country(String sortLetter, String countryName, String countryCode, boolean isFirst) {
        super();
        k_2.d(sortLetter, "sortLetter");
        k_2.d(countryName, "countryName");

        k_2.d(countryCode, "countryCode");
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.isFirst = isFirst;
        this.sortLetter = sortLetter;
    }

    public final String getCountryCode() {
        return this.countryCode;
    }

    public final String getCountryName() {
        return this.countryName;
    }

    public final String getSortLetter() {
        return this.sortLetter;
    }

    public final boolean isFirst() {
        return this.isFirst;
    }

    protected final void setSortLetter(String sortLetter) {
        k_2.d(sortLetter, "<set-?>");
        this.sortLetter = sortLetter;
    }
}
