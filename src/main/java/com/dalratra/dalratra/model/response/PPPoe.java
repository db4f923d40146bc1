/*
 * Holds account credentials with an optional DNS list and VLAN entries, read from JSON and moved
 * through Android Parcels. account and password are fixed once constructed. dns and vlan have no
 * setters, so only Gson or the Parcel constructor fill them. CREATOR builds instances through the
 * Parcel constructor.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PPPoe implements Parcelable {

    public static final CREATOR CREATOR = new CREATOR(null);

    @SerializedName("account")
    private final String account;
    @JsonOptional
    @SerializedName("dns")
    private String[] dns;
    @SerializedName("password")
    private final String password;
    @JsonOptional
    @SerializedName("vlan")
    private ArrayList<VLAN> vlan;

    /**
     * Neither argument is null-checked, and dns and vlan start null.
     */
    public PPPoe(String account, String password) {
        this.account = account;
        this.password = password;
    }

    /**
     * Reads account, password, dns and vlan, matching writeToParcel.
     */
    public PPPoe(Parcel parcel) {
        // Java evaluates the two readString calls left to right, so the first string becomes
        // account and the second becomes password, matching the write order.
        this(parcel.readString(), parcel.readString());
        this.dns = parcel.createStringArray();
        this.vlan = parcel.createTypedArrayList(VLAN.CREATOR);
    }

    public final String getAccount() {
        return this.account;
    }

    public final String[] getDns() {
        return this.dns;
    }

    public final String getPassword() {
        return this.password;
    }

    public final ArrayList<VLAN> getVlan() {
        return this.vlan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.account);
        parcel.writeString(this.password);
        parcel.writeStringArray(this.dns);
        // writeTypedList writes a null vlan list as a marker that createTypedArrayList turns back
        // into null.
        parcel.writeTypedList(this.vlan);
    }

    /**
     * Held in the static field CREATOR, the name Android looks up to recreate a PPPoe from a
     * Parcel.
     */
    public static final class CREATOR implements Parcelable.Creator<PPPoe> {

        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override
        public PPPoe createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new PPPoe(parcel);
        }

        @Override
        public PPPoe[] newArray(int i) {
            return new PPPoe[i];
        }
    }
}
