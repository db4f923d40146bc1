/*
 * Describes a port by id, name and type, filled by Gson from JSON and carried between Android
 * components as a Parcel.
 */
package com.dalratra.dalratra.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Port(
    @field:SerializedName("id")
    val mId: Int? = null,
    @field:SerializedName("name")
    val mName: String? = null,
    @field:SerializedName("type")
    val mType: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Port> {
            override fun createFromParcel(parcel: Parcel) = Port(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<Port?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // A null id is written as a single 0; otherwise 1 is followed by the id, so id 5 writes 1
        // then 5, and createFromParcel checks that flag before reading the id.
        mId?.let {
            writeInt(1)
            writeInt(it)
        } ?: run {
            writeInt(0)
        }
        writeString(mName)
        writeString(mType)
    }
}
