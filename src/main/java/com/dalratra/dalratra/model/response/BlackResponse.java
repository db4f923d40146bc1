/*
 * One list entry with a required MAC and an optional name and alias. The two display getters fall
 * back across these three values in different orders. Creator and writeToParcel share the order
 * MAC, name, alias.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.dalratra.dalratra.model.DeleteObj;
import com.dalratra.dalratra.model.JsonOptional;

import app.util.StringUtils;

public final class BlackResponse extends DeleteObj implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @SerializedName("mac")
    private final String mMacaddr;
    @JsonOptional
    @SerializedName("name")
    private final String mName;
    @JsonOptional
    @SerializedName("alias")
    private final String mAlias;

    public static final class Creator implements Parcelable.Creator<BlackResponse> {
        @Override
        public final BlackResponse createFromParcel(Parcel parcel) {
            // Left-to-right argument evaluation keeps the reads in the order MAC, name, alias,
            // matching writeToParcel.
            return new BlackResponse(parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public final BlackResponse[] newArray(int size) {
            return new BlackResponse[size];
        }
    }

    public final String getAlias() {
        // Preference alias, then name, then MAC. Example: alias empty and name "Phone" yields
        // "Phone".
        return StringUtils.isEmpty(this.mAlias) ? StringUtils.isEmpty(this.mName) ? this.mMacaddr : this.mName : this.mAlias;
    }

    public final String getMacaddr() {
        String macaddr = this.mMacaddr;
        // Maps a null MAC to "", unlike the fallback getters, which can return a null MAC.
        return macaddr == null ? "" : macaddr;
    }

    public final String getName() {
        // Preference name, then alias, then MAC: the reverse of getAlias for the first two values.
        return StringUtils.isEmpty(this.mName) ? StringUtils.isEmpty(this.mAlias) ? this.mMacaddr : this.mAlias : this.mName;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.mMacaddr);
        out.writeString(this.mName);
        out.writeString(this.mAlias);
    }

    /**
     * Leaves all three values null.
     */
    public BlackResponse() {
        this(null, null, null);
    }

    public BlackResponse(String mMacaddr, String mName, String mAlias) {
        this.mMacaddr = mMacaddr;
        this.mName = mName;
        this.mAlias = mAlias;
    }

    public static final Parcelable.Creator<BlackResponse> CREATOR = new Creator();
}
