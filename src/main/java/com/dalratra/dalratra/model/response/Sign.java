/*
 * Immutable holder for one sign string, checked for null at construction.
 */
package com.dalratra.dalratra.model.response;

import kotlin.jvm.internal.Intrinsics;

public final class Sign {

    private final String sign;

    public Sign(String str) {
        Intrinsics.checkNotNullParameter(str, "sign");
        this.sign = str;
    }

    public final String getSign() {
        return this.sign;
    }

}
