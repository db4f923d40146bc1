/*
 * Carries an automatic-upgrade setting that Gson maps under the enabled, time, schedule and
 * mesh_id keys, with plain getters and setters.
 */
package com.dalratra.dalratra.model;

import com.google.gson.annotations.SerializedName;

public final class AutomaticUpgradeInfo {

    /**
     * Has no JsonOptional, and the constructor sets it to true, so Gson, building through that
     * constructor, yields true when the key is missing.
     */
    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("time")
    @JsonOptional
    private String time;
    @SerializedName("schedule")
    @JsonOptional
    private String [] schedule;
    @SerializedName("mesh_id")
    @JsonOptional
    private String mesh_id;


    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String getTime() {
        return time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String[] getSchedule() {
        return schedule;
    }

    /**
     * The array is stored and returned as given, not copied.
     */
    public final void setSchedule(String[] schedule) {
        this.schedule = schedule;
    }

    public final String getMesh_id() {
        return mesh_id;
    }

    public final void setMesh_id(String mesh_id) {
        this.mesh_id = mesh_id;
    }

    public AutomaticUpgradeInfo() {
        enabled=true;
    }
}
