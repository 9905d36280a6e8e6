package tornevio.cts.com.nissanlibrary.Connectivity;

/**
 * Provides timeout time for tasks.
 * <p/>
 * By default (if not overridden by this provider) timeout interval will be 60 seconds.
 * Charging status and vehicle locator requests get 180 seconds,
 * remote request status polling gets 480 seconds.
 */
public class TimeoutProvider {
    public int timeout;

    /**
     * Matches by substring, in the order shown, and returns milliseconds. A null url throws
     * NullPointerException.
     */
    public int provideTimeout(String url) {
        if (url.contains("getChargingStatusRequest")
                || url.contains("getNotificationHistory")
                || url.contains("refreshVehicleLocator")
                || url.contains("/VEHICLE_LOCATOR_REFRESH")
                ) {
            // 3 * 60 * 1000 = 180000 ms, three times the 60000 ms default.
            timeout = (3 * 60 * 1000);
        } else if (url.contains("/getRemoteRequestStatus")) {
            timeout = (8 * 60 * 1000);
        } else {
            timeout = (60 * 1000);
        }
        return timeout;
    }
}
