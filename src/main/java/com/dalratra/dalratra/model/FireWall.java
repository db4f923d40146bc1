/*
 * Wraps one WanFireWall that Gson reads from the wan key.
 */
package com.dalratra.dalratra.model;

import com.google.gson.annotations.SerializedName;

public final class FireWall {

    @SerializedName("wan")
    private WanFireWall mWanFireWall;

}
