/*
 * Gson-mapped holder of a message's "action" and "type" strings; either is null when its key is
 * missing.
 */
package com.dalratra.dalratra.net;

import com.google.gson.annotations.SerializedName;

public final class DalratraWebMessage {

    @SerializedName("action")
    private String action;

    @SerializedName("type")
    private String type;

    public final String getAction() {
        return this.action;
    }

    public final String getType() {
        return this.type;
    }
}
