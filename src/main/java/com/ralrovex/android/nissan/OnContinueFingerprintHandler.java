package com.ralrovex.android.nissan;

/**
 * Single-method callback for a continue click, taking no arguments and returning nothing.
 */
public interface OnContinueFingerprintHandler {
    void onContinueClick();
}
