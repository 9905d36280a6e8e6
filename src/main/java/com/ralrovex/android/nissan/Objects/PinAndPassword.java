/*
 * Serializable pair of strings with getters only. Nothing here checks or defaults the values, so
 * every caller must handle null and empty itself.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

/**
 * The vehicle's command PIN and password, as the server sends them under "pinAndPassword" and
 * in the getPinAndPassword response. Either may be null or empty.
 */
public class PinAndPassword implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pin;
    private String password;

    public String getPin() {
        return pin;
    }

    public String getPassword() {
        return password;
    }
}
