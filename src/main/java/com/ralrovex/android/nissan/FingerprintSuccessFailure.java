/*
 * Listener that FingerprintHandler reports scan outcomes to: errors, successful matches and failed
 * matches.
 */
package com.ralrovex.android.nissan;

public interface FingerprintSuccessFailure {
    void onFingerprintError();

    void onFingerprintSuccess();

    void onFingerprintFailure();
}
