package com.dalratra.dalratra.model.response;

import o5.c_2;

import y7.k_2;

public final class OpenVPN {

    @c_2("url")
    private final String url;

    /**
     * url is final, so changing it needs a new instance.
     */
    public OpenVPN(String url) {
        k_2.d(url, "url");
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }
}
