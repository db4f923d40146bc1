/*
 * Wraps the device count object under the JSON key "result". The getter returns null when that key
 * is missing.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

public final class DeviceCountResponse {
    @JsonOptional
    @SerializedName("result")
    private DeviceCountModel deviceCountModel;

    public final DeviceCountModel getDeviceCountModel() {
        return this.deviceCountModel;
    }
}
