/*
 * Models a WiFi time limit read by Gson, carrying a mesh id, optional bands, schedule entries and
 * begin and end times kept as text; enabled stays private behind isEnabled and setEnabled, and the
 * Long getters turn the times into numbers the same way TimeLimit does.
 */
package com.dalratra.dalratra.model.response

import com.dalratra.dalratra.model.JsonOptional

import com.google.gson.annotations.SerializedName

data class WiFiTimeLimit(
    @field:SerializedName("mesh_id")
    @field:JsonOptional
    val meshId: String? = null,

    @field:SerializedName("id")
    @field:JsonOptional
    val id: String? = null,

    @field:SerializedName("time_begin")
    @field:JsonOptional
    val timeBegin: String? = null,

    @field:SerializedName("time_end")
    @field:JsonOptional
    val timeEnd: String? = null,

    @field:SerializedName("schedule")
    @field:JsonOptional
    val schedule: Array<String>? = null,

    @field:SerializedName("enabled")
    private var enabled: Boolean = false,

    @field:SerializedName("bands")
    @field:JsonOptional
    var bands: ArrayList<String>? = null
) {
    fun isEnabled(): Boolean = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    // Removes the colons and reads the remaining digits as a number
    fun getTimeBeginLong(): Long? {
        // Trailing empty pieces are dropped, so "22:15:" still gives 2215; a null timeBegin
        // throws.
        return timeBegin!!.split(":").dropLastWhile { it.isEmpty() }
            .joinToString("") { it }
            .toLong()
    }

    fun getTimeEndLong(): Long? {
        return timeEnd!!.split(":").dropLastWhile { it.isEmpty() }
            .joinToString("") { it }
            .toLong()
    }
}
