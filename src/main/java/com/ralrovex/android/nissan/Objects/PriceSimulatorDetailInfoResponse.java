/*
 * Wraps a single PriceSimulatorDetailInfoResponsePersonalData object. The setter stores the given
 * reference without checks, and the getter returns it, or null if nothing was set.
 */
package com.ralrovex.android.nissan.Objects;

public class PriceSimulatorDetailInfoResponse {
    
    private PriceSimulatorDetailInfoResponsePersonalData priceSimulatorDetailInfoResponsePersonalData;
    
    public PriceSimulatorDetailInfoResponsePersonalData getPriceSimulatorDetailInfoResponsePersonalData() {
        return priceSimulatorDetailInfoResponsePersonalData;
    }
    
    public void setPriceSimulatorDetailInfoResponsePersonalData(PriceSimulatorDetailInfoResponsePersonalData priceSimulatorDetailInfoResponsePersonalData) {
        this.priceSimulatorDetailInfoResponsePersonalData = priceSimulatorDetailInfoResponsePersonalData;
    }
}
