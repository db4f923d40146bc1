/*
 * Wraps the result object of a reply as one Router, null when result is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class RouterResponse {

    @JsonOptional
    @SerializedName("result")
    private Router router;

    public final Router getRouter() {
        return this.router;
    }

}
