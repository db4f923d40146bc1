/*
 * Holds optional upload and download values from the JSON keys up and down and carries them as a
 * Parcelable. The getters turn a missing value into 0, while isLimited reads the raw fields
 * directly. Each value is parceled with writeValue so that null survives the trip, and
 * readLongValue reads the values back in the same up-then-down order.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Speed implements Parcelable {
    /**
     * Nested creator type held in a field of the same name, which is what the framework looks up
     * when unparceling.
     */
    public static final CREATOR CREATOR = new CREATOR(null);
    @JsonOptional
    @SerializedName("up")
    private final Long mUp;
    @JsonOptional
    @SerializedName("down")
    private final Long mDown;

    @Override
    public int describeContents() {
        return 0;
    }

    public final long getDown() {
        Long l = this.mDown;
        return l == null ? 0L : l.longValue();
    }

    public final long getUp() {
        Long l = this.mUp;
        return l == null ? 0L : l.longValue();
    }

    /**
     * True when either value is above zero: up 0 with down 500 gives true, both 0 gives false. mUp
     * must be non-null. mDown is checked only when up is 0 or less, so up 100 returns true even
     * with down absent.
     */
    public final boolean isLimited() {
        Long up = this.mUp;
        Intrinsics.checkNotNull(up);
        if (up.longValue() <= 0) {
            Long down = this.mDown;
            Intrinsics.checkNotNull(down);
            if (down.longValue() <= 0) {
                return false;
            }
        }
        return true;
    }

    public Speed(Parcel parcel) {
        // Java evaluates the two arguments left to right, so the first read becomes up and the
        // second becomes down, matching writeToParcel.
        this(Speed.readLongValue(parcel), Speed.readLongValue(parcel));
    }


    public Speed(Long mUp, Long mDown) {
        this.mUp = mUp;
        this.mDown = mDown;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeValue(this.mUp);
        parcel.writeValue(this.mDown);
    }

    /**
     * Returns the stored Long, or null for a written null or any value that is not a Long.
     */
    private static final Long readLongValue(Parcel parcel) {
        Long l;
        Object readValue = parcel.readValue(Long.TYPE.getClassLoader());
        if (readValue instanceof Long) {
            l= (Long) readValue;
        } else {
            l = null;
        }
        return l;
    }

    public static final class CREATOR implements Parcelable.Creator<Speed> {
        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override
        public Speed createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new Speed(parcel);
        }

        @Override
        public Speed[] newArray(int i) {
            return new Speed[i];
        }
    }

}
