/*
 * Wraps a list of dated eco-meter entries. The country and region records each hold one of these.
 */
package com.ralrovex.android.nissan.Objects;

import java.util.List;

public class AccumulationDateEcoMeterList {

    public AccumulationDateEcoMeterList()
    {}

    /**
     * Null until the setter runs.
     */
    private List<AccumulationDateEcoMeter> accumulationDateEcoMeter;

    public List<AccumulationDateEcoMeter> getAccumulationDateEcoMeter() {
        return accumulationDateEcoMeter;
    }

    public void setAccumulationDateEcoMeter(List<AccumulationDateEcoMeter> accumulationDateEcoMeter) {
        this.accumulationDateEcoMeter = accumulationDateEcoMeter;
    }
}
