/*
 * Request body for registering a price: a token string plus a
 * PriceSimulatorRegisterElectricPriceRequestRegisterData that holds the value. Both fields are
 * null until their setters run.
 */
package com.ralrovex.android.nissan.Objects;

public class PriceSimulatorRegisterElectricPriceRequest {

    private String encAuthToken;
    /**
     * The nested data object carries the price as a double, so a String price taken from a
     * response must be parsed before it is set here.
     */
    private PriceSimulatorRegisterElectricPriceRequestRegisterData priceSimulatorRegisterElectricPriceRequestRegisterData;

    public String getEncAuthToken() {
        return encAuthToken;
    }

    public PriceSimulatorRegisterElectricPriceRequestRegisterData getPriceSimulatorRegisterElectricPriceRequestRegisterData() {
        return priceSimulatorRegisterElectricPriceRequestRegisterData;
    }

    public void setEncAuthToken(String encAuthToken) {
        this.encAuthToken = encAuthToken;
    }

    public void setPriceSimulatorRegisterElectricPriceRequestRegisterData(PriceSimulatorRegisterElectricPriceRequestRegisterData priceSimulatorRegisterElectricPriceRequestRegisterData) {
        this.priceSimulatorRegisterElectricPriceRequestRegisterData = priceSimulatorRegisterElectricPriceRequestRegisterData;
    }

}
