/*
 * Implemented by the list adapter. SimpleItemTouchHelperCallback calls onItemMove at each drag
 * step and onItemDismiss when a row is swiped.
 */
package com.ralrovex.android.nissan.Helper;

/**
 * Adapter side of SimpleItemTouchHelperCallback: told when a dragged row passes another and
 * when a row is swiped away.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Positions are adapter positions. Returns true when the item was moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
