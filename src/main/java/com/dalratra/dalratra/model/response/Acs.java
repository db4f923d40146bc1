/*
 * Parcelable switch-strategy settings: three strings and two longs, all optional in JSON. The
 * field-by-field constructor and writeToParcel use one shared order, and the Parcel constructor
 * reads in that order through it. Setters let callers edit any field before parcelling it again.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.Objects;

public final class Acs implements Parcelable {
    public static final CREATOR CREATOR = new CREATOR();
    @JsonOptional
    @SerializedName("begin_time")
    private String beginTime;
    @JsonOptional
    @SerializedName("end_time")
    private String endTime;
    @JsonOptional
    private long interval;
    @JsonOptional
    @SerializedName("switch_strategy")
    private String switchStrategy;
    /**
     * As a primitive long, an absent threshold reads 0, so 0 cannot be told apart from a missing
     * key.
     */
    @JsonOptional
    @SerializedName("traffic_threshold")
    private long trafficThreshold;

    @Override
    public int describeContents() {
        return 0;
    }

    public Acs(Parcel parcel) {
        // Arguments are evaluated left to right, matching writeToParcel's order. A null
        // switchStrategy in the parcel is restored as null.
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readLong());
    }

    /**
     * Copies arguments as given, with no checks; null strings are kept.
     */
    public Acs(String switchStrategy, String beginTime, String endTime, long interval, long trafficThreshold) {
        this.switchStrategy = switchStrategy;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.interval = interval;
        this.trafficThreshold = trafficThreshold;
    }

    public final String getBeginTime() {
        return this.beginTime;
    }

    public final String getEndTime() {
        return this.endTime;
    }

    public final long getInterval() {
        return this.interval;
    }

    public final String getSwitchStrategy() {
        return this.switchStrategy;
    }

    public final long getTrafficThreshold() {
        return this.trafficThreshold;
    }

    public final void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public final void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public final void setInterval(long interval) {
        this.interval = interval;
    }

    public final void setSwitchStrategy(String switchStrategy) {
        this.switchStrategy = switchStrategy;
    }

    public final void setTrafficThreshold(long trafficThreshold) {
        this.trafficThreshold = trafficThreshold;
    }

    /**
     * The order switchStrategy, beginTime, endTime, interval, trafficThreshold must match the
     * Parcel constructor's argument order; swapping interval and trafficThreshold here alone would
     * exchange their values on read.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.switchStrategy);
        parcel.writeString(this.beginTime);
        parcel.writeString(this.endTime);
        parcel.writeLong(this.interval);
        parcel.writeLong(this.trafficThreshold);
    }

    public static final class CREATOR implements Parcelable.Creator<Acs> {
        @Override
        public Acs[] newArray(int i) {
            return new Acs[i];
        }

        private CREATOR() {
        }

        @Override
        public Acs createFromParcel(Parcel parcel) {
            return new Acs(parcel);
        }
    }
}
