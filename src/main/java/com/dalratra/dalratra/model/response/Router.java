/*
 * Holds one router node parsed by Gson from JSON and carries it between Android components as a
 * Parcelable. Gson fills the annotated fields by their JSON keys. The parcel constructor and
 * writeToParcel copy all fourteen fields in one fixed order that both sides must share, including
 * the transient linkWithGateway that Gson skips. The getters turn optional values into plain
 * answers: a missing gateway flag reads as false, status is matched against two fixed strings, and
 * the strongest neighbor signal is computed on each call.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Router implements Parcelable {
    public static final Companion Companion = new Companion(null);
    /**
     * The framework uses this to rebuild a Router from a parcel, and it rejects a null parcel
     * before reading; newArray only allocates an empty array of the requested length.
     */
    public static final Parcelable.Creator<Router> CREATOR = new Parcelable.Creator<Router>() {
        public Router createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "in");
            return new Router(parcel);
        }

        public Router[] newArray(int i) {
            return new Router[i];
        }
    };
    @SerializedName("sn")
    private final String sn;
    @JsonOptional
    @SerializedName("neighbors")
    private final List<NeighborNode> neighbors;
    @JsonOptional
    @SerializedName("stations")
    private final List<Station> stations;
    @JsonOptional
    @SerializedName("is_gw")
    private Boolean mIsGwRouter;
    @JsonOptional
    @SerializedName("name")
    private String name;
    @JsonOptional
    @SerializedName("mac")
    private MacResponse mac;
    @JsonOptional
    @SerializedName("model")
    private final ModelResponse model;
    @JsonOptional
    @SerializedName("status")
    private String status;
    @JsonOptional
    @SerializedName("lan")
    private final NetInfoResponse lan;
    /**
     * Marked transient so Gson neither reads nor writes it. It is set only by setLinkWithGateway
     * or the parcel constructor, yet it still survives a parcel round trip because writeToParcel
     * includes it.
     */
    private transient int linkWithGateway;
    @JsonOptional
    @SerializedName("owner")
    private final String owner;
    @SerializedName("progress")
    private int progress;
    @JsonOptional
    @SerializedName("version")
    private final VersionDescription version;
    @JsonOptional
    @SerializedName("mesh_id")
    private final String meshId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving or adding a read on one
     * side without the other shifts every later value into the wrong field.
     */
    protected Router(Parcel parcel) {
        Boolean bool;
        Intrinsics.checkNotNullParameter(parcel, "in");
        this.status = "online";
        this.sn = parcel.readString();
        this.name = parcel.readString();
        this.owner = parcel.readString();
        this.mac = (MacResponse) parcel.readParcelable(MacResponse.class.getClassLoader());
        this.model = (ModelResponse) parcel.readParcelable(ModelResponse.class.getClassLoader());
        this.version = (VersionDescription) parcel.readParcelable(VersionDescription.class.getClassLoader());
        this.meshId = parcel.readString();
        byte readByte = parcel.readByte();
        // Byte 0 restores null and only 1 restores true; 2, and any other byte, gives false.
        if (readByte == ((byte) 0)) {
            bool = null;
        } else {
            bool = Boolean.valueOf(readByte == ((byte) 1));
        }
        this.mIsGwRouter = bool;
        this.status = parcel.readString();
        this.lan = (NetInfoResponse) parcel.readParcelable(NetInfoResponse.class.getClassLoader());
        this.neighbors = parcel.createTypedArrayList(NeighborNode.CREATOR);
        this.stations = parcel.createTypedArrayList(Station.CREATOR);
        this.linkWithGateway = parcel.readInt();
        this.progress = parcel.readInt();
    }

    /**
     * A null flag counts as false, so callers cannot tell an absent flag from a false one. Once
     * setGwRouter has run, the flag of this instance is never null again.
     */
    public final boolean isGwRouter() {
        Boolean bool = this.mIsGwRouter;
        if (bool == null) {
            return false;
        }
        Intrinsics.checkNotNull(bool);
        return bool.booleanValue();
    }

    public final void setGwRouter(boolean z) {
        this.mIsGwRouter = Boolean.valueOf(z);
    }

    public final String getOwner() {
        return this.owner;
    }

    public final MacResponse getMac() {
        return this.mac;
    }

    public final void setMac(MacResponse macResponse) {
        this.mac = macResponse;
    }

    public final ModelResponse getModel() {
        return this.model;
    }

    public final String getName() {
        return this.name;
    }

    public final VersionDescription getVersion() {
        return this.version;
    }

    /**
     * Exact, case-sensitive match on status; a null status, or any other string, makes both
     * isOnline and isOffline false.
     */
    public final boolean isOnline() {
        return Intrinsics.areEqual("online", this.status);
    }

    public final boolean isOffline() {
        return Intrinsics.areEqual("offline", this.status);
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final String getSn() {
        return this.sn;
    }

    public final List<NeighborNode> getNeighbors() {
        return this.neighbors;
    }

    public final List<Station> getStations() {
        return this.stations;
    }

    /**
     * Scans every neighbor and keeps the largest rssi: for neighbors at -70, -55 and -80 the
     * result is -55. With null or empty neighbors the loop is skipped and Integer.MIN_VALUE comes
     * back, never null.
     */
    public final Integer getBestRssi() {
        int i = Integer.MIN_VALUE;
        List<NeighborNode> list = this.neighbors;
        if (list != null && list.size() > 0) {
            int size = this.neighbors.size();
            for (int i2 = 0; i2 < size; i2++) {
                if (this.neighbors.get(i2).getRssi() > i) {
                    i = this.neighbors.get(i2).getRssi();
                }
            }
        }
        return Integer.valueOf(i);
    }

    public final void setLinkWithGateway(int i) {
        this.linkWithGateway = i;
    }

    public final String getMeshId() {
        return this.meshId;
    }

    public final NetInfoResponse getLan() {
        return this.lan;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String str) {
        this.status = str;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final void setProgress(int i) {
        this.progress = i;
    }

    public final int getLinkWithGateway() {
        return this.linkWithGateway;
    }

    /**
     * Write order must stay identical to the read order in the parcel constructor. The gateway
     * flag is packed into one byte as noted below.
     */
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeString(this.sn);
        parcel.writeString(this.name);
        parcel.writeString(this.owner);
        parcel.writeParcelable(this.mac, i);
        parcel.writeParcelable(this.model, i);
        parcel.writeParcelable(this.version, i);
        parcel.writeString(this.meshId);
        Boolean bool = this.mIsGwRouter;
        // 0 = unknown, 1 = true, 2 = false
        parcel.writeByte((byte) (bool == null ? 0 : !Intrinsics.areEqual(bool, Boolean.valueOf(false)) ? 1 : 2));
        parcel.writeString(this.status);
        parcel.writeParcelable(this.lan, i);
        // Written as typed lists so the constructor can rebuild them with each element type's
        // CREATOR; a null list is read back as null.
        parcel.writeTypedList(this.neighbors);
        parcel.writeTypedList(this.stations);
        parcel.writeInt(this.linkWithGateway);
        parcel.writeInt(this.progress);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
