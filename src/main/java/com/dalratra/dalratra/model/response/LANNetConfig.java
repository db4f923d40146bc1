/*
 * LAN configuration read by Gson from JSON or rebuilt from a Parcel. writeToParcel writes a
 * leading int, then type, dns, the DHCP-disabled block, the DHCP server block and netinfo.
 * Creator.createFromParcel discards that int and reads the same five values in the same order into
 * a config made with the implicit no-arg constructor. A new field must be written and read at the
 * same position in both methods, or every later value is read from the wrong offset. The fields
 * have getters but no setters.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalratra.dalratra.model.JsonOptional;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class LANNetConfig implements Parcelable {
  /**
   * Android looks up this static CREATOR field to unparcel the type.
   */
  public static final Parcelable.Creator<LANNetConfig> CREATOR = new Creator();
  @SerializedName("dhcp_disabled")
  @JsonOptional
  private DhcpDisabled dhcpDisabled;
  @SerializedName("dhcp_server")
  @JsonOptional
  private DhcpServer dhcpServer;
  @SerializedName("dns")
  @JsonOptional
  private String[] dns;
  @SerializedName("netinfo")
  @JsonOptional
  private NetInfoResponse netInfoResponse;
  @SerializedName("type")
  private String type;

  public static final class Creator implements Parcelable.Creator<LANNetConfig> {

    @Override
    public final LANNetConfig createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      // Reads back the marker int, then the fields in the order writeToParcel wrote them.
      parcel.readInt();
      LANNetConfig config = new LANNetConfig();
      config.type = parcel.readString();
      // createStringArray gives back null when a null array was written, so a missing dns list
      // survives the round trip as null.
      config.dns = parcel.createStringArray();
      // Each nested parcelable is read with its own class's loader. A null written by
      // writeParcelable comes back as null.
      config.dhcpDisabled = parcel.readParcelable(DhcpDisabled.class.getClassLoader());
      config.dhcpServer = parcel.readParcelable(DhcpServer.class.getClassLoader());
      config.netInfoResponse = parcel.readParcelable(NetInfoResponse.class.getClassLoader());
      return config;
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
   * Returns the internal array itself, so a caller that changes its elements changes this config.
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

  // A marker int, then every field; createFromParcel reads them in the same order.
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    Intrinsics.checkNotNullParameter(parcel, "out");
    parcel.writeInt(1);
    parcel.writeString(this.type);
    parcel.writeStringArray(this.dns);
    // The flags argument is passed unchanged to each nested parcelable's own writeToParcel.
    parcel.writeParcelable(this.dhcpDisabled, i);
    parcel.writeParcelable(this.dhcpServer, i);
    parcel.writeParcelable(this.netInfoResponse, i);
  }
}
