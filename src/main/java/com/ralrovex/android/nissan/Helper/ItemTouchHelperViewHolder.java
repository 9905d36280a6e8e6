package com.ralrovex.android.nissan.Helper;

/**
 * View holder side of SimpleItemTouchHelperCallback: lets a row show that it is being dragged.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * The row was picked up.
     */
    void onItemSelected();

    /**
     * The row was dropped, or its drag was cancelled.
     */
    void onItemClear();
}
