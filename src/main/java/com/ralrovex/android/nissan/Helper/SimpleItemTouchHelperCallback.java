/*
 * ItemTouchHelper calls getMovementFlags to decide which rows may be picked up and canDropOver to
 * limit where they may land. Each step of a drag goes through onMove to the adapter, and
 * onSelectedChanged and clearView tell the row's holder when a drag starts and ends. Pick-up and
 * drop both use isInFirstSection, so a row never crosses into another section.
 */
package com.ralrovex.android.nissan.Helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag, up and down, for the rows of the first section of a sectioned list: the rows
 * after the header at position 0 and before the next header (a row with the header's view type).
 * Those are the rows the adapter's onItemMove reorders. Swiping is off.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        if (viewHolder instanceof ItemTouchHelperViewHolder
                && isInFirstSection(recyclerView, viewHolder.getAdapterPosition())) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                               RecyclerView.ViewHolder target) {
        return target instanceof ItemTouchHelperViewHolder
                && isInFirstSection(recyclerView, target.getAdapterPosition());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // The adapter's answer tells ItemTouchHelper whether the move took place; false leaves the
        // rows where they were.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Never reached while swiping is disabled and the swipe flags are 0.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // At the end of a gesture the idle state arrives with a null holder, so only a real
        // pick-up calls onItemSelected.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }

    private boolean isInFirstSection(RecyclerView recyclerView, int position) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // Position 0 is the header itself and -1 (NO_POSITION) is a row being removed; neither can
        // be dragged.
        if (adapter == null || position <= 0) {
            return false;
        }
        int headerType = adapter.getItemViewType(0);
        // Scans from 1 up to the position looking for a second header. For example, with a header
        // at 0, rows at 1 to 3 and a header at 4, position 3 is in the first section but 5 is not.
        for (int i = 1; i <= position; i++) {
            if (adapter.getItemViewType(i) == headerType) {
                return false;
            }
        }
        return true;
    }
}
