package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.List;

import o5.c_2;

import y7.k_2;

public final class ParentControl {

    @JsonOptional
    @c_2("blacklist")
    private List<String> blackList;
    @c_2("mode")
    private String websiteRestrictionMode;
    @JsonOptional
    @c_2("whitelist")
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

    public final boolean isBlackList() {
        return k_2.a("blacklist", websiteRestrictionMode);
    }

    public final boolean isNoRestriction() {
        return k_2.a("free", websiteRestrictionMode);
    }

    /**
     * Defined only as the negation of isNoRestriction, so it does not check that the mode is
     * blacklist or whitelist.
     */
    public final boolean isParentControl() {
        return !isNoRestriction();
    }

    public final boolean isWhiteList() {
        return k_2.a("whitelist", websiteRestrictionMode);
    }
}
