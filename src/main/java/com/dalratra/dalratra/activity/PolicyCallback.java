/*
 * Result callback passed to MobSDK's policy-grant submission; it ignores both completion and
 * failure, only asserting that the throwable is non-null.
 */
package com.dalratra.dalratra.activity;

import com.mob.OperationCallback;

import kotlin.jvm.internal.Intrinsics;

public final class PolicyCallback extends OperationCallback<Void> {

    PolicyCallback() {
    }

    public void onComplete(Void result) {
    }

    public void onFailure(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "throwable");
    }
}
