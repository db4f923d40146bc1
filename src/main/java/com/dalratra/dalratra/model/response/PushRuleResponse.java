/*
 * Immutable push rule record that pairs an id and a type with a PushRuleNewStation rule, mapped to
 * the JSON keys id, type and rule.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class PushRuleResponse {
    @SerializedName("id")
    private final String id;
    @SerializedName("rule")
    private final PushRuleNewStation rule;
    @SerializedName("type")
    private final String type;

    /**
     * Each argument is null-checked in turn, so a missing id, type or rule throws before any field
     * is assigned.
     */
    public PushRuleResponse(String id, String type, PushRuleNewStation rule) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(rule, "rule");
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
