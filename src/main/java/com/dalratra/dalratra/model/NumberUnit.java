/*
 * Pairs a number with a unit string. getNumber rounds the stored value to one decimal place on
 * every read and leaves the field unrounded.
 */
package com.dalratra.dalratra.model;

import java.math.BigDecimal;

import kotlin.jvm.internal.Intrinsics;

public final class NumberUnit {
    private double number;
    private String unit;

    public final double getNumber() {
        BigDecimal b = BigDecimal.valueOf(this.number);
        // Mode 4 is BigDecimal.ROUND_HALF_UP, so 2.45 reads as 2.5 and 2.44 reads as 2.4.
        return b.setScale(1, 4).doubleValue();
    }

    public final String getUnit() {
        return this.unit;
    }

    public final void setNumber(double number) {
        this.number = number;
    }

    public final void setUnit(String unit) {
        this.unit = unit;
    }

    public NumberUnit(double number, String unit) {
        super();
        Intrinsics.checkNotNullParameter(unit, "unit");

        this.number = number;
        this.unit = unit;
    }

    public NumberUnit() {
    }
}
