/*
 * Holds an account's identity and session fields, which Gson maps from the JSON keys named in the
 * SerializedName annotations. Every field except user_id also carries JsonOptional.
 */
package com.dalratra.dalratra.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Account record mapped by SerializedName names.
 */
public final class AccountInfo {
    @SerializedName("type")
    @JsonOptional
    private String type;
    @SerializedName("email")
    @JsonOptional
    private String email;
    /**
     * The only field without JsonOptional. The constructor starts it at "default", and because
     * Gson builds this class through that no-argument constructor, the value stays when user_id is
     * absent.
     */
    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("mobile")
    @JsonOptional
    private String mobile;
    @SerializedName("last_login")
    @JsonOptional
    private long mLastLogin;
    @SerializedName("session")
    @JsonOptional
    private  String session;
    /**
     * nick has a getter but no setter, so within this class only deserialization fills it.
     */
    @SerializedName("nick")
    @JsonOptional
    private String nick;

    public final String getEmail() {
        return this.email;
    }

    public final String getMUserId() {
        return this.mUserId;
    }

    public final String getMobile() {
        return this.mobile;
    }

    public final String getSession() {
        return session;
    }

    public final String getType() {
        return this.type;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setMUserId(String mUserId) {
        // Of all the setters, only this one passes its value through checkNotNullParameter.
        Intrinsics.checkNotNullParameter(mUserId, "<set-?>");
        this.mUserId = mUserId;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final void setSession(String session) {
        this.session = session;
    }

    public AccountInfo() {
        this.mUserId = "default";
    }

    public final String getNick() {
        return nick;
    }

}
