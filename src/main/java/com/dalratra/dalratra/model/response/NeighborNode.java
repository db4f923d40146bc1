package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import o5.c_2;

import y7.g_2;
import y7.k_2;

/**
 * Fields are final, and only the Parcel constructor shown here assigns them.
 */
public final class NeighborNode implements Parcelable {
  public static final Companion Companion;

  public static final Parcelable.Creator<NeighborNode> CREATOR;
  @c_2("rssi")
  private final int rssi;
  @c_2("sn")
  private final String sn;

  static {
    Companion = new Companion(null);
    CREATOR = new ParcelCreator();
  }

  /**
   * Reads sn, then rssi, in the order writeToParcel writes them. Changing one side alone corrupts
   * both fields.
   */
  protected NeighborNode(Parcel parcel) {
    k_2.d(parcel, "in");
    this.sn = parcel.readString();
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
    k_2.d(dest, "dest");
    dest.writeString(this.sn);
    dest.writeInt(this.rssi);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(g_2 marker) {
      this();
    }
  }

  /**
   * Builds instances through the protected Parcel constructor.
   */
  private static final class ParcelCreator implements Parcelable.Creator<NeighborNode> {
    @Override
    public NeighborNode createFromParcel(Parcel parcel) {
      k_2.d(parcel, "in");
      return new NeighborNode(parcel);
    }

    @Override
    public NeighborNode[] newArray(int size) {
      return new NeighborNode[size];
    }
  }
}
