/*
 * Ordered list of menu buttons; SwipeMenuListView reads it once, when a row view is created, to
 * build that row's buttons.
 */
package com.ralrovex.android.nissan.ListViewSwipeDelete;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed behind one row of a SwipeMenuListView, in the order they were added,
 * from left to right. The index of an item in this list is the index reported on a click.
 */
public class SwipeMenu {

    /**
     * getMenuItems returns this list itself, so callers share it and see later additions.
     */
    private List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
