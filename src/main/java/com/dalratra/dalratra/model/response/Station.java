/*
 * Describes one station entry read from JSON and carries it as a Parcelable. The parcel
 * constructor reads meshId, mac, name, ip and connectedNetwork in the order writeToParcel writes
 * them. It passes them to the field constructor, whose parameters follow that same order. Only
 * name can change after construction.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Station implements Parcelable {
    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
        public Station createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "source");
            return new Station(parcel);
        }

        public Station[] newArray(int i) {
            return new Station[i];
        }
    };
    private final String mac;
    @JsonOptional
    @SerializedName("mesh_id")
    private final String meshId;
    private String name;
    @SerializedName("connected_network")
    private final ConnectedNetwork connectedNetwork;
    @JsonOptional
    private final String ip;

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getMeshId() {
        return this.meshId;
    }

    public final String getMac() {
        return this.mac;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final String getIp() {
        return this.ip;
    }

    public final ConnectedNetwork getConnectedNetwork() {
        return this.connectedNetwork;
    }

    public Station(Parcel parcel) {
        // Arguments are evaluated left to right, so each read lines up with its parameter. Fields
        // are declared with mac first, but the parcel and the parameters both put meshId first.
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), (ConnectedNetwork) parcel.readParcelable(ConnectedNetwork.class.getClassLoader()));
    }

    public Station(String meshId, String mac, String name, String ip, ConnectedNetwork connectedNetwork) {
        this.meshId = meshId;
        this.mac = mac;
        this.name = name;
        this.ip = ip;
        this.connectedNetwork = connectedNetwork;
    }

    /**
     * Rejects a null destination, then writes in the order the parcel constructor reads.
     */
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.meshId);
        parcel.writeString(this.mac);
        parcel.writeString(this.name);
        parcel.writeString(this.ip);
        parcel.writeParcelable(this.connectedNetwork, i);
    }

    public static final class Companion {
        private Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
