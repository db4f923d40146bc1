/*
 * Models a time limit rule read by Gson, with schedule entries and begin and end times kept as
 * text; the Long properties turn those times into numbers on each read.
 */
package com.dalratra.dalratra.model.response

import com.dalratra.dalratra.model.DeleteObj

import com.google.gson.annotations.SerializedName

class TimeLimit: DeleteObj() {
    @SerializedName("id")
    val id: String?= null
    @SerializedName("enabled")
    private var mEnabled: Boolean? = null
    @SerializedName("schedule")
    val schedule: Array<String>? = null
    @SerializedName("time_begin")
    val timeBegin: String? = null
    @SerializedName("time_end")
    val timeEnd: String? = null

    /**
     * Reports false while the JSON left enabled unset.
     */
    var isEnabled: Boolean
        get() = mEnabled ?: false
        set(enabled) { mEnabled = enabled }

    // Removes the colons and reads the remaining digits as a number
    val timeBeginLong: Long? get() {
        // For example "08:30" becomes 830; a null timeBegin or any non-digit part throws.
        return timeBegin!!.split(":").dropLastWhile { it.isEmpty() }.joinToString("") { it }.toLong()
    }

    /** The end time read the same way. */
    val timeEndLong: Long? get() {
        return timeEnd!!.split(":").dropLastWhile { it.isEmpty() }.joinToString("") { it }.toLong()
    }
}
