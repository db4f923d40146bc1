/*
 * Immutable holder of the url read from the JSON key url; the constructor throws on a null url.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class OpenVPN {

    @SerializedName("url")
    private final String url;

    public OpenVPN(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }
}
