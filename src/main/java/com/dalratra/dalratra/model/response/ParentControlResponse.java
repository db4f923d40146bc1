package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

public final class ParentControlResponse {
    @JsonOptional
    @c_2("result")
    private ParentControl parentControl;

    /**
     * May be null; check it before reading the mode or lists.
     */
    public final ParentControl getParentControl() {
        return parentControl;
    }
}
