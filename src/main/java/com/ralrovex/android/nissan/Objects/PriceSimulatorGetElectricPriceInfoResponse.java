/*
 * Response wrapper around one PriceSimulatorGetElectricPriceInfoResponseElectricData, which holds
 * the price and mainRateFlg as strings. The field is null until set, so readers must check the
 * wrapper's content before going one level down.
 */
package com.ralrovex.android.nissan.Objects;

public class PriceSimulatorGetElectricPriceInfoResponse {

    private PriceSimulatorGetElectricPriceInfoResponseElectricData priceSimulatorGetElectricPriceInfoResponseElectricData;

    public PriceSimulatorGetElectricPriceInfoResponseElectricData getPriceSimulatorGetElectricPriceInfoResponseElectricData() {
        return priceSimulatorGetElectricPriceInfoResponseElectricData;
    }

    public void setPriceSimulatorGetElectricPriceInfoResponseElectricData(PriceSimulatorGetElectricPriceInfoResponseElectricData priceSimulatorGetElectricPriceInfoResponseElectricData) {
        this.priceSimulatorGetElectricPriceInfoResponseElectricData = priceSimulatorGetElectricPriceInfoResponseElectricData;
    }
}
