/*
 * Callback that adds buttons to an empty SwipeMenu for each newly created row view.
 */
package com.ralrovex.android.nissan.ListViewSwipeDelete;

/**
 * Fills the menu of one row of a SwipeMenuListView. Called once for each row view the list
 * creates.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
