/*
 * Callback contract for four message and navigation events; three take a single string argument,
 * the others none.
 */
package com.ralrovex.android.nissan;

public interface MessageHandler {
    void handleErrorMessage(final String message);
    void handleNewPinMessage(final String vehicleVIN);
    void handlePOONavigation(final String token);
    void handleLoginNavigation();
}
