package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

public final class PortForwardResponse {
    @JsonOptional
    @c_2("result")
    private PortForward[] portForward;

    /**
     * May be null; the array is returned as it is, not copied.
     */
    public final PortForward[] getPortForward() {
        return portForward;
    }
}
