/*
 * Mutable holder for the same summary fields in numeric form: the mileage and the AUX, minus and
 * motor power readings as doubles, their levels as ints, and the target date as a string.
 */
package com.ralrovex.android.nissan.Objects;

public class DateSummary {
    /**
     * Numeric fields default to 0 and the date to null until set, so an unset reading cannot be
     * told apart from a real 0.
     */
    private double powerConsumptMoter;

    private double powerConsumptAUX;

    private double electricMileage;

    private String targetDate;

    /**
     * Levels are plain ints with no range check; each is paired by name with the reading of the
     * same name without the suffix.
     */
    private int powerConsumptMinusLevel;

    private int electricMileageLevel;

    private int powerConsumptMoterLevel;

    private double powerConsumptMinus;

    private int powerConsumptAUXLevel;

    public double getElectricMileage() {
        return electricMileage;
    }

    public int getElectricMileageLevel() {
        return electricMileageLevel;
    }

    public double getPowerConsumptAUX() {
        return powerConsumptAUX;
    }

    public int getPowerConsumptAUXLevel() {
        return powerConsumptAUXLevel;
    }

    public double getPowerConsumptMinus() {
        return powerConsumptMinus;
    }

    public int getPowerConsumptMinusLevel() {
        return powerConsumptMinusLevel;
    }

    public double getPowerConsumptMoter() {
        return powerConsumptMoter;
    }

    public int getPowerConsumptMoterLevel() {
        return powerConsumptMoterLevel;
    }

    public String getTargetDate() {
        return targetDate;
    }

    /**
     * Setters store any value given, including negatives or NaN, without validation or conversion.
     */
    public void setElectricMileage(double electricMileage) {
        this.electricMileage = electricMileage;
    }

    public void setElectricMileageLevel(int electricMileageLevel) {
        this.electricMileageLevel = electricMileageLevel;
    }

    public void setPowerConsumptAUX(double powerConsumptAUX) {
        this.powerConsumptAUX = powerConsumptAUX;
    }

    public void setPowerConsumptAUXLevel(int powerConsumptAUXLevel) {
        this.powerConsumptAUXLevel = powerConsumptAUXLevel;
    }

    public void setPowerConsumptMinus(double powerConsumptMinus) {
        this.powerConsumptMinus = powerConsumptMinus;
    }

    public void setPowerConsumptMinusLevel(int powerConsumptMinusLevel) {
        this.powerConsumptMinusLevel = powerConsumptMinusLevel;
    }

    public void setPowerConsumptMoter(double powerConsumptMoter) {
        this.powerConsumptMoter = powerConsumptMoter;
    }

    public void setPowerConsumptMoterLevel(int powerConsumptMoterLevel) {
        this.powerConsumptMoterLevel = powerConsumptMoterLevel;
    }

    public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
    }

    @Override
    public String toString() {
        return "ClassPojo [powerConsumptMoter = " + powerConsumptMoter + ", powerConsumptAUX = " + powerConsumptAUX + ", electricMileage = " + electricMileage + ", targetDate = " + targetDate + ", powerConsumptMinusLevel = " + powerConsumptMinusLevel + ", electricMileageLevel = " + electricMileageLevel + ", powerConsumptMoterLevel = " + powerConsumptMoterLevel + ", powerConsumptMinus = " + powerConsumptMinus + ", powerConsumptAUXLevel = " + powerConsumptAUXLevel + "]";
    }
}
