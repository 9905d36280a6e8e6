/*
 * Supplies a ViewPager with one page per ChartObjectEnum constant, titled from the constant's
 * string resource. Each page is a bar chart built by a fresh CustomBarChart. With no data list it
 * is a placeholder with a fixed title; otherwise it is drawn from the list entry at the page's
 * index. Pages are added to the container when instantiated and removed when destroyed, and the
 * page view is itself the key object.
 */
package com.ralrovex.android.nissan.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ralrovex.android.nissan.Objects.ChartObjectEnum;
import com.ralrovex.android.nissan.Objects.CustomBarChart;

import java.util.HashMap;
import java.util.List;

public class ChartViewPagerAdapter extends PagerAdapter {

    private static final String TAG = "ChartViewPagerAdapter";

    private Context mContext;
    /**
     * Null when built with the context-only constructor; otherwise it needs entries at indexes 0
     * to 2 for the pages that read it.
     */
    private List<HashMap> listChartData;
    private HashMap<Integer, String> chartDataMap = new HashMap<>();
    private String chartType = "";

    public ChartViewPagerAdapter(Context context) {
        mContext = context;
    }

    public ChartViewPagerAdapter(Context context, List<HashMap> chartValues) {
        listChartData = chartValues;
        mContext = context;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return ChartObjectEnum.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ChartObjectEnum customPagerEnum = ChartObjectEnum.values()[position];
        return mContext.getString(customPagerEnum.getTitleResId());
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ChartObjectEnum chartObjectEnum = ChartObjectEnum.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without attaching, since the view is added explicitly below. Pages 0 to 2
        // replace it with a chart, while any further position keeps this inflated layout.
        View layout = (ViewGroup) inflater.inflate(chartObjectEnum.getLayoutResId(), collection, false);
        CustomBarChart chart = new CustomBarChart(mContext);

        String title = "";
        int chartIndex = 0;
        // Example: position 1 with data reads listChartData.get(1) and draws it with chart type
        // "RANK".
        switch (position) {
            case 0:
                if (listChartData == null) {
                    title = "NUMBER OF TRIPS PER DAY";
                    layout = chart.getBarChartView(title);
                } else {
                    chartDataMap = listChartData.get(chartIndex);
                    chartType = "GRADE";
                    layout = chart.getBarChartWithBackground(chartDataMap, chartType);
                }
                break;
            case 1:
                if (listChartData == null) {
                    title = "TOTAL DISTANCE TRAVELLED AND TIME  PER DAY";
                    layout = chart.getBarChartView(title);
                } else {
                    chartIndex = 1;
                    chartDataMap = listChartData.get(chartIndex);
                    chartType = "RANK";
                    layout = chart.getBarChartWithBackground(chartDataMap, chartType);
                }
                break;
            case 2:
                if (listChartData == null) {
                    title = "ELECTRICITY CONSUMPTION (KWH) PER DAY";
                    layout = chart.getBarChartView(title);
                } else {
                    chartIndex = 2;
                    chartDataMap = listChartData.get(chartIndex);
                    chartType = "ENERGY ECONOMY (miles/kWh)";
                    layout = chart.getBarChartWithBackground(chartDataMap, chartType);
                }
                break;
        }

        // Returning the added view lets isViewFromObject match it by identity and destroyItem
        // remove it.
        collection.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
