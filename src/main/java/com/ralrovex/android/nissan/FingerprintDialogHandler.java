/*
 * Callback contract with three dialog-handling methods, one of which takes a vehicle-enrollment
 * flag.
 */
package com.ralrovex.android.nissan;

public interface FingerprintDialogHandler {
    void enrollFingerprintDialog(boolean enrollVehicle);
    void handleFingerprintValidationDialog();
    void handleOkNoFingerPrintAvailable();
}
