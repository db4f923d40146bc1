/*
 * Wraps the Router list found under the JSON key result; getNodesList returns null when that key
 * is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class NodesResponse {

    @JsonOptional
    @SerializedName("result")
    private List<Router> nodesList;

    public final List<Router> getNodesList() {
        return nodesList;
    }
}
