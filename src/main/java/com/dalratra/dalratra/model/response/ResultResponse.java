/*
 * Generic wrapper for a payload under the JSON key result; Gson can fill T with a concrete type
 * only when it is given the full parameterized type.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class ResultResponse<T> {
    @JsonOptional
    @SerializedName("result")
    private T response;

    public final T getResponse() {
        return response;
    }
}
