/*
 * Carries the values for one trip in a price-simulator detail as nine String fields, each with a
 * getter and setter and no other behaviour. PriceSimulatorDetailInfoTripList groups these objects
 * in a list.
 */
package com.ralrovex.android.nissan.Objects;

public class PriceSimulatorDetailInfoTrip {
    /**
     * The accessor names keep the lowercase c, as getcO2Reduction and setcO2Reduction, so any code
     * that looks them up by name must use that exact spelling.
     */
    private String cO2Reduction;
    private String electricMileage;
    /**
     * The date-time is kept as unparsed text with no format enforced, so parsing and time-zone
     * handling fall to the reader.
     */
    private String gpsDatetime;
    private String mapDisplayFlg;
    /**
     * The three powerConsumpt values are independent strings; nothing here checks that they add up
     * or keeps them consistent.
     */
    private String powerConsumptMinus;
    private String powerConsumptMoter;
    private String powerConsumptTotal;
    private String travelDistance;
    private String tripId;

    public String getElectricMileage() {
        return electricMileage;
    }

    public String getGpsDatetime() {
        return gpsDatetime;
    }

    public String getMapDisplayFlg() {
        return mapDisplayFlg;
    }

    public String getPowerConsumptMinus() {
        return powerConsumptMinus;
    }

    public String getPowerConsumptMoter() {
        return powerConsumptMoter;
    }

    public String getPowerConsumptTotal() {
        return powerConsumptTotal;
    }

    public String getTravelDistance() {
        return travelDistance;
    }

    public String getTripId() {
        return tripId;
    }

    public String getcO2Reduction() {
        return cO2Reduction;
    }

    public void setElectricMileage(String electricMileage) {
        this.electricMileage = electricMileage;
    }

    public void setGpsDatetime(String gpsDatetime) {
        this.gpsDatetime = gpsDatetime;
    }

    public void setMapDisplayFlg(String mapDisplayFlg) {
        this.mapDisplayFlg = mapDisplayFlg;
    }

    public void setPowerConsumptMinus(String powerConsumptMinus) {
        this.powerConsumptMinus = powerConsumptMinus;
    }

    public void setPowerConsumptMoter(String powerConsumptMoter) {
        this.powerConsumptMoter = powerConsumptMoter;
    }

    public void setPowerConsumptTotal(String powerConsumptTotal) {
        this.powerConsumptTotal = powerConsumptTotal;
    }

    public void setTravelDistance(String travelDistance) {
        this.travelDistance = travelDistance;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setcO2Reduction(String cO2Reduction) {
        this.cO2Reduction = cO2Reduction;
    }

}
