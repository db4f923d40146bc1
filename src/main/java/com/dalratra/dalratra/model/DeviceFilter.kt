/*
 * Describes a device query by type, statuses and MAC addresses, read by Gson from the JSON keys
 * type, status and macs and passed between Android components as a Parcel.
 */
package com.dalratra.dalratra.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DeviceFilter(
    @field:SerializedName("type")
    val type: String? = null,
    @field:SerializedName("status")
    val status: Array<String>? = null,
    @field:SerializedName("macs")
    val macs: Array<String>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceFilter> = object : Parcelable.Creator<DeviceFilter> {
            // Reads the fields in the order writeToParcel writes them (type, status, macs); a null
            // array written there comes back as null.
            override fun createFromParcel(parcel: Parcel) = DeviceFilter(
                parcel.readString(),
                parcel.createStringArray(),
                parcel.createStringArray()
            )
            override fun newArray(size: Int): Array<DeviceFilter?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(type)
            writeStringArray(status)
            writeStringArray(macs)
        }
    }

    override fun describeContents(): Int = 0
}
