/*
 * Holds the DHCP DNS server list parsed from the JSON key "dns", and passes it between components
 * as a Parcelable.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Dhcp implements Parcelable {
    /**
     * Android rebuilds instances through this field, which it finds by the name CREATOR.
     */
    public static final Parcelable.Creator<Dhcp> CREATOR = new Dhcp.Creator();
    @JsonOptional
    @SerializedName("dns")
    private String[] dns;

    @Override
    public int describeContents() {
        return 0;
    }

    public final String[] getDns() {
        return this.dns;
    }

    /**
     * The constant 1, then dns.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(1);
        out.writeStringArray(this.dns);
    }

    /**
     * Consumes the int written by writeToParcel and reads dns into a new instance.
     */
    public static final class Creator implements Parcelable.Creator<Dhcp> {
        @Override
        public final Dhcp createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The leading int must be read first, so the string array read that follows starts at
            // the right position.
            parcel.readInt();
            Dhcp dhcp = new Dhcp();
            // Set directly because no constructor takes the array. The nested class may access the
            // private field.
            dhcp.dns = parcel.createStringArray();
            return dhcp;
        }

        @Override
        public final Dhcp[] newArray(int i) {
            return new Dhcp[i];
        }
    }
}
