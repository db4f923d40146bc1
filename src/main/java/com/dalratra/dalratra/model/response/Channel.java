/*
 * Holds one channel's number, bandwidth, mode and Acs settings, and moves them between Android
 * components as a Parcelable. writeToParcel writes number, bandwidth, mode and acs in that order.
 * The Parcel constructor, reached through CREATOR.createFromParcel, reads them back in the same
 * order, so a new field must go at the same position on both sides. number, bandwidth and mode can
 * change after construction, but acs is fixed.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Channel implements Parcelable {
    /**
     * Android looks up this public static CREATOR field by name to rebuild instances. It is built
     * through the marker constructor, which only delegates to the private one.
     */
    public static final CREATOR CREATOR = new CREATOR(null);
    @JsonOptional
    private Integer number;
    @JsonOptional
    private final Acs acs;
    @JsonOptional
    private Integer bandwidth;
    @JsonOptional
    private String mode;

    public Channel(Integer number, Integer bandwidth, String mode, Acs acs) {
        this.number = number;
        this.bandwidth = bandwidth;
        this.mode = mode;
        this.acs = acs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final Acs getAcs() {
        return acs;
    }

    public final Integer getBandwidth() {
        return bandwidth;
    }

    public final String getMode() {
        return mode;
    }

    public final Integer getNumber() {
        return number;
    }

    public final void setBandwidth(Integer bandwidth) {
        this.bandwidth = bandwidth;
    }

    public final void setMode(String mode) {
        this.mode = mode;
    }

    public final void setNumber(Integer number) {
        this.number = number;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // writeValue tags each Integer with its type, so a null number or bandwidth comes back as
        // null.
        parcel.writeValue(number);
        parcel.writeValue(bandwidth);
        parcel.writeString(mode);
        parcel.writeParcelable(acs, flags);
    }

    public static final class CREATOR implements Parcelable.Creator<Channel> {
        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override
        public Channel createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new Channel(parcel);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    }

    // Bit 8 of the mask means acs was left out and defaults to null
    public Channel(Integer number, Integer bandwidth, String mode, Acs acs, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(number, bandwidth, mode, (mask & 8) != 0 ? null : acs);
    }

    public Channel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        Class cls = Integer.TYPE;
        // readValue returns null for a value written as null. The instanceof check turns that, or
        // anything that is not an Integer, into a null field.
        Object numberValue = parcel.readValue(cls.getClassLoader());
        this.number = numberValue instanceof Integer ? (Integer) numberValue : null;
        Object bandwidthValue = parcel.readValue(cls.getClassLoader());
        this.bandwidth = bandwidthValue instanceof Integer ? (Integer) bandwidthValue : null;
        this.mode = parcel.readString();
        // acs was written with writeParcelable, so it is read with readParcelable and Acs's class
        // loader, then cast back.
        Parcelable parcelable = parcel.readParcelable(Acs.class.getClassLoader());
        this.acs = (Acs) parcelable;
    }
}
