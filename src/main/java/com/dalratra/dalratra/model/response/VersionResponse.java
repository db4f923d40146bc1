/*
 * Release details parsed by Gson, with every field optional: id, numeric version code, version
 * name, change log, url, creation time, release time and size. Only the change log, url, version
 * code and version name have getters.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class VersionResponse {
    @SerializedName("id")
    @JsonOptional
    private String mId;
    @SerializedName("version_code")
    @JsonOptional
    private int versionCode;
    @SerializedName("version")
    @JsonOptional
    private String versionName;
    @SerializedName("change_log")
    @JsonOptional
    private String changeLog;
    @SerializedName("url")
    @JsonOptional
    private String url;
    @SerializedName("created_time")
    @JsonOptional
    private String mCreatedTime;
    @SerializedName("released_time")
    @JsonOptional
    private String mReleasedTime;
    @SerializedName("size")
    @JsonOptional
    private String mSize;

    public final String getChangeLog() {
        return this.changeLog;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final String getVersionName() {
        return this.versionName;
    }
}
