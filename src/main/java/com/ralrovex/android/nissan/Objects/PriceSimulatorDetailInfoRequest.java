/*
 * Bundles an encAuthToken string with a display condition object. Both start null and are set
 * independently.
 */
package com.ralrovex.android.nissan.Objects;

public class PriceSimulatorDetailInfoRequest {

    private String encAuthToken;
    
    private PriceSimulatorDetailInfoRequestDisplayCondition priceSimulatorDetailInfoRequestDisplayCondition;

    public String getEncAuthToken() {
        return encAuthToken;
    }
    
    /**
     * The accessor names say RequestData and begin with a lower-case p, but they read and write
     * the display condition field; callers must use these names to reach it.
     */
    public PriceSimulatorDetailInfoRequestDisplayCondition getpriceSimulatorDetailInfoRequestData() {
        return priceSimulatorDetailInfoRequestDisplayCondition;
    }
    
    public void setEncAuthToken(String encAuthToken) {
        this.encAuthToken = encAuthToken;
    }
    
    public void setpriceSimulatorDetailInfoRequestData(PriceSimulatorDetailInfoRequestDisplayCondition priceSimulatorDetailInfoRequestDisplayCondition) {
        this.priceSimulatorDetailInfoRequestDisplayCondition = priceSimulatorDetailInfoRequestDisplayCondition;
    }
}
