/*
 * Wraps a list of PriceSimulatorDetailInfoTrip objects in a single field. The getter returns the
 * stored list itself, which is null until set, so check it before iterating.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class PriceSimulatorDetailInfoTripList {
    private List<PriceSimulatorDetailInfoTrip> priceSimulatorDetailInfoTrip;

    public List<PriceSimulatorDetailInfoTrip> getPriceSimulatorDetailInfoTrip() {
        return priceSimulatorDetailInfoTrip;
    }

    public void setPriceSimulatorDetailInfoTrip(List<PriceSimulatorDetailInfoTrip> priceSimulatorDetailInfoTrip) {
        this.priceSimulatorDetailInfoTrip = priceSimulatorDetailInfoTrip;
    }
}
