/*
 * Carries dynamic DNS settings: enabled flag, service, domain, username and password. Gson fills
 * them from the JSON keys named in each SerializedName, and the setters change them afterwards.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class DDNS {
    @JsonOptional
    @SerializedName("domain")
    private String domain;
    /**
     * This is a primitive boolean, so when the JSON has no "enabled" key the field keeps its
     * default of false. Callers cannot tell a missing key from an explicit false.
     */
    @SerializedName("enabled")
    private boolean isEnabled;
    @JsonOptional
    @SerializedName("password")
    private String password;
    @JsonOptional
    @SerializedName("service")
    private String service;
    @JsonOptional
    @SerializedName("username")
    private String username;

    public final String getDomain() {
        return this.domain;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getService() {
        return this.service;
    }

    public final String getUsername() {
        return this.username;
    }

    public final boolean isEnabled() {
        return this.isEnabled;
    }

    public final void setDomain(String domain) {
        this.domain = domain;
    }

    public final void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setService(String service) {
        this.service = service;
    }

    public final void setUsername(String username) {
        this.username = username;
    }
}
