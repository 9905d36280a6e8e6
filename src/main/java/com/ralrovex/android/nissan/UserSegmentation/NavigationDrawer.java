/*
 * Adapts two parallel arrays, labels and drawable resource ids, into grid cells, each showing one
 * label and one image at the same index. The count comes from the label array, so the image array
 * needs at least as many entries. getItem always returns null and getItemId always returns 0, so
 * callers must work by position.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;

public class NavigationDrawer extends BaseAdapter {
    private final String[] gridViewString;
    private final int[] Imageid;
    private Context mContext;

    public NavigationDrawer(Context context, String[] gridViewString, int[] gridViewImageId) {
        this.mContext = context;
        this.Imageid = gridViewImageId;
        this.gridViewString = gridViewString;
    }


    @Override
    public int getCount() {
        // Only the label array sets the count; with 5 labels and 4 images, position 4 would read
        // past the end of the image array.
        return gridViewString.length;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView = null;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh view is inflated only when none is recycled; text and image are set on both.
        if (convertView == null) {
            gridView = new View(mContext);
            // get layout from data.xml
            gridView = inflater.inflate(R.layout.data, null);
        } else {
            gridView = convertView;
        }
        // set text on txt item
        TextView textView = gridView
                .findViewById(R.id.grid_txt);
        // set image for this position
        ImageView imageView = gridView
                .findViewById(R.id.grid_image);
        // Both views are set on every call, so a recycled cell never shows the previous row's
        // content.
        textView.setText(gridViewString[position]);
        imageView.setImageResource(Imageid[position]);
        return gridView;
    }
}
