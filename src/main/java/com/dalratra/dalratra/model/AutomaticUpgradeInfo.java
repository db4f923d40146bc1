package com.dalratra.dalratra.model;

import o5.c_2;

/**
 * The constructor sets enabled to true, so a freshly built instance is switched on.
 */
public final class AutomaticUpgradeInfo {

    @c_2("enabled")
    private boolean enabled;
    @c_2("time")
    @JsonOptional
    private String time;
    /**
     * The getter and setter hand over the same array object, so changes made through either side
     * are shared.
     */
    @c_2("schedule")
    @JsonOptional
    private String [] schedule;
    @c_2("mesh_id")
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
