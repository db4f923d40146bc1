/*
 * Wraps the result array of a device list reply as a list of device entries.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class RouterDeviceListResponse {
    @SerializedName("result")
    @JsonOptional
    private final List<DevicesResponse> devicesResponses;

    /**
     * The null check runs only when this constructor is called directly; otherwise the list is
     * kept as given.
     */
    public RouterDeviceListResponse(List<DevicesResponse> devicesResponses) {
        Intrinsics.checkNotNullParameter(devicesResponses, "devicesResponses");
        this.devicesResponses = devicesResponses;
    }

    public final List<DevicesResponse> getDevicesResponses() {
        return devicesResponses;
    }


}
