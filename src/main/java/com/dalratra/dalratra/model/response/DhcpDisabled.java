package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Binds the "netinfo" object received when DHCP is disabled.
 */
public final class DhcpDisabled implements Parcelable {
    public static final Parcelable.Creator<DhcpDisabled> CREATOR = new DhcpDisabled.Creator();
    @SerializedName("netinfo")
    private NetInfoResponse mNetInfoResponse;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the constant 1 goes into the parcel, so mNetInfoResponse is not carried across.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(1);
    }

    /**
     * Reads back the single int and returns a new instance, leaving mNetInfoResponse null.
     */
    public static final class Creator implements Parcelable.Creator<DhcpDisabled> {
        @Override
        public final DhcpDisabled createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.readInt();
            return new DhcpDisabled();
        }

        @Override
        public final DhcpDisabled[] newArray(int i) {
            return new DhcpDisabled[i];
        }
    }
}
