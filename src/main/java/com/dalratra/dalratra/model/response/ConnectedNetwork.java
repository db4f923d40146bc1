/*
 * Describes the network a device is connected to by SSID, band, type and guest id. It is filled
 * from JSON and passed between components as a Parcelable. The four strings are written and read
 * in one fixed order: ssid, band, type, guest_id. CREATOR hands the parcel to the Parcel
 * constructor. All fields are final, so a changed value needs a new instance. Companion has no
 * members and is created once as a static field.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectedNetwork implements Parcelable {
    public static final Companion Companion = new Companion(null);
    /**
     * Rebuilds instances through the Parcel constructor. Android finds it by the field name
     * CREATOR.
     */
    public static final Parcelable.Creator<ConnectedNetwork> CREATOR = new Parcelable.Creator<ConnectedNetwork>() {
        @Override
        public ConnectedNetwork createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new ConnectedNetwork(source);
        }

        @Override
        public ConnectedNetwork[] newArray(int size) {
            return new ConnectedNetwork[size];
        }
    };
    @JsonOptional
    private final String band;
    @JsonOptional
    private final String guest_id;
    @JsonOptional
    private final String ssid;
    private final String type;

    public ConnectedNetwork(String ssid, String band, String type, String guest_id) {
        this.ssid = ssid;
        this.band = band;
        this.type = type;
        this.guest_id = guest_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getBand() {
        return this.band;
    }

    public final String getGuest_id() {
        return this.guest_id;
    }

    public final String getSsid() {
        return this.ssid;
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // This order must match the reads in the Parcel constructor, because a parcel carries no
        // field names.
        dest.writeString(this.ssid);
        dest.writeString(this.band);
        dest.writeString(this.type);
        dest.writeString(this.guest_id);
    }

    public ConnectedNetwork(Parcel source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.ssid = source.readString();
        this.band = source.readString();
        this.type = source.readString();
        this.guest_id = source.readString();
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
