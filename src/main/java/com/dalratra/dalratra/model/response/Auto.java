/*
 * Holds an optional array of IPv6 DNS entries. The array is parcelled with writeParcelableArray
 * and read back as a generic array, then copied into a typed one.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.dalratra.dalratra.model.IPv6;
import com.dalratra.dalratra.model.JsonOptional;

import java.util.Arrays;

public final class Auto implements Parcelable {
    public static final CREATOR CREATOR = new CREATOR();
    @JsonOptional
    @SerializedName("dns")
    private IPv6[] dns;

    @Override
    public int describeContents() {
        return 0;
    }

    public Auto() {
    }

    public Auto(Parcel parcel) {
        this();
        // readParcelableArray yields a Parcelable[], which cannot be cast to IPv6[]; copyOf with
        // IPv6[].class builds a typed array, and a null array leaves dns null.
        Parcelable[] array = parcel.readParcelableArray(IPv6.class.getClassLoader());
        if (array != null) {
            this.dns = Arrays.copyOf(array, array.length, IPv6[].class);
        }
    }

    public final IPv6[] getDns() {
        return this.dns;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(this.dns, flags);
    }

    public static final class CREATOR implements Parcelable.Creator<Auto> {
        @Override
        public Auto[] newArray(int i) {
            return new Auto[i];
        }

        private CREATOR() {
        }

        @Override
        public Auto createFromParcel(Parcel parcel) {
            return new Auto(parcel);
        }
    }
}
