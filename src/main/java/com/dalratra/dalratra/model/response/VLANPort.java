/*
 * Pairs a Port with a tagged flag, parsed by Gson and also Parcelable. Its parcel form is the
 * Port's own record followed by one int for tagged. VLAN embeds this record inline, so this layout
 * is part of VLAN's parcel layout too.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class VLANPort implements Parcelable {
    public static final Parcelable.Creator<VLANPort> CREATOR = new VLANPort.Creator();
    @SerializedName("port")
    private final Port port;
    @SerializedName("tagged")
    private final boolean tagged;

    public VLANPort(final Port port, final boolean tagged) {
        // Rejects a null port, because writeToParcel calls port.writeToParcel without a check.
        Intrinsics.checkNotNullParameter(port, "port");
        this.port = port;
        this.tagged = tagged;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final Port getPort() {
        return port;
    }

    public final boolean getTagged() {
        return tagged;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        port.writeToParcel(out, flags);
        out.writeInt(this.tagged ? 1 : 0);
    }

    public static final class Creator implements Parcelable.Creator<VLANPort> {
        @Override
        public final VLANPort createFromParcel(final Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Arguments are evaluated left to right, so the Port record is consumed before the
            // tagged int, in the order they were written.
            return new VLANPort(Port.CREATOR.createFromParcel(parcel), parcel.readInt() != 0);
        }

        @Override
        public final VLANPort[] newArray(final int n) {
            return new VLANPort[n];
        }
    }

}
