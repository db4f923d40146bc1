/*
 * Wraps the array of PortForward rules under the JSON key result; getPortForward returns null when
 * the key is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class PortForwardResponse {
    @JsonOptional
    @SerializedName("result")
    private PortForward[] portForward;

    public final PortForward[] getPortForward() {
        return portForward;
    }
}
