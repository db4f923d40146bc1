/*
 * Holds the LAN, WAN and two radio MAC addresses, read by Gson from JSON or rebuilt from a Parcel,
 * and editable through setters. The JSON key "5G" fills wlan0Mac and "2.4G" fills wlan1Mac.
 * writeToParcel writes lan, wan, wlan1Mac and wlan0Mac, and the Parcel constructor reads them in
 * that same order, so the two must change together. The nested CREATOR class is both the creator
 * type and the type of the static field Android looks up.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MacResponse implements Parcelable {
  /**
   * The field and its type share the name CREATOR. Passing null selects the constructor that takes
   * the marker argument.
   */
  public static final CREATOR CREATOR = new CREATOR(null);
  @SerializedName("lan")
  @JsonOptional
  private String lan;
  @SerializedName("wan")
  @JsonOptional
  private String wan;
  @SerializedName("5G")
  @JsonOptional
  private String wlan0Mac;
  @SerializedName("2.4G")
  @JsonOptional
  private String wlan1Mac;

  public static final class CREATOR implements Parcelable.Creator<MacResponse> {
    private CREATOR() {
    }

    public CREATOR(DefaultConstructorMarker marker) {
      this();
    }

    @Override
    public MacResponse createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      return new MacResponse(parcel);
    }

    @Override
    public MacResponse[] newArray(int i) {
      return new MacResponse[i];
    }
  }

  /**
   * Leaves all four addresses null until they are set.
   */
  public MacResponse() {
  }

  public MacResponse(Parcel parcel) {
    Intrinsics.checkNotNullParameter(parcel, "parcel");
    // Reads in write order, so wlan1Mac (the "2.4G" value) comes before wlan0Mac (the "5G" value).
    // Swapping these two reads would swap the bands after a round trip.
    MacResponse macResponse = this;
    macResponse.lan = parcel.readString();
    macResponse.wan = parcel.readString();
    macResponse.wlan1Mac = parcel.readString();
    macResponse.wlan0Mac = parcel.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public final String getLan() {
    return this.lan;
  }

  public final String getWan() {
    return this.wan;
  }

  public final String getWlan0Mac() {
    return this.wlan0Mac;
  }

  public final String getWlan1Mac() {
    return this.wlan1Mac;
  }

  public final void setLan(String lan) {
    this.lan = lan;
  }

  public final void setWan(String wan) {
    this.wan = wan;
  }

  public final void setWlan0Mac(String wlan0Mac) {
    this.wlan0Mac = wlan0Mac;
  }

  public final void setWlan1Mac(String wlan1Mac) {
    this.wlan1Mac = wlan1Mac;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    Intrinsics.checkNotNullParameter(parcel, "parcel");
    parcel.writeString(this.lan);
    parcel.writeString(this.wan);
    // wlan1Mac is written before wlan0Mac to match the read order in the Parcel constructor.
    parcel.writeString(this.wlan1Mac);
    parcel.writeString(this.wlan0Mac);
  }
}
