/*
 * Holds two String values, electricPrice and mainRateFlg. The price stays text here, while the
 * register request carries it as a double.
 */
package com.ralrovex.android.nissan.Objects;

public class PriceSimulatorGetElectricPriceInfoResponseElectricData {

    private String electricPrice;
    private String mainRateFlg;

    public String getElectricPrice() {
        return electricPrice;
    }

    public String getMainRateFlg() {
        return mainRateFlg;
    }

    public void setElectricPrice(String electricPrice) {
        this.electricPrice = electricPrice;
    }

    public void setMainRateFlg(String mainRateFlg) {
        this.mainRateFlg = mainRateFlg;
    }

}
