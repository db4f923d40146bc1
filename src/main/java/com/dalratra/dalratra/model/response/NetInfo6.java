/*
 * Holds one IPv6 network configuration (family, an address list, a gateway string and DNS
 * strings), mapped from JSON through the @SerializedName keys and written to Android Parcels.
 * CREATOR rebuilds an instance through the protected Parcel constructor. That constructor reads
 * fields in the same order writeToParcel writes them: family, address, gateway, dns. The public
 * constructor requires only family, and the other fields stay null until Gson or the setters fill
 * them.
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

public final class NetInfo6 implements Parcelable {

    public static final Companion Companion = new Companion(null);
    /**
     * Android looks up this public static field by the name CREATOR when it recreates a NetInfo6
     * from a Parcel.
     */
    public static final Parcelable.Creator<NetInfo6> CREATOR = new Parcelable.Creator<NetInfo6>() {
        @Override
        public NetInfo6 createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            return new NetInfo6(in);
        }

        @Override
        public NetInfo6[] newArray(int size) {
            return new NetInfo6[size];
        }
    };
    @JsonOptional
    @SerializedName("address")
    private ArrayList<IPv6> address;
    @JsonOptional
    @SerializedName("dns")
    private String[] dns;
    @SerializedName("family")
    private String family;
    @JsonOptional
    @SerializedName("gateway")
    private String gateway;

    /**
     * Kotlin's parameter check throws on a null family; address, gateway and dns remain null.
     */
    public NetInfo6(String family) {
        Intrinsics.checkNotNullParameter(family, "family");
        this.family = family;
    }

    /**
     * Reads must follow writeToParcel's order exactly, because reordering either side shifts every
     * later field onto the wrong data.
     */
    protected NetInfo6(Parcel in) {
        Intrinsics.checkNotNullParameter(in, "in");
        this.family = in.readString();
        this.address = in.createTypedArrayList(IPv6.CREATOR);
        this.gateway = in.readString();
        // A null list or array written by writeToParcel comes back as null from
        // createTypedArrayList and createStringArray, so absent fields survive the round trip.
        this.dns = in.createStringArray();
    }

    public final ArrayList<IPv6> getAddress() {
        return address;
    }

    public final String[] getDns() {
        return dns;
    }

    public final String getFamily() {
        return family;
    }

    public final String getGateway() {
        return gateway;
    }

    public final void setAddress(ArrayList<IPv6> address) {
        this.address = address;
    }

    public final void setDns(String[] dns) {
        this.dns = dns;
    }

    public final void setFamily(String family) {
        this.family = family;
    }

    public final void setGateway(String gateway) {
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
        dest.writeString(this.gateway);
        dest.writeStringArray(this.dns);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
