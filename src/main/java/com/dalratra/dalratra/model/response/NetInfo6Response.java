/*
 * Holds an IPv6 network configuration in which address, dns and gateway are IPv6 objects rather
 * than strings, and every field is optional in JSON. Instances come either from Gson or from a
 * Parcel through CREATOR. The Parcel constructor reads family, address, gateway and dns in the
 * order writeToParcel writes them. Changing one side without the other misreads every later field.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.IPv6;
import com.dalratra.dalratra.model.JsonOptional;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NetInfo6Response implements Parcelable {

    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator<NetInfo6Response> CREATOR = new Parcelable.Creator<NetInfo6Response>() {
        @Override
        public NetInfo6Response createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            return new NetInfo6Response(in);
        }

        @Override
        public NetInfo6Response[] newArray(int size) {
            return new NetInfo6Response[size];
        }
    };
    @JsonOptional
    @SerializedName("address")
    private ArrayList<IPv6> address;
    @JsonOptional
    @SerializedName("dns")
    private ArrayList<IPv6> dns;
    @JsonOptional
    @SerializedName("family")
    private String family;
    @JsonOptional
    @SerializedName("gateway")
    private IPv6 gateway;

    /**
     * The only constructor takes a Parcel, so building one in code needs a Parcel or relies on
     * Gson creating it.
     */
    public NetInfo6Response(Parcel in) {
        Intrinsics.checkNotNullParameter(in, "in");
        this.family = in.readString();
        this.address = in.createTypedArrayList(IPv6.CREATOR);
        // readParcelable needs IPv6's class loader to locate IPv6.CREATOR. writeParcelable records
        // the class first, and a null gateway is written and read back as null.
        this.gateway = (IPv6) in.readParcelable(IPv6.class.getClassLoader());
        this.dns = in.createTypedArrayList(IPv6.CREATOR);
    }

    public final ArrayList<IPv6> getAddress() {
        return address;
    }

    public final ArrayList<IPv6> getDns() {
        return dns;
    }

    public final String getFamily() {
        return family;
    }

    public final IPv6 getGateway() {
        return gateway;
    }

    public final void setAddress(ArrayList<IPv6> address) {
        this.address = address;
    }

    public final void setDns(ArrayList<IPv6> dns) {
        this.dns = dns;
    }

    public final void setFamily(String family) {
        this.family = family;
    }

    public final void setGateway(IPv6 gateway) {
        this.gateway = gateway;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.family);
        dest.writeTypedList(this.address);
        // Passes flags through so IPv6 can honour Parcelable write flags; the two lists use
        // writeTypedList, which writes a null list as a marker that reads back as null.
        dest.writeParcelable(this.gateway, flags);
        dest.writeTypedList(this.dns);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
