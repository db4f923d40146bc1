/*
 * Holds upload and download counters that Gson reads from "ul" and "dl", and carries them as a
 * Parcelable. Both counters stay nullable inside the object. The getters turn a missing value into
 * 0, while the parcel keeps the raw boxed values so a null survives a round trip.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TrafficResponse implements Parcelable {
    /**
     * Android finds the parcel factory through this static field named CREATOR. The marker
     * constructor only delegates to the private one.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    @SerializedName("ul")
    private Long mUpLoad;
    @SerializedName("dl")
    private Long mDownLoad;

    public TrafficResponse() {
    }

    public TrafficResponse(final Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // writeValue tags each Long with its type and writes a separate marker for null, so
        // readValue gives back a Long or null. Any other type also becomes null. Upload must be
        // read before download to match writeToParcel.
        Object value = parcel.readValue(long.class.getClassLoader());
        mUpLoad = (value instanceof Long) ? (Long) value : null;
        value = parcel.readValue(long.class.getClassLoader());
        mDownLoad = (value instanceof Long) ? (Long) value : null;
    }

    public TrafficResponse(Long upload, Long download) {
        this.mUpLoad = upload;
        this.mDownLoad = download;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final long getUpload() {
        // A missing counter reads as 0. For example, {"ul":1024} gives getUpload 1024 and
        // getDownLoad 0.
        return mUpLoad != null ? mUpLoad.longValue() : 0;
    }

    public final long getDownLoad() {
        return mDownLoad != null ? mDownLoad.longValue() : 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeValue(mUpLoad);
        parcel.writeValue(mDownLoad);
    }

    public static final class CREATOR implements Creator<TrafficResponse> {

        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public TrafficResponse createFromParcel(final Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new TrafficResponse(parcel);
        }

        @Override
        public TrafficResponse[] newArray(final int i) {
            return new TrafficResponse[i];
        }
    }
}
