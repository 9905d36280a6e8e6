/*
 * Holds one price-simulator detail result: nine String fields plus two nested objects, a
 * PriceSimulatorTotalInfo and a PriceSimulatorDetailInfoDateList. It has no logic, since each
 * getter returns the field as stored and each setter overwrites it, so every field stays null
 * until it is set.
 */
package com.ralrovex.android.nissan.Objects;

public class PriceSimulatorDetailInfoResponsePersonalData {

    /**
     * All values are kept as text, including numeric-looking ones such as the price and the bill.
     * A caller doing arithmetic must parse them and handle null or non-numeric text.
     */
    private String electricCostScale;
    private String mainRateFlg;
    /**
     * Has the same name and type as the price in
     * PriceSimulatorGetElectricPriceInfoResponseElectricData, but nothing here copies values
     * between the two objects.
     */
    private String electricPrice;
    /**
     * The three totalPowerConsumpt fields share their names with fields in PriceSimulatorTotalInfo
     * but are stored separately, so this object and its nested totals can disagree.
     */
    private String totalPowerConsumptTotal;
    private String targetMonth;
    private String electricBill;
    private String totalPowerConsumptMoter;
    private String totalPowerConsumptMinus;
    /**
     * May stay null when no totals were set, so check it before reading its fields.
     */
    private PriceSimulatorTotalInfo priceSimulatorTotalInfo;
    private String existFlg;

    private PriceSimulatorDetailInfoDateList priceSimulatorDetailInfoDateList;


    public String getElectricBill() {
        return electricBill;
    }



    public String getElectricCostScale() {
        return electricCostScale;
    }



    public String getElectricPrice() {
        return electricPrice;
    }


    public String getExistFlg() {
        return existFlg;
    }

    public String getMainRateFlg() {
        return mainRateFlg;
    }

    public PriceSimulatorTotalInfo getPriceSimulatorTotalInfo() {
        return priceSimulatorTotalInfo;
    }

    public String getTargetMonth() {
        return targetMonth;
    }

    public String getTotalPowerConsumptMinus() {
        return totalPowerConsumptMinus;
    }

    public String getTotalPowerConsumptMoter() {
        return totalPowerConsumptMoter;
    }

    public String getTotalPowerConsumptTotal() {
        return totalPowerConsumptTotal;
    }

    public void setElectricBill(String electricBill) {
        this.electricBill = electricBill;
    }

    public void setElectricCostScale(String electricCostScale) {
        this.electricCostScale = electricCostScale;
    }

    public void setElectricPrice(String electricPrice) {
        this.electricPrice = electricPrice;
    }

    public void setExistFlg(String existFlg) {
        this.existFlg = existFlg;
    }

    public void setMainRateFlg(String mainRateFlg) {
        this.mainRateFlg = mainRateFlg;
    }

    public void setPriceSimulatorTotalInfo(PriceSimulatorTotalInfo priceSimulatorTotalInfo) {
        this.priceSimulatorTotalInfo = priceSimulatorTotalInfo;
    }

    public void setTargetMonth(String targetMonth) {
        this.targetMonth = targetMonth;
    }

    public void setTotalPowerConsumptMinus(String totalPowerConsumptMinus) {
        this.totalPowerConsumptMinus = totalPowerConsumptMinus;
    }

    public void setTotalPowerConsumptMoter(String totalPowerConsumptMoter) {
        this.totalPowerConsumptMoter = totalPowerConsumptMoter;
    }

    public void setTotalPowerConsumptTotal(String totalPowerConsumptTotal) {
        this.totalPowerConsumptTotal = totalPowerConsumptTotal;
    }

    public void setPriceSimulatorDetailInfoDateList(PriceSimulatorDetailInfoDateList priceSimulatorDetailInfoDateList) {
        this.priceSimulatorDetailInfoDateList = priceSimulatorDetailInfoDateList;
    }

    /**
     * Returns the stored reference itself, so changes made through it show in this object.
     */
    public PriceSimulatorDetailInfoDateList getPriceSimulatorDetailInfoDateList() {
        return priceSimulatorDetailInfoDateList;
    }

}
