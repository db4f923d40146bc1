/*
 * Wraps the netinfo object of a static network setup and carries it as a Parcelable. The parcel
 * layout is one leading int followed by the nested NetInfoResponse, and the Creator must read both
 * in that order.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class StaticConfig implements Parcelable {
    public static final Parcelable.Creator<StaticConfig> CREATOR = new Creator();
    @SerializedName("netinfo")
    private NetInfoResponse netInfoResponse;

    public final NetInfoResponse getNetInfoResponse() {
        return netInfoResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the int 1, then netInfoResponse.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(1);
        out.writeParcelable(this.netInfoResponse, flags);
    }

    public static final class Creator implements Parcelable.Creator<StaticConfig> {
        @Override
        public final StaticConfig createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Consumes the leading int so the next read starts at the nested object; its value is
            // discarded without being checked.
            parcel.readInt();
            StaticConfig config = new StaticConfig();
            // Comes back null if null was written.
            config.netInfoResponse = parcel.readParcelable(NetInfoResponse.class.getClassLoader());
            return config;
        }

        @Override
        public final StaticConfig[] newArray(int i) {
            return new StaticConfig[i];
        }
    }
}
