/*
 * Holds the device count parsed from the JSON key "count".
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceCountModel {
    @SerializedName("count")
    private Integer mCount;

    /**
     * Fails with a null check exception if "count" was absent. There is no default value.
     */
    public final int getCount() {
        Integer count = this.mCount;
        Intrinsics.checkNotNull(count);
        return count.intValue();
    }
}
