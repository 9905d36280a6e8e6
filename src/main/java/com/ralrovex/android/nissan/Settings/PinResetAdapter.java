/*
 * Supplies spinner rows from an array of question strings. getView inflates a row and sets its
 * title to the question at that index. getDropDownView hides the title for position 0 and
 * otherwise defers to BaseAdapter, which builds the row by calling getView. A single Holder field
 * is overwritten on every call instead of being kept per row.
 */
package com.ralrovex.android.nissan.Settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovex.android.nissan.R;

public class PinResetAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String[] questions;

    public PinResetAdapter(Context context,
                           String[] questions) {
        this.context = context;
        this.questions = questions;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The row count is the array length, so a null array from the constructor fails here.
     */
    public int getCount() {
        return questions.length;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parentView) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.spinner_security_ques_item_layout, parentView, false);
        holder.titleView = (TextView) v.findViewById(R.id.question_item_title);
        // Position 0 keeps the newly inflated row with its title hidden, so the first question
        // appears as a blank drop-down entry. With three questions, for example, only positions 1
        // and 2 are rebuilt through getView with their text.
        if (position == 0 || position == getCount())
            holder.titleView.setVisibility(View.GONE);

        else
            v = super.getDropDownView(position, null, parentView);

        return v;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        View v = inflater.inflate(R.layout.spinner_security_ques_item_layout, null);
        holder.titleView = (TextView) v.findViewById(R.id.question_item_title);
        holder.titleView.setText(questions[i]);
        return v;
    }

    public class Holder {
        public TextView titleView;

        private Holder() {}
    }

    public Holder holder = new Holder();
}
