package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * DHCP server settings: address range, lease time, optional domain and network info.
 */
public final class DhcpServer implements Parcelable {
    public static final Parcelable.Creator<DhcpServer> CREATOR = new DhcpServer.Creator();
    @JsonOptional
    @SerializedName("domain")
    private String domain;
    @SerializedName("ip_end")
    private final String ipEnd;
    @SerializedName("ip_start")
    private final String ipStart;
    @SerializedName("lease")
    private Long leaseTime;
    @JsonOptional
    @SerializedName("netinfo")
    private final NetInfoResponse netInfoResponse;

    /**
     * ipStart, ipEnd and netInfoResponse are passed to the check routine by name. leaseTime is not
     * checked and may be null.
     */
    public DhcpServer(String ipStart, String ipEnd, Long leaseTime, NetInfoResponse netInfoResponse) {
        Intrinsics.checkNotNullParameter(ipStart, "ipStart");
        Intrinsics.checkNotNullParameter(ipEnd, "ipEnd");
        Intrinsics.checkNotNullParameter(netInfoResponse, "netInfoResponse");
        this.ipStart = ipStart;
        this.ipEnd = ipEnd;
        this.leaseTime = leaseTime;
        this.netInfoResponse = netInfoResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getDomain() {
        return this.domain;
    }

    public final String getIpEnd() {
        return this.ipEnd;
    }

    public final String getIpStart() {
        return this.ipStart;
    }

    public final Long getLeaseTime() {
        return this.leaseTime;
    }

    public final NetInfoResponse getNetInfoResponse() {
        return this.netInfoResponse;
    }

    public final void setLeaseTime(Long leaseTime) {
        this.leaseTime = leaseTime;
    }

    /**
     * Used by the parcel reader when no netinfo was written; netInfoResponse stays null.
     */
    private DhcpServer(String ipStart, String ipEnd, Long leaseTime) {
        Intrinsics.checkNotNullParameter(ipStart, "ipStart");
        Intrinsics.checkNotNullParameter(ipEnd, "ipEnd");
        this.ipStart = ipStart;
        this.ipEnd = ipEnd;
        this.leaseTime = leaseTime;
        this.netInfoResponse = null;
    }

    /**
     * Write order is ipStart, ipEnd, lease flag, optional lease, netinfo flag, then the optional
     * inline netinfo. domain is not written.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.ipStart);
        out.writeString(this.ipEnd);
        Long leaseTime = this.leaseTime;
        // A leading 0/1 flag marks whether a lease time follows
        if (leaseTime == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeLong(leaseTime.longValue());
        }
        // Network info is written inline, with no class header, so the reader must call
        // NetInfoResponse.CREATOR directly rather than readParcelable. A 0/1 flag marks whether it follows.
        NetInfoResponse netInfoResponse = this.netInfoResponse;
        if (netInfoResponse == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            netInfoResponse.writeToParcel(out, flags);
        }
    }

    public static final class Creator implements Parcelable.Creator<DhcpServer> {
        @Override
        public final DhcpServer createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The reads happen in write order. A flag of 0 means no long (or no netinfo) follows,
            // and the lease (or netinfo) stays null.
            String ipStart = parcel.readString();
            String ipEnd = parcel.readString();
            Long leaseTime = parcel.readInt() == 0 ? null : Long.valueOf(parcel.readLong());
            return parcel.readInt() == 0 ? new DhcpServer(ipStart, ipEnd, leaseTime) : new DhcpServer(ipStart, ipEnd, leaseTime, NetInfoResponse.CREATOR.createFromParcel(parcel));
        }

        @Override
        public final DhcpServer[] newArray(int i) {
            return new DhcpServer[i];
        }
    }
}
