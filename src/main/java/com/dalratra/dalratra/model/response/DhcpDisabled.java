/*
 * Holds network info from the JSON key "netinfo" and carries it between components as a
 * Parcelable. The parcel holds a leading int and then a parcelable written with writeParcelable.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class DhcpDisabled implements Parcelable {
    public static final Parcelable.Creator<DhcpDisabled> CREATOR = new DhcpDisabled.Creator();
    @SerializedName("netinfo")
    private NetInfoResponse mNetInfoResponse;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The constant 1, then mNetInfoResponse.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(1);
        // writeParcelable records the class name before the data. That is why the reader uses
        // readParcelable with NetInfoResponse's class loader instead of calling its CREATOR.
        out.writeParcelable(this.mNetInfoResponse, flags);
    }

    /**
     * Reads back the int and mNetInfoResponse into a new instance.
     */
    public static final class Creator implements Parcelable.Creator<DhcpDisabled> {
        @Override
        public final DhcpDisabled createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Skipping this int keeps the following readParcelable aligned with what was written.
            parcel.readInt();
            DhcpDisabled dhcpDisabled = new DhcpDisabled();
            dhcpDisabled.mNetInfoResponse = parcel.readParcelable(NetInfoResponse.class.getClassLoader());
            return dhcpDisabled;
        }

        @Override
        public final DhcpDisabled[] newArray(int i) {
            return new DhcpDisabled[i];
        }
    }
}
