/*
 * Supplies navigation drawer rows, each built from a title and an icon that share an index in two
 * parallel arrays. Rows cache their views in a ViewHolder stored as the view tag. The divider is
 * hidden on the last row, and when the application reports SVL status, every title except profile
 * and logout is greyed. removeViewAt drops the same index from both arrays and refreshes the list.
 */
package com.ralrovex.android.nissan.UserSegmentation;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is used to implement Navigation drawer list items
 * Set/get the titles, icons to list item
 */

public class NavigationDrawerAdapter extends BaseAdapter {
    public String[] titles;
    public int[] icons;
    public LayoutInflater inflater;
    public Context context;

    @Override
    public String getItem(int position) {
        return titles[position];
    }

    public NavigationDrawerAdapter(Context context, String[] titles, int[] icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
        Configuration configuration = context.getResources().getConfiguration();
        ((BaseActivity) context).adjustFontScale(configuration);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.navigation_listitem, null);
            // Locate the TextViews in listview_item.xml
            holder = new ViewHolder();
            holder.imageView = view
                    .findViewById(R.id.navigation_image);
            holder.textTitle = view
                    .findViewById(R.id.navigation_text);
            holder.v = view.findViewById(R.id.view);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // With 5 titles, only position 4 hides its divider; the other rows set it visible again,
        // because a recycled view may still have it hidden.
        if (position == getCount() - 1) {
            holder.v.setVisibility(View.INVISIBLE);
        } else {
            holder.v.setVisibility(View.VISIBLE);
        }
        // Set the results into TextViews
        holder.textTitle.setText(titles[position]);
        // Titles are compared with case ignored against the localized profile and logout strings,
        // so only those two stay black while SVL status is on.
        if (((TorneVioApplication) context.getApplicationContext()).getSvlStatus()) {
            if (!titles[position].equalsIgnoreCase(context.getString(R.string.profile)) && !titles[position].equalsIgnoreCase(context.getString(R.string.logout_title))) {
                holder.textTitle.setTextColor(ContextCompat.getColor(context, R.color.nissan_grey));
            } else {
                holder.textTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        } else {
            holder.textTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        // Set the results into ImageView
        holder.imageView.setImageResource(icons[position]);
        return view;
    }

    // Remove view from navigation drawer list
    public void removeViewAt(int position) {
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList so that
        // remove can work.
        List<String> stringList = new ArrayList<>(Arrays.asList(titles));
        stringList.remove(position);
        titles = stringList.toArray(new String[0]);
        List<Integer> target = new ArrayList<>();
        int[] integerImagesList = icons;
        for (int anIntegerImagesList : integerImagesList) {
            // Every icon is kept, zero ones included, so position matches the titles; with icons
            // {a, 0, b, c}, removing 1 leaves {a, b, c} as titles loses its second entry.
            target.add(anIntegerImagesList);
        }
        // Because position is an int and target holds Integer, this removes by index rather than
        // by value; removing index 1 from {7, 1, 9} leaves {7, 9}.
        target.remove(position);
        int[] imagesList = new int[target.size()];
        for (int i = 0; i < target.size(); i++) {
            imagesList[i] = target.get(i);
        }
        icons = imagesList;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView textTitle;
        public ImageView imageView;
        public View v;
    }
}
