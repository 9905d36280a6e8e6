/*
 * Wraps the event's location and returns it as stored.
 */
package com.ralrovex.android.nissan.Objects;

/**
 * Body of a car finder notification event. The location is null when the event carries none.
 */
public class Body {

    private Location location;

    public Location getLocation() {
        return location;
    }
}
