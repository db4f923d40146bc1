/*
 * Holds an IPv4-style network configuration as plain strings: ip, mask, gateway and a DNS array,
 * all optional in JSON. It can be built in code from an ip or recreated from a Parcel through
 * CREATOR. The Parcel constructor reads ip, mask, gateway and dns in the order writeToParcel
 * writes them.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NetInfoResponse implements Parcelable {

    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator<NetInfoResponse> CREATOR = new Parcelable.Creator<NetInfoResponse>() {
        @Override
        public NetInfoResponse createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            return new NetInfoResponse(in);
        }

        @Override
        public NetInfoResponse[] newArray(int size) {
            return new NetInfoResponse[size];
        }
    };

    @JsonOptional
    @SerializedName("dns")
    private String[] dns;
    @JsonOptional
    @SerializedName("gateway")
    private String gateway;
    @JsonOptional
    @SerializedName("ip")
    private String ip;
    @JsonOptional
    @SerializedName("mask")
    private String mask;

    /**
     * Sets only ip, which is not null-checked here; mask, gateway and dns stay null until the
     * setters run.
     */
    public NetInfoResponse(String ip) {
        this.ip = ip;
    }

    /**
     * The order ip, mask, gateway, dns must stay identical to writeToParcel, or each field
     * receives its neighbour's value.
     */
    public NetInfoResponse(Parcel in) {
        this.ip = in.readString();
        this.mask = in.readString();
        this.gateway = in.readString();
        this.dns = in.createStringArray();
    }

    public final String[] getDns() {
        return dns;
    }

    public final String getGateway() {
        return gateway;
    }

    public final String getIp() {
        return ip;
    }

    public final String getMask() {
        return mask;
    }

    public final void setDns(String[] dns) {
        this.dns = dns;
    }

    public final void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setMask(String mask) {
        this.mask = mask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.ip);
        dest.writeString(this.mask);
        dest.writeString(this.gateway);
        // writeStringArray accepts a null dns and createStringArray turns it back into null.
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
