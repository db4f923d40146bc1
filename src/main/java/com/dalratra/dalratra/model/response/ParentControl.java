/*
 * Holds a website restriction setting: a mode string plus optional black and white lists, with
 * predicates that compare the mode against the literals blacklist, whitelist and free.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class ParentControl {

    @JsonOptional
    @SerializedName("blacklist")
    private List<String> blackList;
    @SerializedName("mode")
    private String websiteRestrictionMode;
    @JsonOptional
    @SerializedName("whitelist")
    private List<String> whiteList;

    public final List<String> getBlackList() {
        return blackList;
    }

    public final String getWebsiteRestrictionMode() {
        return websiteRestrictionMode;
    }

    public final List<String> getWhiteList() {
        return whiteList;
    }

    /**
     * Intrinsics.areEqual compares null-safely, so a null mode makes each of these checks return
     * false.
     */
    public final boolean isBlackList() {
        return Intrinsics.areEqual("blacklist", websiteRestrictionMode);
    }

    public final boolean isNoRestriction() {
        return Intrinsics.areEqual("free", websiteRestrictionMode);
    }

    /**
     * True for every mode except free, including null or unrecognised modes. Mode blacklist gives
     * true here and in isBlackList, and mode null fails all three equality checks yet gives true
     * here.
     */
    public final boolean isParentControl() {
        return !isNoRestriction();
    }

    public final boolean isWhiteList() {
        return Intrinsics.areEqual("whitelist", websiteRestrictionMode);
    }
}
