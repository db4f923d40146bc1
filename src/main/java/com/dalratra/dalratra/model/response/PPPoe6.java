/*
 * Holds IPv6 account settings: account, password, an optional IPv6 DNS list and a flag for sharing
 * the IPv4 credentials. Read from JSON and moved through Android Parcels, it keeps account,
 * password and the flag fixed after construction. Only Gson or the Parcel constructor set dns. The
 * Parcel constructor and writeToParcel agree on the order account, flag byte, password, dns.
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

public final class PPPoe6 implements Parcelable {

    public static final CREATOR CREATOR = new CREATOR(null);

    @SerializedName("account")
    private final String account;
    @JsonOptional
    @SerializedName("dns")
    private ArrayList<IPv6> dns;
    /**
     * A primitive boolean, so a JSON object without share_ipv4_credentials leaves it false.
     */
    @JsonOptional
    @SerializedName("share_ipv4_credentials")
    private final boolean shareIPv4Credentials;
    @SerializedName("password")
    private final String password;

    public PPPoe6(String account, boolean shareIPv4Credentials, String password) {
        this.account = account;
        this.shareIPv4Credentials = shareIPv4Credentials;
        this.password = password;
    }

    // Default-arguments constructor: bit 2 of the mask selects the default for shareIPv4Credentials
    public PPPoe6(String account, boolean shareIPv4Credentials, String password, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // With mask 2 the flag becomes false whatever boolean was passed, while mask 0 or 1 keeps
        // the given value because 1 & 2 is 0.
        this(account, (mask & 2) != 0 ? false : shareIPv4Credentials, password);
    }

    public PPPoe6(Parcel parcel) {
        // Arguments are evaluated left to right, so account, then the flag byte, then password are
        // read in writeToParcel's order. dns is read after the delegated constructor returns.
        this(parcel.readString(), parcel.readByte() != 0, parcel.readString());
        this.dns = parcel.createTypedArrayList(IPv6.CREATOR);
    }

    public final String getAccount() {
        return this.account;
    }

    public final ArrayList<IPv6> getDns() {
        return this.dns;
    }

    public final String getPassword() {
        return this.password;
    }

    public final boolean getShareIPv4Credentials() {
        return this.shareIPv4Credentials;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.account);
        // The flag is stored as one byte, and the reading side treats any non-zero byte as true.
        parcel.writeByte(this.shareIPv4Credentials ? (byte) 1 : (byte) 0);
        parcel.writeString(this.password);
        parcel.writeTypedList(this.dns);
    }

    public static final class CREATOR implements Parcelable.Creator<PPPoe6> {

        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override
        public PPPoe6 createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new PPPoe6(parcel);
        }

        @Override
        public PPPoe6[] newArray(int i) {
            return new PPPoe6[i];
        }
    }
}
