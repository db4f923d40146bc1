package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import o5.c_2;

import y7.k_2;

/**
 * Getters return the raw fields with no defaults, so any of them can be null.
 */
public final class LANNetConfig implements Parcelable {
  public static final Parcelable.Creator<LANNetConfig> CREATOR = new Creator();
  @c_2("dhcp_disabled")
  @JsonOptional
  private DhcpDisabled dhcpDisabled;
  @c_2("dhcp_server")
  @JsonOptional
  private DhcpServer dhcpServer;
  @c_2("dns")
  @JsonOptional
  private String[] dns;
  @c_2("netinfo")
  @JsonOptional
  private NetInfoResponse netInfoResponse;
  @c_2("type")
  private String type;

  public static final class Creator implements Parcelable.Creator<LANNetConfig> {

    @Override
    public final LANNetConfig createFromParcel(Parcel parcel) {
      k_2.d(parcel, "parcel");
      // Reads back the one int that writeToParcel wrote. The new instance starts with every field
      // null.
      parcel.readInt();
      return new LANNetConfig();
    }

    @Override
    public final LANNetConfig[] newArray(int i) {
      return new LANNetConfig[i];
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public final DhcpDisabled getDhcpDisabled() {
    return this.dhcpDisabled;
  }

  public final DhcpServer getDhcpServer() {
    return this.dhcpServer;
  }

  /**
   * Returns the array itself, so changes made by the caller show up here.
   */
  public final String[] getDns() {
    return this.dns;
  }

  public final NetInfoResponse getNetInfoResponse() {
    return this.netInfoResponse;
  }

  public final String getType() {
    return this.type;
  }

  // Only a marker int is written; the fields are not carried through the parcel
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    k_2.d(parcel, "out");
    parcel.writeInt(1);
  }
}
