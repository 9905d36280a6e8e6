/*
 * Links one targetDate string to the trip list for that date. The date is kept as text, so its
 * format is whatever the producer supplies and is not checked here.
 */
package com.ralrovex.android.nissan.Objects;

public class PriceSimulatorDetailInfoDate {

    private String targetDate;
    private PriceSimulatorDetailInfoTripList priceSimulatorDetailInfoTripList;
    
    public PriceSimulatorDetailInfoTripList getPriceSimulatorDetailInfoTripList() {
        return priceSimulatorDetailInfoTripList;
    }
    
    public String getTargetDate() {
        return targetDate;
    }
    
    public void setPriceSimulatorDetailInfoTripList(PriceSimulatorDetailInfoTripList priceSimulatorDetailInfoTripList) {
        this.priceSimulatorDetailInfoTripList = priceSimulatorDetailInfoTripList;
    }
    
    public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
    }
}
