package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class ParentControlResponse {
    @JsonOptional
    @SerializedName("result")
    private ParentControl parentControl;

    /**
     * May be null; check it before reading the mode or lists.
     */
    public final ParentControl getParentControl() {
        return parentControl;
    }
}
