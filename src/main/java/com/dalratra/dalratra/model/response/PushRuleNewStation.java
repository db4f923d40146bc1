package com.dalratra.dalratra.model.response;

import o5.c_2;

public final class PushRuleNewStation {
    @c_2("enabled")
    private final boolean enabled;

    /**
     * The flag is final; build a new instance to change it.
     */
    public PushRuleNewStation(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return enabled;
    }
}
