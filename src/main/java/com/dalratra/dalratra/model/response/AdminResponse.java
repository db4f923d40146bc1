/*
 * Carries an admin password, required in JSON, and an optional username. Only the password crosses
 * a Parcel, so a copy rebuilt by Creator always has a null username.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.dalratra.dalratra.model.JsonOptional;

public final class AdminResponse implements Parcelable {
    public static final Parcelable.Creator<AdminResponse> CREATOR = new Creator();

    @SerializedName("password")
    private final String password;

    @JsonOptional
    @SerializedName("username")
    private String username;

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class Creator implements Parcelable.Creator<AdminResponse> {
        @Override
        public final AdminResponse createFromParcel(Parcel parcel) {
            // Reads the single string that writeToParcel writes.
            return new AdminResponse(parcel.readString());
        }

        @Override
        public final AdminResponse[] newArray(int size) {
            return new AdminResponse[size];
        }
    }

    public AdminResponse(String password) {
        this.password = password;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getUsername() {
        return this.username;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // username is left out, so it is lost on a parcel round trip.
        out.writeString(this.password);
    }
}
