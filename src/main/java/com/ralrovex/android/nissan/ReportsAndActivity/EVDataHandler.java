package com.ralrovex.android.nissan.ReportsAndActivity;

import com.ralrovex.android.nissan.Objects.PriceSimulatorDetailInfoResponse;

/**
* @description This interface is used for Getting EV data
 */
public interface EVDataHandler {
    /**
    * @description This interface is used for Getting EV data
     */
    void onEVDataReceived(PriceSimulatorDetailInfoResponse evDetailsData);
}
