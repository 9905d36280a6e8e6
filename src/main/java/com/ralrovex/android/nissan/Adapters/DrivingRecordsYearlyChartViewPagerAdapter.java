/*
 * Gives a ViewPager one bar-chart page per DrivingRecordsYearChartEnum value, with per-month
 * headings. instantiateItem inflates the enum value's layout. For positions 0 to 3 it then uses
 * the view returned by CustomBarChart for that page's heading and the shared list instead. The
 * chosen view is added to the container and returned as the page key; destroyItem removes it again
 * and isViewFromObject checks identity against it.
 */
package com.ralrovex.android.nissan.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ralrovex.android.nissan.Objects.CarKarteMonthYearGraphValue;
import com.ralrovex.android.nissan.Objects.CustomBarChart;
import com.ralrovex.android.nissan.Objects.DrivingRecordsYearChartEnum;

import java.util.List;

public class DrivingRecordsYearlyChartViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private String graphType;
    private List<CarKarteMonthYearGraphValue> mMonthGraphDataList;

    public DrivingRecordsYearlyChartViewPagerAdapter(Context mContext, List<CarKarteMonthYearGraphValue> mMonthGraphDataList, String graphType) {
        this.mContext = mContext;
        this.mMonthGraphDataList = mMonthGraphDataList;
        this.graphType = graphType;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the object works because every page key is the page's own view.
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        // The number of pages is the number of enum values, while charts are built only for
        // positions 0 to 3; other positions would keep the inflated layout.
        return DrivingRecordsYearChartEnum.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The enum value at the same index gives the title's string resource, so tabs follow the
        // enum's declaration order.
        DrivingRecordsYearChartEnum drivingRecordsYearChartEnum = DrivingRecordsYearChartEnum.values()[position];
        return mContext.getString(drivingRecordsYearChartEnum.getmTitleResId());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        DrivingRecordsYearChartEnum drivingRecordsYearChartEnum = DrivingRecordsYearChartEnum.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = (ViewGroup) inflater.inflate(drivingRecordsYearChartEnum.getmLayoutResId(), container, false);

        String graphText = "";
        // Each page gets a fresh CustomBarChart over the same list; the pages differ only in the
        // heading passed to getDrivingRecordsBarChartView.
        CustomBarChart customBarChart = new CustomBarChart(mContext, mMonthGraphDataList);
        switch (position) {
            case 0:
                graphText = "NUMBER OF TRIPS PER MONTH";
                layout = customBarChart.getDrivingRecordsBarChartView(graphText, mMonthGraphDataList);
                break;
            case 1:
                graphText = "TOTAL DISTANCE TRAVELLED AND TIME  PER MONTH";
                layout = customBarChart.getDrivingRecordsBarChartView(graphText, mMonthGraphDataList);
                break;
            case 2:
                graphText = "ELECTRICITY CONSUMPTION (KWH) PER MONTH";
                layout = customBarChart.getDrivingRecordsBarChartView(graphText, mMonthGraphDataList);
                break;
            case 3:
                graphText = "DISTANCE TRAVELLED AND ENERGY ECONOMY PER MONTH";
                layout = customBarChart.getDrivingRecordsBarChartView(graphText, mMonthGraphDataList);
                break;
        }




        container.addView(layout);

        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison holds because instantiateItem hands back the page view as its own
        // key.
        return view == object;
    }
}
