/*
 * Wraps the diagnosis result, an OutResponse under the JSON key "result". It is null when the key
 * is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class DiagnosisResponse {
    @JsonOptional
    @SerializedName("result")
    private OutResponse outResponse;

    public final OutResponse getOutResponse() {
        return this.outResponse;
    }
}
