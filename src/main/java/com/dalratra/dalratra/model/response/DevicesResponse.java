/*
 * Describes one client device on the network. It can be built by Gson from JSON, from a Station,
 * or from a Parcel, and it is passed between Android components as a Parcelable. The display
 * getters fall back among alias, name and MAC. The time getters turn missing values into 0, and
 * isTimeLimit checks the time limit list. equals and hashCode rest on the MAC alone, so devices
 * with the same MAC collide in sets and maps. writeToParcel and the Parcel constructor share one
 * field order. parentControl, speedLimit and timeLimit are not in that order, so they come back
 * null after a round trip.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DevicesResponse implements Parcelable {
    /**
     * Android reads this static field by the name CREATOR to rebuild instances from a parcel.
     */
    public static final CREATOR CREATOR = new CREATOR(null);
    @JsonOptional
    @SerializedName("parent_control")
    private ParentControl parentControl;
    @SerializedName("mac")
    private String mac;
    @SerializedName("connected_network")
    private ConnectedNetwork mConnectedNetwork;
    /**
     * Marked transient, so Gson skips it and it holds only what setBlackList stores. Unlike the
     * JSON fields, it is still carried in the parcel as one byte.
     */
    private transient boolean isBlackList;
    /**
     * Also transient and set only through setSelected. It is parceled as the last byte.
     */
    private transient boolean isSelected;
    @JsonOptional
    @SerializedName("name")
    private String mName;
    @JsonOptional
    @SerializedName("speed_limit")
    private SpeedLimit speedLimit;
    @JsonOptional
    @SerializedName("time_limit")
    private ArrayList<TimeLimit> timeLimit;
    @JsonOptional
    @SerializedName("alias")
    private String mAlias;
    @JsonOptional
    @SerializedName("connected_time")
    private Long mConnectedTime;
    @JsonOptional
    @SerializedName("ip")
    private String ip;
    @JsonOptional
    @SerializedName("offline_time")
    private Long mOfflineTime;
    @JsonOptional
    @SerializedName("online_info")
    private OnlineInfo onlineInfo;
    @JsonOptional
    @SerializedName("access_node")
    private Router accessNode;

    public DevicesResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final Router getAccessNode() {
        return this.accessNode;
    }

    public final String getAlias() {
        // Prefers the alias, then the name, then the MAC, checking each with StringUtils.isEmpty.
        // For example, an empty alias with name "Laptop" gives "Laptop", and with both empty the
        // MAC is returned.
        return StringUtils.isEmpty(mAlias) ? (StringUtils.isEmpty(mName) ? mac : mName) : mAlias;
    }

    public final long getConnectedTime() {
        Long connectedTime = this.mConnectedTime;
        // A missing connected_time yields 0 instead of null, so callers always get a number.
        return connectedTime != null ? connectedTime : 0L;
    }

    public final String getIp() {
        return ip;
    }

    public final ConnectedNetwork getMConnectedNetwork() {
        return mConnectedNetwork;
    }

    public final String getMac() {
        return mac;
    }

    public final String getName() {
        // Same fallback as getAlias with name and alias swapped: name first, then alias, then MAC.
        return StringUtils.isEmpty(mName) ? (StringUtils.isEmpty(mAlias) ? mac : mAlias) : mName;
    }

    public final long getOfflineTime() {
        Long offlineTime = this.mOfflineTime;
        // A missing offline_time likewise yields 0.
        return offlineTime != null ? offlineTime : 0L;
    }

    public final OnlineInfo getOnlineInfo() {
        return onlineInfo;
    }

    public final ParentControl getParentControl() {
        return parentControl;
    }

    public final SpeedLimit getSpeedLimit() {
        return speedLimit;
    }

    public final ArrayList<TimeLimit> getTimeLimit() {
        return timeLimit;
    }

    public final boolean isBlackList() {
        return isBlackList;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    /**
     * True only when the list exists, is not empty and at least one entry reports isEnabled. The
     * loop stops at the first enabled entry, so a list of three with the second enabled returns
     * true after two checks.
     */
    public final boolean isTimeLimit() {
        boolean hasEnabled;
        ArrayList<TimeLimit> arrayList = timeLimit;
        if (arrayList != null) {
            Intrinsics.checkNotNull(arrayList);
            if (arrayList.size() > 0) {
                ArrayList<TimeLimit> limitList = timeLimit;
                Intrinsics.checkNotNull(limitList);
                Iterator<TimeLimit> it = limitList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        hasEnabled = false;
                        break;
                    }
                    if (it.next().isEnabled()) {
                        hasEnabled = true;
                        break;
                    }
                }
                if (hasEnabled) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void setAccessNode(Router accessNode) {
        this.accessNode = accessNode;
    }

    public final void setBlackList(boolean isBlackList) {
        this.isBlackList = isBlackList;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setMConnectedNetwork(ConnectedNetwork mConnectedNetwork) {
        this.mConnectedNetwork = mConnectedNetwork;
    }

    public final void setMac(String mac) {
        this.mac = mac;
    }

    public final void setOnlineInfo(OnlineInfo onlineInfo) {
        this.onlineInfo = onlineInfo;
    }

    public final void setParentControl(ParentControl parentControl) {
        this.parentControl = parentControl;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public final void setSpeedLimit(SpeedLimit speedLimit) {
        this.speedLimit = speedLimit;
    }

    public final void setTimeLimit(ArrayList<TimeLimit> timeLimit) {
        this.timeLimit = timeLimit;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Write order is mac, ip, name, alias, connected time, network, offline time, online info,
        // access node, then the two flag bytes. The Parcel constructor reads in exactly this
        // order.
        parcel.writeString(mac);
        parcel.writeString(ip);
        parcel.writeString(mName);
        parcel.writeString(mAlias);
        // writeValue tags the Long, so a null time stays null when read back.
        parcel.writeValue(mConnectedTime);
        parcel.writeParcelable(mConnectedNetwork, flags);
        parcel.writeValue(mOfflineTime);
        parcel.writeParcelable(onlineInfo, flags);
        parcel.writeParcelable(accessNode, flags);
        // Each boolean goes as one byte, 1 for true and 0 for false.
        parcel.writeByte(isBlackList ? (byte) 1 : 0);
        parcel.writeByte(isSelected ? (byte) 1 : 0);
    }

    public static final class CREATOR implements Parcelable.Creator<DevicesResponse> {
        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override
        public DevicesResponse createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new DevicesResponse(parcel);
        }

        @Override
        public DevicesResponse[] newArray(int size) {
            return new DevicesResponse[size];
        }
    }

    // Two devices are equal when their MAC addresses match
    @Override
    public boolean equals(Object obj) {
        String ownMac = mac;
        DevicesResponse devicesResponse = obj instanceof DevicesResponse ? (DevicesResponse) obj : null;
        String otherMac = devicesResponse != null ? devicesResponse.mac : null;
        return Intrinsics.areEqual(ownMac, otherMac);
    }

    @Override
    public int hashCode() {
        // Derived from the MAC only, to match equals. A null MAC hashes to 0.
        return mac != null ? mac.hashCode() : 0;
    }

    public DevicesResponse(Parcel parcel) {
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        mac = parcel.readString();
        ip = parcel.readString();
        mName = parcel.readString();
        mAlias = parcel.readString();
        // readValue returns null for a value written as null. The instanceof check maps that, or
        // any non-Long, to a null field, which getConnectedTime then reports as 0.
        Object connectedTimeValue = parcel.readValue(Long.TYPE.getClassLoader());
        mConnectedTime = connectedTimeValue instanceof Long ? (Long) connectedTimeValue : null;
        mConnectedNetwork = (ConnectedNetwork) parcel.readParcelable(ConnectedNetwork.class.getClassLoader());
        Object offlineTimeValue = parcel.readValue(Long.TYPE.getClassLoader());
        mOfflineTime = offlineTimeValue instanceof Long ? (Long) offlineTimeValue : null;
        onlineInfo = (OnlineInfo) parcel.readParcelable(OnlineInfo.class.getClassLoader());
        accessNode = (Router) parcel.readParcelable(Router.class.getClassLoader());
        boolean selected = false;
        // Any nonzero byte counts as true. The black list byte comes before the selected byte, as
        // they were written.
        isBlackList = parcel.readByte() != 0;
        if (parcel.readByte() != 0) {
            selected = true;
        }
        isSelected = selected;
    }

    public DevicesResponse(Station station) {
        this();
        String name;
        // A null station leaves mac, ip and name null. The fields not copied here keep their null
        // or false defaults.
        mac = station != null ? station.getMac() : null;
        ip = station != null ? station.getIp() : null;
        if (station != null) {
            name = station.getName();
        } else {
            name = null;
        }
        mName = name;
        // onlineInfo is always created here. It wraps the station's connected network, or null
        // when there is no station.
        OnlineInfo stationOnlineInfo = new OnlineInfo(station != null ? station.getConnectedNetwork() : null);
        this.onlineInfo = stationOnlineInfo;
    }
}
