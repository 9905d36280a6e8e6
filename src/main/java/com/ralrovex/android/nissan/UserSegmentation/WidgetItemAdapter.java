/*
 * Feeds a grid view from an array of GridItem objects, pairing each item's title with an icon
 * taken from a fixed resource table at the same position. getView inflates a cell layout once,
 * caches its image and label views in a ViewHolder stored as the view tag, and reuses that holder
 * for recycled views. setItems swaps the array, and callers then call notifyDataSetChanged to
 * redraw.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovex.android.nissan.HomeScreen.GridItem;
import com.ralrovex.android.nissan.R;

public class WidgetItemAdapter extends BaseAdapter {

    private GridItem[] items;
    public LayoutInflater mInflator;
    public Context context;

    public WidgetItemAdapter(Context ctx, GridItem[] items) {
        mInflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = ctx;
      this.items=items;
    }

    /**
     * Icons are chosen by grid position, not by item, so any position shown must be below this
     * table's length of nine.
     */
    public int[] iconResIds = {
            R.drawable.ic_car,
            R.drawable.ic_home,
            R.drawable.ic_battery,
            R.drawable.ic_car,
            R.drawable.ic_home,
            R.drawable.ic_car,
            R.drawable.addvehicle,
            R.drawable.ic_battery,
            R.drawable.ic_home};

    // Set image and text on gridview row
    private void setGridImage(int position, ViewHolder holder,
                              String title) {
        holder.imageView.setImageResource(iconResIds[position]);
        holder.textTitle.setText(title);
    }

    // Views holder
    public class ViewHolder {
        public ImageView imageView;
        public TextView textTitle;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.length;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns the item's id rather than the GridItem itself; an out-of-range index or a null
        // array gives null.
        if (items != null && i >= 0 && i < getCount())
            return items[i].getId();
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    public GridItem[] getItems() {
        return this.items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (convertView == null) {
            view = mInflator.inflate(R.layout.gridview_items, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view
                    .findViewById(R.id.grid_item_image);
            holder.textTitle = (TextView) view
                    .findViewById(R.id.grid_item_label);
            view.setTag(holder);

        } else {
            // A recycled view carries the holder set by the inflate branch above, which is what
            // makes this cast hold.
            holder = (ViewHolder) view.getTag();
        }
        GridItem sh = items[position];
        setGridImage(position, holder, sh.getTitle());

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setItems(GridItem[] items) {
        this.items = items;
    }
}
