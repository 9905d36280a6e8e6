/*
 * Declares a single callback, so a screen relies on this one method and not on its host's class.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import com.ralrovex.android.nissan.Objects.CreateAccountData;

/**
 * Lets the create-account screens hand the entered account data to their host activity, where
 * the terms screen reads it back.
 */
public interface iDataCommunication {
    /**
     * Called with the data collected so far.
     */
    void setCreateAccountData(CreateAccountData data);
}
