/*
 * Shows a plain list of help topic strings. Each row's text view is filled from the list at that
 * position. New rows are inflated and keep a ViewHolder in their tag, and recycled rows reuse it.
 */
package com.ralrovex.android.nissan.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;

import java.util.ArrayList;

public class HelpAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mHelpArray;

    public HelpAdapter(Context context, ArrayList<String> helpArray) {
        this.mContext = context;
        this.mHelpArray = helpArray;
    }

    @Override
    public int getCount() {
        return mHelpArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mHelpArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index of the first equal string, so duplicates share an id: in ["A", "B",
        // "A"], position 2 gets id 0.
        return mHelpArray.indexOf(mHelpArray.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // The inflater is fetched on every call, but it is used only when no recycled view is
        // given.
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.help_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.helpText = (TextView) convertView.findViewById(R.id.help_text);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the text is bound; the arrow image keeps whatever the layout defines.
        viewHolder.helpText.setText(mHelpArray.get(position));

        return convertView;
    }

    public class ViewHolder {
        public TextView helpText;
        public ImageView arrow;

        private ViewHolder() {}
    }
}
