/*
 * Parcelable time zone entry parsed from JSON, with optional country name and detail strings plus
 * required int offset and position. The Parcel constructor and writeToParcel share one field
 * order, and CREATOR rebuilds instances through that constructor.
 */
package com.dalratra.dalratra.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class TimeZoneModel implements Parcelable {
    public static final CREATOR CREATOR = new CREATOR();
    @JsonOptional
    @SerializedName("coutryName")
    private String countryName;
    @SerializedName("offset")
    private int offset;
    @SerializedName("position")
    private int position;
    @JsonOptional
    @SerializedName("timezoneDetail")
    private String timeZoneDetail;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor chains here before filling fields from the parcel.
     */
    public TimeZoneModel() {
    }

    /**
     * Reads in writeToParcel's order.
     */
    public TimeZoneModel(Parcel parcel) {
        this();
        this.countryName = parcel.readString();
        this.timeZoneDetail = parcel.readString();
        this.offset = parcel.readInt();
        this.position = parcel.readInt();
    }

    public final String getCountryName() {
        return this.countryName;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getTimeZoneDetail() {
        return this.timeZoneDetail;
    }

    public final void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public final void setTimeZoneDetail(String timeZoneDetail) {
        this.timeZoneDetail = timeZoneDetail;
    }

    /**
     * The order country, detail, offset, position must match the Parcel constructor; swapping two
     * writes would shift every later value read back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.countryName);
        parcel.writeString(this.timeZoneDetail);
        parcel.writeInt(this.offset);
        parcel.writeInt(this.position);
    }

    public static final class CREATOR implements Parcelable.Creator<TimeZoneModel> {
        @Override
        public TimeZoneModel[] newArray(int i) {
            return new TimeZoneModel[i];
        }

        private CREATOR() {
        }

        @Override
        public TimeZoneModel createFromParcel(Parcel parcel) {
            return new TimeZoneModel(parcel);
        }
    }
}
