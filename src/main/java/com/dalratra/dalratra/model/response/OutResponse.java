/*
 * Holds the string found under the JSON key output.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

public final class OutResponse {

    @SerializedName("output")
    private String mOutput;
}
