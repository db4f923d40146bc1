/*
 * Holds a country's name and code, which are fixed after construction, plus an isFirst flag and a
 * mutable sort letter. The constructor rejects a null sortLetter, countryName or countryCode
 * through checkNotNullParameter.
 */
package com.dalratra.dalratra.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Country {
    @SerializedName("countryName")
    private final String countryName;
    @SerializedName("countryCode")
    private final String countryCode;
    /**
     * The only field besides sortLetter without a SerializedName.
     */
    private final boolean isFirst;
    /**
     * The only mutable field. Its protected setter also rejects null.
     */
    private String sortLetter;

    /**
     * Parameters come in the order sortLetter, countryName, countryCode, isFirst, which differs
     * from the field order.
     */
    public Country(String sortLetter, String countryName, String countryCode, boolean isFirst) {
        super();
        Intrinsics.checkNotNullParameter(sortLetter, "sortLetter");
        Intrinsics.checkNotNullParameter(countryName, "countryName");

        Intrinsics.checkNotNullParameter(countryCode, "countryCode");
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
        Intrinsics.checkNotNullParameter(sortLetter, "<set-?>");
        this.sortLetter = sortLetter;
    }
}
