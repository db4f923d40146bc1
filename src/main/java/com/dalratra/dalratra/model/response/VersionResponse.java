package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

/**
 * All fields are optional. versionCode is a primitive, so it reads 0 unless set, and the string
 * getters may return null.
 */
public final class VersionResponse {
    @c_2("id")
    @JsonOptional
    private String mId;
    @c_2("version_code")
    @JsonOptional
    private int versionCode;
    @c_2("version")
    @JsonOptional
    private String versionName;
    @c_2("change_log")
    @JsonOptional
    private String changeLog;
    @c_2("url")
    @JsonOptional
    private String url;
    @c_2("created_time")
    @JsonOptional
    private String mCreatedTime;
    @c_2("released_time")
    @JsonOptional
    private String mReleasedTime;
    @c_2("size")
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
