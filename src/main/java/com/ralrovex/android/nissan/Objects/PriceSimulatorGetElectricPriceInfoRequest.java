/*
 * Request body that pairs a token string with a
 * PriceSimulatorGetElectricPriceInfoRequestDisplayCondition. Both fields start null and are filled
 * through the setters.
 */
package com.ralrovex.android.nissan.Objects;

public class PriceSimulatorGetElectricPriceInfoRequest {

    private String encAuthToken;

    private PriceSimulatorGetElectricPriceInfoRequestDisplayCondition priceSimulatorGetElectricPriceInfoRequestDisplayCondition;

    public String getEncAuthToken() {
        return encAuthToken;
    }

    public PriceSimulatorGetElectricPriceInfoRequestDisplayCondition getPriceSimulatorGetElectricPriceInfoRequestDisplayCondition() {
        return priceSimulatorGetElectricPriceInfoRequestDisplayCondition;
    }

    public void setEncAuthToken(String encAuthToken) {
        this.encAuthToken = encAuthToken;
    }

    /**
     * This is the only setter for the display-condition field. Its name does not mirror
     * getPriceSimulatorGetElectricPriceInfoRequestDisplayCondition, so callers must use this exact
     * name.
     */
    public void setpriceSimulatorGetElectricPriceInfotData(PriceSimulatorGetElectricPriceInfoRequestDisplayCondition priceSimulatorGetElectricPriceInfoRequestDisplayCondition) {
        this.priceSimulatorGetElectricPriceInfoRequestDisplayCondition = priceSimulatorGetElectricPriceInfoRequestDisplayCondition;
    }
}
