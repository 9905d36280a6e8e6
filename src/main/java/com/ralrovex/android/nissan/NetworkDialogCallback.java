/*
 * Single-method callback for an OK action, taking no arguments.
 */
package com.ralrovex.android.nissan;

public interface NetworkDialogCallback {
    void onOk();
}
