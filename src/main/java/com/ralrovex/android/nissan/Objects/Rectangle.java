/*
 * Holds a NorthEast and a SouthWest corner, each set on its own. Nothing here checks that both are
 * set or that they are ordered.
 */
package com.ralrovex.android.nissan.Objects;

public class Rectangle {

    private NorthEast northEast;

    private SouthWest southWest;

    public NorthEast getNorthEast() {
        return northEast;
    }

    public SouthWest getSouthWest() {
        return southWest;
    }

    public void setNorthEast(NorthEast northEast) {
        this.northEast = northEast;
    }

    public void setSouthWest(SouthWest southWest) {
        this.southWest = southWest;
    }

}
