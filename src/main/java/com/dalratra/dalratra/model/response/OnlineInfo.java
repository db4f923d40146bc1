/*
 * Describes a connection's online state: whether it is the current connection, band, realtime
 * speed, traffic totals and online duration. It is read from JSON and carried through Android
 * Parcels. An empty constructor, a Parcel constructor used by CREATOR, and one that seeds zero
 * speed and traffic from a ConnectedNetwork provide the three entry points. The Parcel constructor
 * and writeToParcel share the order flag, speed, traffic, band, duration.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OnlineInfo implements Parcelable {

    public static final CREATOR CREATOR = new CREATOR(null);
    @JsonOptional
    @SerializedName("band")
    private String band;
    @SerializedName("current_connected")
    private boolean isCurrentConnected;
    /**
     * Boxed so a missing online_duration stays null instead of 0; getOnlineTime hides that
     * difference from callers.
     */
    @SerializedName("online_duration")
    private Long mOnlineTime;
    @JsonOptional
    @SerializedName("realtime_speed")
    private Speed realTimeSpeed;
    @SerializedName("traffic")
    private TrafficResponse traffic;

    public OnlineInfo() {
    }

    public OnlineInfo(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        this.isCurrentConnected = parcel.readByte() != 0;
        this.realTimeSpeed = (Speed) parcel.readParcelable(Speed.class.getClassLoader());
        this.traffic = (TrafficResponse) parcel.readParcelable(TrafficResponse.class.getClassLoader());
        this.band = parcel.readString();
        // writeValue tags the Long with its type, so readValue yields a Long or null. The
        // instanceof check maps anything else to null, which getOnlineTime then reports as 0.
        Object readValue = parcel.readValue(Long.TYPE.getClassLoader());
        this.mOnlineTime = readValue instanceof Long ? (Long) readValue : null;
    }

    /**
     * Marks the state as connected and gives getRealTimeSpeed and getTraffic non-null objects
     * holding zeros. band is copied from connectedNetwork when one is given and is null otherwise,
     * while mOnlineTime stays null.
     */
    public OnlineInfo(ConnectedNetwork connectedNetwork) {
        this();
        this.isCurrentConnected = true;
        Long zero = 0L;
        this.realTimeSpeed = new Speed(zero, zero);
        this.traffic = new TrafficResponse(zero, zero);
        this.band = connectedNetwork != null ? connectedNetwork.getBand() : null;
    }

    public final String getBand() {
        return this.band;
    }

    /**
     * Unboxes mOnlineTime with 0 for a missing value, for example JSON without online_duration
     * gives 0 and online_duration 1200 gives 1200.
     */
    public final long getOnlineTime() {
        Long onlineTime = this.mOnlineTime;
        if (onlineTime != null) {
            return onlineTime.longValue();
        }
        return 0L;
    }

    public final Speed getRealTimeSpeed() {
        return this.realTimeSpeed;
    }

    public final TrafficResponse getTraffic() {
        return this.traffic;
    }

    public final boolean isCurrentConnected() {
        return this.isCurrentConnected;
    }

    public final void setBand(String band) {
        this.band = band;
    }

    public final void setCurrentConnected(boolean isCurrentConnected) {
        this.isCurrentConnected = isCurrentConnected;
    }

    public final void setRealTimeSpeed(Speed speed) {
        this.realTimeSpeed = speed;
    }

    public final void setTraffic(TrafficResponse trafficResponse) {
        this.traffic = trafficResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeByte(this.isCurrentConnected ? (byte) 1 : (byte) 0);
        parcel.writeParcelable(this.realTimeSpeed, i);
        parcel.writeParcelable(this.traffic, i);
        parcel.writeString(this.band);
        parcel.writeValue(this.mOnlineTime);
    }

    /**
     * An instance is held in the public static field CREATOR, the name Android looks up when
     * recreating an OnlineInfo.
     */
    public static final class CREATOR implements Parcelable.Creator<OnlineInfo> {

        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override
        public OnlineInfo createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new OnlineInfo(parcel);
        }

        @Override
        public OnlineInfo[] newArray(int i) {
            return new OnlineInfo[i];
        }
    }
}
