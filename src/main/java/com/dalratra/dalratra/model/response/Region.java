/*
 * Represents a region identified by an id, plus name, sortLetter and an isFirst flag. Only id
 * carries a @SerializedName key, and the other three are set through setters. id is final, while
 * the other three stay mutable.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Region {

    @SerializedName("id")
    private final Integer id;
    @JsonOptional
    private boolean isFirst;
    @JsonOptional
    private String name;
    @JsonOptional
    private String sortLetter;

    public Region(Integer id) {
        this.id = id;
    }

    public Region() {
        // Passes mask 1 to the default-arguments constructor. Because 1 & 1 is non-zero, id
        // becomes null regardless of the first argument.
        this(null, 1, null);
    }

    // Default-arguments constructor: bit 1 of the mask selects the default (null) for id
    public Region(Integer id, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : id);
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSortLetter() {
        return this.sortLetter;
    }

    public final boolean isFirst() {
        return this.isFirst;
    }

    public final void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
}
