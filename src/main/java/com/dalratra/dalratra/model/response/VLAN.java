/*
 * Immutable VLAN entry that Gson parses from id, enabled, ports, priority and is_bridged, and that
 * is also Parcelable. writeToParcel writes the fields flat and embeds each VLANPort through its
 * own writeToParcel. Creator.createFromParcel reads them back in exactly that order, so any new
 * field must sit at the same position on both sides.
 */
package com.dalratra.dalratra.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class VLAN implements Parcelable {
    public static final Parcelable.Creator<VLAN> CREATOR = new VLAN.Creator();
    @SerializedName("id")
    private final int id;
    @SerializedName("enabled")
    private final boolean enabled;
    @SerializedName("ports")
    private final ArrayList<VLANPort> ports;
    @SerializedName("priority")
    private final int priority;
    @SerializedName("is_bridged")
    private final boolean isBridge;

    public VLAN(final int id, final boolean enabled, final ArrayList<VLANPort> ports, final int priority, final boolean isBridge) {
        // A null port list throws here. writeToParcel relies on the list being non-null when it
        // calls size().
        Intrinsics.checkNotNullParameter(ports, "ports");
        this.id = id;
        this.enabled = enabled;
        this.ports = ports;
        this.priority = priority;
        this.isBridge = isBridge;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final int getId() {
        return id;
    }

    public final ArrayList<VLANPort> getPorts() {
        return ports;
    }

    public final int getPriority() {
        return priority;
    }

    public final boolean isBridge() {
        return isBridge;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(this.id);
        // Booleans travel as ints, 1 for true and 0 for false. The reader treats any non-zero
        // value as true.
        out.writeInt(this.enabled ? 1 : 0);
        final ArrayList<VLANPort> ports = this.ports;
        // The count comes before the ports because each port is written inline with no length of
        // its own. For example, two ports give 2, followed by two VLANPort records.
        out.writeInt(ports.size());
        for (final VLANPort port : ports) {
            port.writeToParcel(out, flags);
        }
        out.writeInt(this.priority);
        out.writeInt(this.isBridge ? 1 : 0);
    }

    public static final class Creator implements Parcelable.Creator<VLAN> {
        @Override
        public final VLAN createFromParcel(final Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            final int id = parcel.readInt();
            final boolean enabled = parcel.readInt() != 0;
            final int portCount = parcel.readInt();
            // A negative count makes this ArrayList constructor throw. A count of zero gives an
            // empty list and skips the loop.
            final ArrayList list = new ArrayList(portCount);
            for (int i = 0; i != portCount; ++i) {
                list.add(VLANPort.CREATOR.createFromParcel(parcel));
            }
            // Java evaluates arguments left to right, so priority is read before the bridge flag,
            // matching the write order.
            return new VLAN(id, enabled, list, parcel.readInt(), parcel.readInt() != 0);
        }

        @Override
        public final VLAN[] newArray(final int n) {
            return new VLAN[n];
        }
    }

}
