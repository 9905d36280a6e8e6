/*
 * Wraps a list of graph info responses. The getter returns the exact list reference last set, or
 * null before any set.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class CarKarteGraphResponse {
    private List<CarKarteGraphInfoResponse> carKarteResponse;

    public List<CarKarteGraphInfoResponse> getCarKarteResponse() {
        return carKarteResponse;
    }

    public void setCarKarteResponse(List<CarKarteGraphInfoResponse> carKarteResponse) {
        this.carKarteResponse = carKarteResponse;
    }
}
