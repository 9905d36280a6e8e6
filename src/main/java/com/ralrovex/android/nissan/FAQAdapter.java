/*
 * Binds a list of FAQ objects to accordion-style rows: each row shows a bold question and, when
 * that FAQ is expanded, its answer with a minus icon, otherwise a plus icon. Expansion state lives
 * on the FAQ objects themselves. lastClicked records the last tapped position, so that a tap
 * closes the previously tapped item before toggling the new one. Answers containing "•" are split
 * into bulleted lines, and every ® in the shown text goes through AppUtils.applySuperscript.
 */
package com.ralrovex.android.nissan;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovex.android.nissan.Objects.FAQ;
import com.ralrovex.android.nissan.Utilities.AppUtils;

import java.util.ArrayList;

public class FAQAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call, so it points at the holder of whichever row was bound
     * last, not at a fixed row.
     */
    public FaqHolder currentHolder;
    private Context ctx;
    public LayoutInflater inflater;
    private ArrayList<FAQ> faqlist;
    /**
     * Starts at 0, so the first tap on any other row collapses item 0; read and written only
     * through the static accessors below.
     */
    private int lastClicked = 0;

    public FAQAdapter(Context context, ArrayList<FAQ> faqlist) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.faqlist = faqlist;
        this.ctx = context;
    }

    /**
     * Loads the typeface from assets on every call, once per bound row; it runs after the header's
     * setTypeface(null, BOLD), so the bold asset font replaces that one.
     */
    private void setFont(FaqHolder holder) {
        Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/nissanpromedium-webfont.ttf");
        holder.lblListItem.setTypeface(typeface);
        holder.lblListHeader.setTypeface(typeface, Typeface.BOLD);
    }

    @Override
    public int getCount() {
        return faqlist.size();
    }

    public FAQ getItem(int position) {
        return faqlist.get(position);
    }

    public long getItemId(int i) {
        return 0L;
    }

    public boolean hasStableIds() {
        return true;
    }

    public View getView(final int position, View item, ViewGroup viewGroup) {
        // Only new rows are inflated and get a holder; recycled rows reuse the holder kept in
        // their tag, so every view state below must be set again on each bind.
        if (item == null) {
            item = inflater.inflate(R.layout.item_faq, null);
            currentHolder = new FaqHolder();
            currentHolder.lblListItem = (TextView) item.findViewById(R.id.lblListItem);
            currentHolder.lblListHeader = (TextView) item.findViewById(R.id.lblListHeader);
            currentHolder.indicator = item.findViewById(R.id.lblListIndicator);
            item.setTag(currentHolder);
        } else {
            currentHolder = (FaqHolder) item.getTag();
        }
        // Answer visibility and icon follow the FAQ's own expanded flag, which the click listener
        // below toggles.
        if (getItem(position).isExpanded()) {
            currentHolder.lblListItem.setVisibility(View.VISIBLE);
            currentHolder.indicator.setImageResource(R.drawable.faq_minus);
        } else if (!getItem(position).isExpanded()) {
            currentHolder.lblListItem.setVisibility(View.GONE);
            currentHolder.indicator.setImageResource(R.drawable.faq_plus);
        }
        // Example: "Intro•One•Two" splits into "Intro", "One" and "Two"; "Intro" is added without
        // a bullet or newline, while "One" and "Two" each get a bullet and a trailing newline.
        if (getItem(position).getAnswer().contains("•")) {

            String[] arrFeature = getItem(position).getAnswer().split("•");
            CharSequence cs = AppUtils.applySuperscript(arrFeature[0], "®");
            for (int i = 1; i < arrFeature.length; i++) {
                String str = arrFeature[i];
                SpannableString spannableString = new SpannableString(TextUtils.concat(AppUtils.applySuperscript(str, "®"), "\n"));
                // The span covers the raw piece's length within the superscripted text plus
                // newline; BulletSpan(2) sets a 2-pixel gap.
                spannableString.setSpan(new BulletSpan(2), 0, str.length(), 0);
                cs = TextUtils.concat(cs, spannableString);
            }
            currentHolder.lblListItem.setText(cs);

        } else if (!getItem(position).getAnswer().contains("•")) {
            currentHolder.lblListItem.setText(AppUtils.applySuperscript(getItem(position).getAnswer(), "®"));

        }
        currentHolder.lblListHeader.setText(AppUtils.applySuperscript(getItem(position).getQuestion(), "®"));
        currentHolder.lblListHeader.setTypeface(null, Typeface.BOLD);
        // A fresh listener is set on each bind and captures this bind's position, so a recycled
        // row toggles the item it currently shows.
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collapses the previously tapped item unless it is this one, then toggles this
                // item; notifyDataSetChanged rebinds the visible rows so the new flags show.
                if (getLastClicked(FAQAdapter.this) != position) {
                    getItem(getLastClicked(FAQAdapter.this)).setExpanded(false);
                }
                getItem(position).setExpanded(!getItem(position).isExpanded());
                notifyDataSetChanged();
                setLastClicked(FAQAdapter.this, position);
            }
        });
        setFont(currentHolder);
        return item;
    }

    public class FaqHolder {
        public ImageView indicator;
        public TextView lblListHeader;
        public TextView lblListItem;
    }

    /**
     * Static accessors take the adapter explicitly; setLastClicked returns the position it stored.
     */
    public static int getLastClicked(FAQAdapter fAQAdapter) {
        return fAQAdapter.lastClicked;
    }

    public static int setLastClicked(FAQAdapter fAQAdapter, int position) {
        fAQAdapter.lastClicked = position;
        return position;
    }

}
