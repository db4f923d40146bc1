/*
 * Holds an IPv6 address and prefix length, which Gson maps from ip and prefix_length and which
 * Android can pass as a Parcelable. writeToParcel writes ip and then prefixLength. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order, and both sides must
 * keep it.
 */
package com.dalratra.dalratra.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class IPv6 implements Parcelable {

    public static final Companion Companion = new Companion();

    @SerializedName("ip")
    @JsonOptional
    private String ip;
    @SerializedName("prefix_length")
    @JsonOptional
    private int prefixLength = 64;


    /**
     * Android looks up the static CREATOR field to rebuild instances. newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<IPv6> CREATOR= new Creator<IPv6>() {
        @Override
        public IPv6 createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            return new IPv6(in);
        }

        @Override
        public IPv6[] newArray(int size) {
            return new IPv6[size];
        }
    };

    public final String getIp() {
        return this.ip;
    }

    public final int getPrefixLength() {
        return this.prefixLength;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setPrefixLength(int prefixLength) {
        this.prefixLength = prefixLength;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.ip);
        dest.writeInt(this.prefixLength);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private IPv6() {
    }

    protected IPv6(Parcel in) {
        Intrinsics.checkNotNullParameter(in, "in");

        this.ip = in.readString();
        this.prefixLength = in.readInt();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
