/*
 * Callback for a dialog button tap; it receives the dialog so it can dismiss it.
 */
package com.ralrovex.android.nissan.IOSDialog;

/**
 * Receives a tap on one of the two buttons of an iOSDialog. The dialog stays open until the
 * listener dismisses it.
 */
public interface iOSDialogClickListener {

    void onClick(iOSDialog dialog);
}
