/*
 * Holds five optional nested objects (admin, Wi-Fi, WAN, LAN and time zone settings) and moves
 * them between Android components as a Parcelable. writeToParcel and the Creator both delegate to
 * a private Parceler companion. It writes the five parcelables in a fixed order and reads them
 * back, in the same order, into a fresh instance through the setters. The fields have no
 * @SerializedName, so Gson maps them by their field names.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;
import com.dalratra.dalratra.model.TimeZoneModel;

import kotlinx.parcelize.Parceler;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RouterConfig implements Parcelable {
    /**
     * Single shared Parceler that owns both the read and the write logic, so the two orders live
     * side by side.
     */
    private static final Companion Companion = new Companion(null);

    /**
     * Framework entry point for unparceling; it forwards to Companion.create.
     */
    public static final Parcelable.Creator<RouterConfig> CREATOR = new Creator();

    @JsonOptional
    private AdminResponse admin;
    @JsonOptional
    private WifiResponse wifi;
    @JsonOptional
    private WANNetInfo wan;
    @JsonOptional
    private LANNetConfig lan;
    @JsonOptional
    private TimeZoneModel timezone;

    public final AdminResponse getAdmin() {
        return admin;
    }

    public final void setAdmin(AdminResponse adminResponse) {
        admin = adminResponse;
    }

    public final WifiResponse getWifi() {
        return wifi;
    }

    public final void setWifi(WifiResponse wifiResponse) {
        wifi = wifiResponse;
    }

    public final WANNetInfo getWan() {
        return wan;
    }

    public final void setWan(WANNetInfo wANNetInfo) {
        wan = wANNetInfo;
    }

    public final LANNetConfig getLan() {
        return lan;
    }

    public final void setLan(LANNetConfig lANNetConfig) {
        lan = lANNetConfig;
    }

    public final TimeZoneModel getTimezone() {
        return timezone;
    }

    public final void setTimezone(TimeZoneModel timeZoneModel) {
        timezone = timeZoneModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Rejects a null destination, then delegates so the write order stays next to the matching
        // read in Companion.create.
        Companion.write(this, out, flags);
    }

    public static final class Creator implements Parcelable.Creator<RouterConfig> {
        @Override
        public final RouterConfig createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Rejects a null parcel before handing it to Companion.create.
            return Companion.create(parcel);
        }

        @Override
        public final RouterConfig[] newArray(int i) {
            return new RouterConfig[i];
        }
    }

    private static final  class Companion implements Parceler<RouterConfig> {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Starts from an empty instance and fills admin, wifi, wan, lan and timezone in that
         * order. Any of them comes back null if null was written for it.
         */
        public RouterConfig create(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            RouterConfig config = new RouterConfig();
            config.setAdmin((AdminResponse) parcel.readParcelable(AdminResponse.class.getClassLoader()));
            config.setWifi((WifiResponse) parcel.readParcelable(WifiResponse.class.getClassLoader()));
            config.setWan((WANNetInfo) parcel.readParcelable(WANNetInfo.class.getClassLoader()));
            config.setLan((LANNetConfig) parcel.readParcelable(LANNetConfig.class.getClassLoader()));
            config.setTimezone((TimeZoneModel) parcel.readParcelable(TimeZoneModel.class.getClassLoader()));
            return config;
        }

        @Override
        public RouterConfig[] newArray(int size) {
            // Uses the Parceler interface's default implementation.
            return Parceler.DefaultImpls.newArray(this, size);
        }

        /**
         * This order must match create exactly. A new field has to be added at the same position
         * in both, or every later read lands in the wrong field.
         */
        public void write(RouterConfig config, Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(config, "<this>");
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeParcelable(config.getAdmin(), flags);
            parcel.writeParcelable(config.getWifi(), flags);
            parcel.writeParcelable(config.getWan(), flags);
            parcel.writeParcelable(config.getLan(), flags);
            parcel.writeParcelable(config.getTimezone(), flags);
        }
    }
}
