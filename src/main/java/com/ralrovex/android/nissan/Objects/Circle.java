/*
 * Describes a circle as a center object and a radius object, each held by reference and null until
 * its setter is called.
 */
package com.ralrovex.android.nissan.Objects;

public class Circle {
    private Center center;
    private Radius radius;

    public Center getCenter() {
        return center;
    }

    public Radius getRadius() {
        return radius;
    }

    public void setCenter(Center center) {
        this.center = center;
    }

    public void setRadius(Radius radius) {
        this.radius = radius;
    }
}
