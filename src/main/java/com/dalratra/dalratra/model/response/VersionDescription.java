/*
 * Holds current and latest version strings, which Gson fills from "current" and the optional
 * "latest". The class is Parcelable so the values can be passed between components. The parcel
 * holds curVersion then latestVersion, and the protected constructor reads them back in that
 * order, so both sides must change together.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VersionDescription implements Parcelable {
    public static final Companion Companion = new Companion(null);

    @JsonOptional
    @SerializedName("latest")
    private final String latestVersion;
    @SerializedName("current")
    private String curVersion;

    /**
     * Anonymous creator that delegates to the protected parcel constructor. Android looks it up by
     * the field name CREATOR.
     */
    public static final Parcelable.Creator<VersionDescription> CREATOR = new Parcelable.Creator<VersionDescription>() {
        @Override
        public VersionDescription createFromParcel(final Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            return new VersionDescription(in);
        }

        @Override
        public VersionDescription[] newArray(final int size) {
            return new VersionDescription[size];
        }
    };

    /**
     * readString returns null where null was written, so an absent latest version stays null after
     * a round trip.
     */
    protected VersionDescription(Parcel in) {
        Intrinsics.checkNotNullParameter(in, "in");
        curVersion = in.readString();
        latestVersion = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(curVersion);
        dest.writeString(latestVersion);
    }


    public final String getCurVersion() {
        return curVersion;
    }

    public final String getLatestVersion() {
        return latestVersion;
    }

    /**
     * latestVersion is final, so curVersion is the only value that can change after construction.
     */
    public final void setCurVersion(final String curVersion) {
        this.curVersion = curVersion;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
