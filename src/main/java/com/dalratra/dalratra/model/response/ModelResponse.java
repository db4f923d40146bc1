/*
 * Device model made of an id string and a nested HardwareVersionResponse, read by Gson or rebuilt
 * from a Parcel. writeToParcel writes the id and then the hardware version, and the protected
 * constructor reads them back in that order. isM2 and isBee compare the id, ignoring case, with
 * entries 0 and 1 of ProductModels.Companion.getModelIds(). Companion has no members.
 */
package com.dalratra.dalratra.model.response;

import kotlin.text.StringsKt;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import product.ProductModels;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ModelResponse implements Parcelable {
  public static final Companion Companion;

  /**
   * Android uses this static field to unparcel the type; the static block sets it to a
   * ParcelCreator.
   */
  public static final Parcelable.Creator<ModelResponse> CREATOR;
  @SerializedName("version")
  private final HardwareVersionResponse hardwareVersionResponse;
  @SerializedName("id")
  private final String id;

  static {
    Companion = new Companion(null);
    CREATOR = new ParcelCreator();
  }

  protected ModelResponse(Parcel parcel) {
    Intrinsics.checkNotNullParameter(parcel, "in");
    this.id = parcel.readString();
    // Uses HardwareVersionResponse's class loader. A null hardware version written by
    // writeToParcel comes back as null.
    this.hardwareVersionResponse = (HardwareVersionResponse) parcel.readParcelable(HardwareVersionResponse.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public final HardwareVersionResponse getHardwareVersionResponse() {
    return this.hardwareVersionResponse;
  }

  public final String getId() {
    return this.id;
  }

  /**
   * Matches regardless of case, e.g. "ab" and "AB" are equal. Throws when id is null, and indexing
   * throws if getModelIds returns fewer than two entries.
   */
  public final boolean isBee() {
    String modelId = ProductModels.Companion.getModelIds()[1];
    String id = this.id;
    Intrinsics.checkNotNull(id);
    return StringsKt.equals(modelId, id, true);
  }

  /**
   * Same case-insensitive check as isBee, but against entry 0 of the model id array.
   */
  public final boolean isM2() {
    String modelId = ProductModels.Companion.getModelIds()[0];
    String id = this.id;
    Intrinsics.checkNotNull(id);
    return StringsKt.equals(modelId, id, true);
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    Intrinsics.checkNotNullParameter(parcel, "dest");
    parcel.writeString(this.id);
    // The nested object writes its own id through its writeToParcel, and the same flags are passed
    // on.
    parcel.writeParcelable(this.hardwareVersionResponse, i);
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  private static final class ParcelCreator implements Parcelable.Creator<ModelResponse> {
    @Override
    public ModelResponse createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "in");
      return new ModelResponse(parcel);
    }

    @Override
    public ModelResponse[] newArray(int i) {
      return new ModelResponse[i];
    }
  }
}
