package com.dalratra.dalratra.model.response;

import o5.c_2;

public final class PushRules {
    @c_2("enabled")
    private final boolean enabled;

    /**
     * The flag is final; build a new instance to change it.
     */
    public PushRules(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return enabled;
    }
}
