/*
 * Immutable value pair set once by the constructor; there are no setters.
 */
package com.ralrovex.android.nissan.HomeScreen;

/**
 * An entry of a widget grid: its id and the title shown under its icon.
 */
public class GridItem {

    private int id;
    private String title;

    public GridItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
