/*
 * A neighbouring node, given by its serial number and an int RSSI, read by Gson or rebuilt from a
 * Parcel. Both fields are final and exposed only through getters. writeToParcel writes sn and then
 * rssi, and the protected constructor reads them back in that order. ParcelCreator, held in
 * CREATOR, calls that constructor.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NeighborNode implements Parcelable {
  public static final Companion Companion;

  public static final Parcelable.Creator<NeighborNode> CREATOR;
  /**
   * A primitive int, so it is never null and an unset value is 0.
   */
  @SerializedName("rssi")
  private final int rssi;
  @SerializedName("sn")
  private final String sn;

  static {
    Companion = new Companion(null);
    CREATOR = new ParcelCreator();
  }

  protected NeighborNode(Parcel parcel) {
    Intrinsics.checkNotNullParameter(parcel, "in");
    this.sn = parcel.readString();
    // Must follow readString to match the write order, or sn and rssi would be read from each
    // other's positions.
    this.rssi = parcel.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public final int getRssi() {
    return this.rssi;
  }

  public final String getSn() {
    return this.sn;
  }

  @Override
  public void writeToParcel(Parcel dest, int i) {
    Intrinsics.checkNotNullParameter(dest, "dest");
    dest.writeString(this.sn);
    dest.writeInt(this.rssi);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  private static final class ParcelCreator implements Parcelable.Creator<NeighborNode> {
    @Override
    public NeighborNode createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "in");
      return new NeighborNode(parcel);
    }

    @Override
    public NeighborNode[] newArray(int size) {
      return new NeighborNode[size];
    }
  }
}
