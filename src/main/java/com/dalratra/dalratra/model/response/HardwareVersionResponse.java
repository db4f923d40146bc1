/*
 * Carries a single id string, filled by Gson from the "id" key or rebuilt from a Parcel.
 * writeToParcel writes only the id and the protected constructor reads only the id back, so the
 * parcel format is that one string. ParcelCreator, exposed through CREATOR, calls that
 * constructor. Companion has no members.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HardwareVersionResponse implements Parcelable {
  public static final Companion Companion;

  public static final Parcelable.Creator<HardwareVersionResponse> CREATOR;
  @SerializedName("id")
  private final String id;

  static {
    Companion = new Companion(null);
    // Android unparcels this type through the static field named CREATOR, for example when
    // ModelResponse reads its nested version with readParcelable.
    CREATOR = new ParcelCreator();
  }

  /**
   * The parcel must be non-null or the check throws. The id read back may be null, since
   * writeString accepts null.
   */
  protected HardwareVersionResponse(Parcel parcel) {
    Intrinsics.checkNotNullParameter(parcel, "in");
    this.id = parcel.readString();
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written into the parcel.
    return 0;
  }

  public final String getId() {
    return this.id;
  }

  @Override
  public void writeToParcel(Parcel dest, int i) {
    Intrinsics.checkNotNullParameter(dest, "dest");
    dest.writeString(this.id);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  private static final class ParcelCreator implements Parcelable.Creator<HardwareVersionResponse> {
    @Override
    public HardwareVersionResponse createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "in");
      return new HardwareVersionResponse(parcel);
    }

    @Override
    public HardwareVersionResponse[] newArray(int size) {
      return new HardwareVersionResponse[size];
    }
  }
}
