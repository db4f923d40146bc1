/*
 * Wi-Fi settings parsed by Gson: SSID and password; an optional id, hidden flag, compatibility
 * mode, admin password and smart-connect flag; and per-band settings under "bands". The SSID and
 * password returned by the getters come from the band2G entry first and fall back to the top-level
 * values. Parcelling goes through the private Companion, which writes and reads SSID, password,
 * smart-connect flag and bands in one fixed order. The other fields are not carried and come back
 * at their defaults.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import kotlinx.parcelize.Parceler;
import app.util.StringUtils;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WifiResponse implements Parcelable {
    /**
     * Companion holds the parcel format. Both writeToParcel and Creator delegate to it, so the
     * layout is defined in one place.
     */
    private static final Companion Companion = new Companion(null);

    public static final Parcelable.Creator<WifiResponse> CREATOR = new Creator();

    @JsonOptional
    @SerializedName("ssid")
    private final String mSsid;
    @JsonOptional
    @SerializedName("password")
    private final String mPassword;
    @JsonOptional
    @SerializedName("id")
    private String id;
    @JsonOptional
    @SerializedName("hidden")
    private boolean isHidden;
    @JsonOptional
    @SerializedName("compatibility_mode")
    private Boolean mCompatibilityMode;
    @JsonOptional
    @SerializedName("admin_password")
    private String mAdminPassword;
    @JsonOptional
    @SerializedName("smart_connect")
    private Boolean mSmartConnect;
    @SerializedName("bands")
    private Bands bandsInfo;

    public WifiResponse(final String mSsid, final String mPassword) {
        Intrinsics.checkNotNullParameter(mSsid, "mSsid");
        Intrinsics.checkNotNullParameter(mPassword, "mPassword");
        this.mSsid = mSsid;
        this.mPassword = mPassword;
        // Both bands start with the same SSID and password. A new object therefore reports those
        // values until setBandsInfo replaces the bands.
        bandsInfo = new Bands(new Band(mSsid, mPassword), new Band(mSsid, mPassword));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final Bands getBandsInfo() {
        return bandsInfo;
    }

    public final String getId() {
        return this.id;
    }

    public final Boolean getMCompatibilityMode() {
        return this.mCompatibilityMode;
    }

    public final String getPassword() {
        // Prefers the band2G password. Falls back to the constructor value when it is empty;
        // getSsid follows the same rule.
        return StringUtils.isEmpty(bandsInfo.getBand2G().getPassword()) ? mPassword : bandsInfo.getBand2G().getPassword();
    }

    public final String getSsid() {
        return StringUtils.isEmpty(bandsInfo.getBand2G().getSsid()) ? mSsid : bandsInfo.getBand2G().getSsid();
    }

    public final boolean isHidden() {
        return this.isHidden;
    }

    public final boolean isSmartConnect() {
        final Boolean mSmartConnect = this.mSmartConnect;
        // An absent smart_connect counts as enabled. A reply without the key gives true, while an
        // explicit false gives false.
        return (mSmartConnect != null) ? mSmartConnect : true;
    }

    public final void setBandsInfo(final Bands bandsInfo) {
        Intrinsics.checkNotNullParameter(bandsInfo, "<set-?>");
        this.bandsInfo = bandsInfo;
    }

    public final void setSmartConnect(final boolean smartConnect) {
        this.mSmartConnect = smartConnect;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        Companion.write(this, out, flags);
    }

    public static final class Creator implements Parcelable.Creator<WifiResponse> {
        @Override
        public final WifiResponse createFromParcel(final Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return WifiResponse.Companion.create(parcel);
        }

        @Override
        public final WifiResponse[] newArray(final int n) {
            return new WifiResponse[n];
        }
    }

    private static final class Companion implements Parceler<WifiResponse> {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public void write(final WifiResponse receiver, final Parcel parcel, final int flags) {
            Intrinsics.checkNotNullParameter(receiver, "<this>");
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Writes the values from getSsid and getPassword rather than the constructor
            // arguments. So the band2G SSID and password are stored whenever they are non-empty.
            parcel.writeString(receiver.getSsid());
            parcel.writeString(receiver.getPassword());
            // The flag travels as one byte, and create treats any non-zero byte as true.
            parcel.writeByte(receiver.isSmartConnect() ? (byte) 1 : 0);
            // Bands is written with writeParcelable, which puts its class name first. create
            // requires this record to be non-null.
            parcel.writeParcelable(receiver.getBandsInfo(), flags);
        }

        public WifiResponse[] newArray(final int n) {
            // Uses the interface's default newArray. Creator has its own newArray and does not
            // call this one.
            return Parceler.DefaultImpls.newArray(this, n);
        }

        @Override
        public WifiResponse create(final Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            final String readSsid = parcel.readString();
            String ssid;
            // A null SSID or password from the parcel becomes an empty string, because the
            // constructor rejects null.
            if (readSsid == null) {
                ssid = "";
            } else {
                ssid = readSsid;
            }
            final String readPassword = parcel.readString();
            final String password = (readPassword == null) ? "" : readPassword;
            final boolean smartConnect = parcel.readByte() != 0;
            final Parcelable parcelable = parcel.readParcelable(Bands.class.getClassLoader());
            // A null Bands record stops the read here with a NullPointerException, instead of
            // building an object without bands.
            Intrinsics.checkNotNull(parcelable);
            final Bands bands = (Bands) parcelable;
            // The constructor builds placeholder bands from ssid and password, and setBandsInfo
            // then replaces them with the parcelled ones. id, hidden flag, compatibility mode and
            // admin password stay at their defaults; for example, id comes back null and isHidden
            // false.
            final WifiResponse wifiResponse = new WifiResponse(ssid, password);
            wifiResponse.setSmartConnect(smartConnect);
            wifiResponse.setBandsInfo(bands);
            return wifiResponse;
        }
    }
}
