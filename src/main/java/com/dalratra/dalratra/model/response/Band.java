/*
 * Parcelable Wi-Fi band settings: SSID, password, encryption, mode, enabled and hidden flags and a
 * Channel, all optional in JSON. The Parcel constructor chains to the two-string constructor for
 * SSID and password, then reads the remaining fields in writeToParcel's order. Booleans travel as
 * the ints 1 and -1.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.dalratra.dalratra.model.JsonOptional;

public final class Band implements Parcelable {
    public static final CREATOR CREATOR = new CREATOR();
    @JsonOptional
    @SerializedName("channel")
    private Channel channel;
    @JsonOptional
    @SerializedName("encrypt")
    private String encrypt;
    @JsonOptional
    @SerializedName("enabled")
    private boolean mEnabled;
    @JsonOptional
    @SerializedName("hidden")
    private boolean mIsHidden;
    @JsonOptional
    @SerializedName("mode")
    private String mode;
    @JsonOptional
    @SerializedName("password")
    private String password;
    @JsonOptional
    @SerializedName("ssid")
    private String ssid;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * New bands built in code start enabled; the Parcel constructor then overwrites this flag.
     */
    public Band(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        this.mEnabled = true;
    }

    public Band(Parcel parcel) {
        this(parcel.readString(), parcel.readString());
        this.encrypt = parcel.readString();
        // hidden starts true and is cleared unless the stored int is exactly 1, the same rule used
        // for enabled.
        boolean hidden = true;
        this.mEnabled = parcel.readInt() == 1;
        if (parcel.readInt() != 1) {
            hidden = false;
        }
        this.mIsHidden = hidden;
        this.mode = parcel.readString();
        // Channel's class loader is needed to instantiate it; a channel written as null comes back
        // null.
        this.channel = (Channel) parcel.readParcelable(Channel.class.getClassLoader());
    }

    public final Channel getChannel() {
        return this.channel;
    }

    public final String getEncrypt() {
        return this.encrypt;
    }

    public final String getMode() {
        return this.mode;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getSsid() {
        return this.ssid;
    }

    public final boolean isEnabled() {
        return this.mEnabled;
    }

    public final boolean isHidden() {
        return this.mIsHidden;
    }

    public final void setChannel(Channel channel) {
        this.channel = channel;
    }

    public final void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public final void setMode(String mode) {
        this.mode = mode;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Order ssid, password, encrypt, enabled, hidden, mode, channel must match the Parcel
     * constructor. Example: mEnabled false writes -1, which reads back as false because it is not
     * 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ssid);
        dest.writeString(this.password);
        dest.writeString(this.encrypt);
        dest.writeInt(this.mEnabled ? 1 : -1);
        dest.writeInt(this.mIsHidden ? 1 : -1);
        dest.writeString(this.mode);
        dest.writeParcelable(this.channel, flags);
    }

    public static final class CREATOR implements Parcelable.Creator<Band> {
        @Override
        public Band[] newArray(int i) {
            return new Band[i];
        }

        private CREATOR() {
        }

        @Override
        public Band createFromParcel(Parcel parcel) {
            return new Band(parcel);
        }
    }
}
