package com.ralrovex.android.nissan;

/**
 * Single-method listener for a widget state change; it passes no details of the change.
 */
public interface OnWidgetStateChangeListener {

    void OnWidgetStateChange();
}
