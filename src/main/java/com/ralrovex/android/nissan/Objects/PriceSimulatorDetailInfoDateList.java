/*
 * Wraps a list of per-date entries. The getter returns the same list reference that was set, and
 * null until the setter has been called.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class PriceSimulatorDetailInfoDateList {
    
    private List<PriceSimulatorDetailInfoDate> priceSimulatorDetailInfoDate;
    
    public List<PriceSimulatorDetailInfoDate> getPriceSimulatorDetailInfoDate() {
        return priceSimulatorDetailInfoDate;
    }
    
    public void setPriceSimulatorDetailInfoDate(List<PriceSimulatorDetailInfoDate> priceSimulatorDetailInfoDate) {
        this.priceSimulatorDetailInfoDate = priceSimulatorDetailInfoDate;
    }
}
