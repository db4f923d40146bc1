/*
 * Pairs the 2.4G and 5G Band objects, both required by the strict adapter. Each is parcelled as a
 * nested Parcelable, 2.4G first, and Creator reads them back in that order.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class Bands implements Parcelable {

    @SerializedName("2.4G")
    private final Band band2G;

    @SerializedName("5G")
    private final Band band5G;

    public static final class Creator implements Parcelable.Creator<Bands> {
        @Override
        public final Bands createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the first read gives band2G and the
            // second gives band5G, matching writeToParcel.
            return new Bands((Band) parcel.readParcelable(Bands.class.getClassLoader()), (Band) parcel.readParcelable(Bands.class.getClassLoader()));
        }

        @Override
        public final Bands[] newArray(int size) {
            return new Bands[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Bands(Band band2G, Band band5G) {
        this.band2G = band2G;
        this.band5G = band5G;
    }

    public static final Parcelable.Creator<Bands> CREATOR = new Creator();

    public final Band getBand2G() {
        return this.band2G;
    }

    public final Band getBand5G() {
        return this.band5G;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null band is written as a null marker and read back as null.
        out.writeParcelable(this.band2G, flags);
        out.writeParcelable(this.band5G, flags);
    }
}
