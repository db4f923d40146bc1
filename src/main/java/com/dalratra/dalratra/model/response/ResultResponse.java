package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

/**
 * Generic single-value wrapper; response may be null.
 */
public final class ResultResponse<T> {
    @JsonOptional
    @c_2("result")
    private T response;

    public final T getResponse() {
        return response;
    }
}
