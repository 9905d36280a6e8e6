/*
 * Mutable holder filled through its setters. SectionedRecyclerViewAdapter counts each section's
 * rows from allItemsInSection, so that list must be set, even if empty, before the adapter counts
 * it.
 */
package com.ralrovex.android.nissan.HomeScreen;

import com.ralrovex.android.nissan.Objects.Widget;

import java.util.ArrayList;

/**
 * One section of the widget manager list: its header title and the widgets listed under it.
 */
public class DataModel {

    private String headerTitle;
    private ArrayList<Widget> allItemsInSection;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public ArrayList<Widget> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<Widget> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}
