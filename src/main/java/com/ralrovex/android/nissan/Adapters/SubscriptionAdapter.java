/*
 * Lists the user's subscriptions, showing each product name and its end date as an expiry line.
 * getView reuses rows through a ViewHolder tag. For each row it also passes the remaining days to
 * the hosting BaseActivity's calculateExpiry. It then reformats the "yyyy-MM-dd" end date into a
 * month-name form. The context given to the constructor must be a BaseActivity for that cast to
 * succeed.
 */
package com.ralrovex.android.nissan.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovex.android.nissan.BaseActivity;
import com.ralrovex.android.nissan.TorneVioApplication;
import com.ralrovex.android.nissan.Objects.Subscription;
import com.ralrovex.android.nissan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SubscriptionAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Subscription> mSubscriptionList;

    public SubscriptionAdapter(Context context, ArrayList<Subscription> subscriptionList) {
        this.mContext = context;
        this.mSubscriptionList = subscriptionList;
    }

    @Override
    public int getCount() {
        return mSubscriptionList.size();
    }

    @Override
    public Subscription getItem(int position) {
        return mSubscriptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.subscription_item, null);
            viewHolder = new ViewHolder();
            viewHolder.premiumPlusText = (TextView) convertView.findViewById(R.id.subscription_premiunplustxt);
            viewHolder.validityText = (TextView) convertView.findViewById(R.id.subscription_validitytext);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Subscription mSubscription = getItem(position);

        ((BaseActivity) mContext).calculateExpiry(Integer.parseInt(mSubscription.getSubscriptionRemainingDays()));

        // Every occurrence of "Leaf" in the product name is upper-cased, so a name containing
        // "Leaf" is shown with "LEAF" in its place; other names are shown unchanged.
        if (mSubscription.getProduct().getProductName().indexOf("Leaf") != -1) {
            viewHolder.premiumPlusText.setText(mSubscription.getProduct().getProductName().replaceAll("Leaf", "LEAF"));
        } else {
            viewHolder.premiumPlusText.setText(mSubscription.getProduct().getProductName());
        }

        // The end date is read as "yyyy-MM-dd" and rewritten as "MMM dd,yyyy": an abbreviated
        // month name, a two-digit day, then a comma and the year with no space.
        String inputString = mSubscription.getSubscriptionEndDate();
        Date date = null;
        SimpleDateFormat inputFormate = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = inputFormate.parse(inputString);
        } catch (ParseException e) {
            e.printStackTrace();

        }
        SimpleDateFormat outputFormate = new SimpleDateFormat("MMM dd,yyyy");
        String outputString = outputFormate.format(date);

        // The expiry label from the application's resources is put directly in front of the
        // formatted date.
        viewHolder.validityText.setText(TorneVioApplication.getContext().getString(R.string.expiry) + outputString);

        return convertView;
    }

    public class ViewHolder {
        public TextView premiumPlusText;
        public TextView validityText;
    }
}
