/*
 * Carries one int month value, which is 0 until setTargetMonth is called. No range is checked, so
 * any int is accepted.
 */
package com.ralrovex.android.nissan.Objects;

public class PriceSimulatorDetailInfoRequestDisplayCondition {

    private int TargetMonth;

    public int getTargetMonth() {
        return TargetMonth;
    }

    public void setTargetMonth(int targetMonth) {
        TargetMonth = targetMonth;
    }
}
