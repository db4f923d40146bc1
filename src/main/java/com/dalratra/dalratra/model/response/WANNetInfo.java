/*
 * IPv4 WAN settings parsed by Gson: a type string plus optional static, PPPoE and DHCP configs,
 * network info and a VLAN list, all carried through Android parcels. The isAuto, isDhcp, isPppoe
 * and isStatic checks compare mType with fixed literals. Callers can change the type and the PPPoE
 * config in place. writeToParcel and Creator.createFromParcel share one field order, which begins
 * with a marker int.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class WANNetInfo implements Parcelable {
    public static final Parcelable.Creator<WANNetInfo> CREATOR = new WANNetInfo.Creator();
    @SerializedName("type")
    private String mType;
    @SerializedName("static")
    @JsonOptional
    private StaticConfig staticConfig;
    @SerializedName("pppoe")
    @JsonOptional
    private PPPoe pppoe;
    @SerializedName("netinfo")
    @JsonOptional
    private NetInfoResponse netInfoResponse;
    @SerializedName("dhcp")
    @JsonOptional
    private Dhcp dhcp;
    @JsonOptional
    private ArrayList<VLAN> vlan;

    public WANNetInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final Dhcp getDhcp() {
        return this.dhcp;
    }

    public final String getMType() {
        return this.mType;
    }

    public final NetInfoResponse getNetInfoResponse() {
        return this.netInfoResponse;
    }

    public final PPPoe getPppoe() {
        return this.pppoe;
    }

    public final StaticConfig getStaticConfig() {
        return this.staticConfig;
    }

    public final ArrayList<VLAN> getVlan() {
        return this.vlan;
    }

    public final boolean isAuto() {
        // areEqual accepts a null mType, and then all four type checks return false. The
        // comparison is case-sensitive, so a value such as "AUTO" matches none of them.
        return Intrinsics.areEqual("auto", this.mType);
    }

    public final boolean isDhcp() {
        return Intrinsics.areEqual("dhcp", this.mType);
    }

    public final boolean isPppoe() {
        return Intrinsics.areEqual("pppoe", this.mType);
    }

    public final boolean isStatic() {
        return Intrinsics.areEqual("static", this.mType);
    }

    /**
     * Accepts null, unlike setType, which throws on a null argument.
     */
    public final void setMType(final String mType) {
        this.mType = mType;
    }

    public final void setPppoe(final PPPoe pppoe) {
        this.pppoe = pppoe;
    }

    public final void setType(final String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        this.mType = type;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // A marker int, then every field. createFromParcel reads them back in this order, so both
        // sides must stay in step.
        out.writeInt(1);
        out.writeString(this.mType);
        // writeParcelable records the class name before the object and accepts null, so each
        // optional config can be missing. readParcelable then needs a class loader that can find
        // that class.
        out.writeParcelable(this.staticConfig, flags);
        out.writeParcelable(this.pppoe, flags);
        out.writeParcelable(this.netInfoResponse, flags);
        out.writeParcelable(this.dhcp, flags);
        // writeTypedList writes a length of -1 for a null list. createTypedArrayList turns that
        // back into null rather than an empty list.
        out.writeTypedList(this.vlan);
    }

    public static final class Creator implements Parcelable.Creator<WANNetInfo> {
        @Override
        public final WANNetInfo createFromParcel(final Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Discards the marker int that writeToParcel writes first.
            parcel.readInt();
            WANNetInfo info = new WANNetInfo();
            info.mType = parcel.readString();
            info.staticConfig = parcel.readParcelable(StaticConfig.class.getClassLoader());
            info.pppoe = parcel.readParcelable(PPPoe.class.getClassLoader());
            info.netInfoResponse = parcel.readParcelable(NetInfoResponse.class.getClassLoader());
            info.dhcp = parcel.readParcelable(Dhcp.class.getClassLoader());
            info.vlan = parcel.createTypedArrayList(VLAN.CREATOR);
            return info;
        }

        @Override
        public final WANNetInfo[] newArray(final int n) {
            return new WANNetInfo[n];
        }
    }
}
