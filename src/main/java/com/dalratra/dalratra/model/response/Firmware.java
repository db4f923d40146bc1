/*
 * Describes a device's firmware: name, serial number, model, changelog and version info, as parsed
 * by Gson. It also keeps selection and upgrade-result state on the object. The current and latest
 * versions live in one VersionDescription. getVersion, getLatestVersion and setCurrentVersion all
 * go through it, and they fail when "version" was absent from the JSON.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Firmware {
    @SerializedName("version")
    private VersionDescription mVersion;
    /**
     * Has no SerializedName, so Gson maps it by its field name. Otherwise it is set through
     * setUpgradeSuccess, and it may be null.
     */
    @JsonOptional
    private Boolean isUpgradeSuccess;
    @JsonOptional
    @SerializedName("changelog")
    private String changelog;
    @SerializedName("model")
    private ModelResponse model;
    @JsonOptional
    @SerializedName("name")
    private String name;
    @SerializedName("sn")
    private String sn;
    @JsonOptional
    private Boolean mIsSelected;

    public final String getChangelog() {
        return this.changelog;
    }

    public final String getLatestVersion() {
        VersionDescription versionDescription = this.mVersion;
        Intrinsics.checkNotNull(versionDescription);
        return versionDescription.getLatestVersion();
    }

    protected final Boolean getMIsSelected() {
        return this.mIsSelected;
    }

    public final ModelResponse getModel() {
        return this.model;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSn() {
        return this.sn;
    }

    public final String getVersion() {
        VersionDescription versionDescription = this.mVersion;
        Intrinsics.checkNotNull(versionDescription);
        return versionDescription.getCurVersion();
    }

    public final boolean isSelected() {
        Boolean selected = this.mIsSelected;
        // A missing selection flag counts as not selected.
        if (selected == null) {
            return false;
        }
        Intrinsics.checkNotNull(selected);
        return selected.booleanValue();
    }

    public final Boolean isUpgradeSuccess() {
        return this.isUpgradeSuccess;
    }

    public final void setCurrentVersion(String version) {
        // Rejects a null version, then writes it into the existing VersionDescription. If
        // "version" was absent there is nothing to write into, and the null check fails.
        Intrinsics.checkNotNullParameter(version, "version");
        VersionDescription versionDescription = this.mVersion;
        Intrinsics.checkNotNull(versionDescription);
        versionDescription.setCurVersion(version);
    }

    protected final void setMIsSelected(Boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public final void setSelected(boolean selected) {
        this.mIsSelected = Boolean.valueOf(selected);
    }

    public final void setUpgradeSuccess(Boolean isUpgradeSuccess) {
        this.isUpgradeSuccess = isUpgradeSuccess;
    }
}
