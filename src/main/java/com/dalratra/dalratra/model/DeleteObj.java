/*
 * Keeps a row's selected state as a nullable Boolean. isSelected reads it as false while it is
 * null, for example before setSelected has ever been called.
 */
package com.dalratra.dalratra.model;

public class DeleteObj {
    @JsonOptional
    private Boolean mIsSelected;

    protected final Boolean getMIsSelected() {
        return this.mIsSelected;
    }

    public final boolean isSelected() {
        Boolean selected = this.mIsSelected;
        return selected == null ? false : selected.booleanValue();
    }

    protected final void setMIsSelected(Boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public final void setSelected(boolean selected) {
        this.mIsSelected = selected;
    }
}
