/*
 * Mutable holder for one summary record: electric mileage, three power consumption readings (AUX,
 * minus and motor), each paired with a level, and a target date, all kept as strings exactly as
 * set.
 */
package com.ralrovex.android.nissan.Objects;

public class DataSummary {

    /**
     * Every field starts null and changes only through its setter; no parsing, checks or
     * conversion happen here, so callers get back whatever text was stored.
     */
    private String electricMileage;
    /**
     * Each ...Level field pairs with the reading of the same name without the suffix; nothing here
     * links the two or keeps them consistent.
     */
    private String electricMileageLevel;
    private String powerConsumptAUX;
    private String powerConsumptAUXLevel;
    private String powerConsumptMinus;
    private String powerConsumptMinusLevel;
    private String powerConsumptMoter;
    private String powerConsumptMoterLevel;
    /**
     * Kept as free text; no date format is applied or checked.
     */
    private String targetDate;

    public String getElectricMileage() {
        return electricMileage;
    }

    public String getElectricMileageLevel() {
        return electricMileageLevel;
    }

    public String getPowerConsumptAUX() {
        return powerConsumptAUX;
    }

    public String getPowerConsumptAUXLevel() {
        return powerConsumptAUXLevel;
    }

    public String getPowerConsumptMinus() {
        return powerConsumptMinus;
    }

    public String getPowerConsumptMinusLevel() {
        return powerConsumptMinusLevel;
    }

    public String getPowerConsumptMoter() {
        return powerConsumptMoter;
    }

    public String getPowerConsumptMoterLevel() {
        return powerConsumptMoterLevel;
    }

    public String getTargetDate() {
        return targetDate;
    }

    /**
     * Setters accept null and empty strings as well, and a later call simply replaces the stored
     * text.
     */
    public void setElectricMileage(String electricMileage) {
        this.electricMileage = electricMileage;
    }

    public void setElectricMileageLevel(String electricMileageLevel) {
        this.electricMileageLevel = electricMileageLevel;
    }

    public void setPowerConsumptAUX(String powerConsumptAUX) {
        this.powerConsumptAUX = powerConsumptAUX;
    }

    public void setPowerConsumptAUXLevel(String powerConsumptAUXLevel) {
        this.powerConsumptAUXLevel = powerConsumptAUXLevel;
    }

    public void setPowerConsumptMinus(String powerConsumptMinus) {
        this.powerConsumptMinus = powerConsumptMinus;
    }

    public void setPowerConsumptMinusLevel(String powerConsumptMinusLevel) {
        this.powerConsumptMinusLevel = powerConsumptMinusLevel;
    }

    public void setPowerConsumptMoter(String powerConsumptMoter) {
        this.powerConsumptMoter = powerConsumptMoter;
    }

    public void setPowerConsumptMoterLevel(String powerConsumptMoterLevel) {
        this.powerConsumptMoterLevel = powerConsumptMoterLevel;
    }

    public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
    }
}
