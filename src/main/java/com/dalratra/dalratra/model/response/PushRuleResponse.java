package com.dalratra.dalratra.model.response;

import o5.c_2;

import y7.k_2;

public final class PushRuleResponse {
    @c_2("id")
    private final String id;
    @c_2("rule")
    private final PushRuleNewStation rule;
    @c_2("type")
    private final String type;

    /**
     * All fields are final and set once, with no setters, so any change needs a new instance.
     */
    public PushRuleResponse(String id, String type, PushRuleNewStation rule) {
        k_2.d(id, "id");
        k_2.d(type, "type");
        k_2.d(rule, "rule");
        this.id = id;
        this.type = type;
        this.rule = rule;
    }

    public final String getId() {
        return id;
    }

    public final PushRuleNewStation getRule() {
        return rule;
    }

    public final String getType() {
        return type;
    }
}
