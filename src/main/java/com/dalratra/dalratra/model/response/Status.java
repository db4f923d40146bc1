/*
 * Immutable holder for one status string, checked for null at construction.
 */
package com.dalratra.dalratra.model.response;

import kotlin.jvm.internal.Intrinsics;

public final class Status {

    private final String status;

    public Status(String str) {
        Intrinsics.checkNotNullParameter(str, "status");
        this.status = str;
    }

    public final String getStatus() {
        return this.status;
    }

}
