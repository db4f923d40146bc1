package com.dalratra.dalratra.model;

import o5.c_2;

import y7.k_2;

/**
 * Account record mapped by c_2 names. type is final and initialized, so every instance reports
 * mobile_password.
 */
public final class AccountInfo {
    @c_2("type")
    @JsonOptional
    private final String type = "mobile_password";
    @c_2("email")
    @JsonOptional
    private String email;
    /**
     * The only field here not marked JsonOptional. A new instance holds "default" until a value is
     * set.
     */
    @c_2("user_id")
    private String mUserId;
    @c_2("mobile")
    @JsonOptional
    private String mobile;
    @c_2("last_login")
    @JsonOptional
    private long mLastLogin;
    @c_2("session")
    @JsonOptional
    private  String session;
    @c_2("nick")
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
        // Of all the setters, only this one passes its value through k_2.d.
        k_2.d(mUserId, "<set-?>");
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
