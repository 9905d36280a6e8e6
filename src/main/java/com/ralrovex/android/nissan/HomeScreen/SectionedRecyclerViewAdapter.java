/*
 * Maps a flat adapter position to a section and an index within it by walking the sections from
 * the start on every call. Each section takes its item count plus one row. RecyclerView's
 * getItemCount, getItemViewType and onBindViewHolder are all answered from that mapping, and
 * subclasses receive only the resolved section and index.
 */
package com.ralrovex.android.nissan.HomeScreen;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter that lays its sections out one after another, each as a header row
 * followed by the rows of its items. Headers have view type 0 and item rows view type 1.
 * Subclasses bind a header by its section and an item by its section and position in it.
 */
public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    /**
     * Held by reference, so the caller must notify the adapter after changing the list.
     */
    private List<DataModel> sections;

    public SectionedRecyclerViewAdapter(List<DataModel> sections) {
        this.sections = sections;
    }

    public int getSectionCount() {
        return sections.size();
    }

    public int getItemCount(int section) {
        return sections.get(section).getAllItemsInSection().size();
    }

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    @Override
    public int getItemCount() {
        int count = 0;
        // For example, sections with 2 and 3 items give 3 + 4 = 7 rows.
        for (int section = 0; section < getSectionCount(); section++) {
            count += getItemCount(section) + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return relativePosition(position) < 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int relativePosition = relativePosition(position);
        if (relativePosition < 0) {
            onBindHeaderViewHolder(holder, sectionOf(position));
        } else {
            onBindViewHolder(holder, sectionOf(position), relativePosition, position);
        }
    }

    /* The section the adapter position falls in */
    private int sectionOf(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + getItemCount(section);
            // Section s covers positions start to end, with its header at start. With sizes 2 and
            // 3, section 0 spans 0 to 2 and section 1 spans 3 to 6.
            if (position <= end) {
                return section;
            }
            start = end + 1;
        }
        // Returned for a position past the last row.
        return -1;
    }

    /* The index of the item within its section, or -1 for a header row */
    private int relativePosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + getItemCount(section);
            if (position <= end) {
                // Subtracting the header row gives -1 for the header itself. For example, position
                // 5 in section 1 (start 3) gives index 1.
                return position - start - 1;
            }
            start = end + 1;
        }
        return -1;
    }
}
