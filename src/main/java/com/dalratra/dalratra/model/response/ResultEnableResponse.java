package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

public final class ResultEnableResponse {
    @JsonOptional
    @c_2("result")
    private EnableResponse result;

    /**
     * May be null; check it before use.
     */
    public final EnableResponse getResult() {
        return result;
    }
}
