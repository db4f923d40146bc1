/*
 * Holds the WAN status string that Gson reads from "status", together with three reference strings
 * for the connected, linked and unlinked states. The references are mutable static fields. The
 * Companion getters and setters read and write those same fields, so a change through either path
 * is seen by every caller in the process.
 */
package com.dalratra.dalratra.model.response;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WanStatusResponse {
    public static final Companion Companion = new Companion(null);

    /**
     * These fields are not final. For example, setSTATUS_LINKED("up") makes both
     * getSTATUS_LINKED() and STATUS_LINKED return "up" from then on.
     */
    public static String STATUS_CONNECTED = "connected";
    public static String STATUS_LINKED = "linked";
    public static String STATUS_UNLINKED = "unlinked";

    @SerializedName("status")
    private String status;

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus$dalratra_realnettRelease(final String status) {
        this.status = status;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getSTATUS_CONNECTED() {
            return WanStatusResponse.STATUS_CONNECTED;
        }

        public final String getSTATUS_LINKED() {
            return WanStatusResponse.STATUS_LINKED;
        }

        public final String getSTATUS_UNLINKED() {
            return WanStatusResponse.STATUS_UNLINKED;
        }

        public final void setSTATUS_CONNECTED(final String s) {
            // The Companion setters throw on null, but the public fields themselves can still be
            // set to null directly.
            Intrinsics.checkNotNullParameter(s, "<set-?>");
            WanStatusResponse.STATUS_CONNECTED = s;
        }

        public final void setSTATUS_LINKED(final String s) {
            Intrinsics.checkNotNullParameter(s, "<set-?>");
            WanStatusResponse.STATUS_LINKED = s;
        }

        public final void setSTATUS_UNLINKED(final String s) {
            Intrinsics.checkNotNullParameter(s, "<set-?>");
            WanStatusResponse.STATUS_UNLINKED = s;
        }
    }
}
