/*
 * Serializable holder of the vehicle list, with a setter so callers can replace it.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;
import java.util.List;

/**
 * The login (authenticate) response as read with Gson: only the vehicle list. The account fields
 * beside it ("accountID", "authToken", "customerEnrolled", "authenticationInfo") are read from the
 * raw JSON by the callers.
 */
public class LoginResponse implements Serializable {

    /**
     * Fixed version id for Java serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The default vehicle comes first. Gson fills it with an ArrayList.
     */
    private List<Vehicles> vehicles;

    public List<Vehicles> getVehicles() {
        return vehicles;
    }

    /**
     * The list is stored as given, not copied.
     */
    public void setVehicles(List<Vehicles> vehicles) {
        this.vehicles = vehicles;
    }
}
