/*
 * Keeps used and generated electricity plus a rate, and derives the net amount on demand.
 */
package com.ralrovex.android.nissan.Objects;

public class ElectricRateModel {
    public double used_electricity=3.7;// the no of kws used by car
    public double electricity_generated =1.2;// electricity generated
    public double electricity_rate;// rate per kw
    public double total_electricity_used;

    /**
     * Leaves the field defaults in place: used 3.7, generated 1.2, rate 0.0.
     */
    public ElectricRateModel() {
    }

    public ElectricRateModel(double used_electricity, double electricity_generated, double electricity_rate) {
        this.used_electricity = used_electricity;
        this.electricity_generated = electricity_generated;
        this.electricity_rate = electricity_rate;
    }

    public double getElectricity_generated() {
        return electricity_generated;
    }

    public double getElectricity_rate() {
        return electricity_rate;
    }

    /**
     * Computed on every call from the two inputs rather than read from the total_electricity_used
     * field. With used 10 and generated 4 it returns 6.0; it goes negative when generated exceeds
     * used, so 1.0 and 1.5 give -0.5.
     */
    public double getTotal_electricity_used(){
        return used_electricity-electricity_generated;

    }

    public double getUsed_electricity() {
        return used_electricity;
    }

    public void setElectricity_generated(double electricity_generated) {
        this.electricity_generated = electricity_generated;
    }

    public void setElectricity_rate(double electricity_rate) {
        this.electricity_rate = electricity_rate;
    }

    public void setUsed_electricity(double used_electricity) {
        this.used_electricity = used_electricity;
    }
}
