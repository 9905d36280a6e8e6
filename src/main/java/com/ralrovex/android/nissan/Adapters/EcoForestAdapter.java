/*
 * Shows the eco forest charts as swipeable pages, one page per constant of EcoForestChartEnum,
 * which supplies each page's title and layout. The pager calls instantiateItem to build a page and
 * add it to the container, then destroyItem to remove it. Page 0 shows the country chart and page
 * 1 the world chart. Both are built by a CustomLineChart made from the country and region data
 * given to the constructor.
 */
package com.ralrovex.android.nissan.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ralrovex.android.nissan.Objects.CustomLineChart;
import com.ralrovex.android.nissan.Objects.EcoForestChartEnum;
import com.ralrovex.android.nissan.Objects.WorldEcoForestGraphInfoResponseCountryData;
import com.ralrovex.android.nissan.Objects.WorldEcoForestGraphInfoResponseRegionData;
import com.ralrovex.android.nissan.R;

public class EcoForestAdapter extends PagerAdapter {

    private Context mContext;
    public WorldEcoForestGraphInfoResponseCountryData countryData;
    public WorldEcoForestGraphInfoResponseRegionData regionData;
    private String graphType;
    private CustomLineChart lineChart;

    public EcoForestAdapter(Context mContext, WorldEcoForestGraphInfoResponseCountryData countryData,
                            WorldEcoForestGraphInfoResponseRegionData regionData) {
        this.mContext = mContext;
        this.countryData = countryData;
        this.regionData = regionData;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count follows the enum, so adding a constant adds a page. instantiateItem
        // builds charts only for positions 0 and 1; any other position shows the enum's inflated
        // layout unchanged.
        return EcoForestChartEnum.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        EcoForestChartEnum drce = EcoForestChartEnum.values()[position];
        return mContext.getString(drce.getmTitleResId());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EcoForestChartEnum ecoForestEnum = EcoForestChartEnum.values()[position];

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // This inflated layout is the page's view only when the switch matches no case; for
        // positions 0 and 1 a chart view replaces it.
        ViewGroup layout = (ViewGroup) inflater.inflate(ecoForestEnum.getmLayoutResId(), container, false);
        View view = layout;
        String region = "";
        String graphTitle = "";
        // A new chart is built for every page, so this field always holds the chart of the page
        // built most recently.
        lineChart = new CustomLineChart(mContext, countryData, regionData);
        switch (position) {

            case 0:
                graphTitle = "ECO FOREST MONTHLY FOR COUNTRY";
                region = mContext.getString(R.string.country);
                view = lineChart.getEcoForestLineChartView(graphTitle, region);
                break;

            case 1:
                graphTitle = "ECO FOREST MONTHLY FOR WORLD";
                region = mContext.getString(R.string.region);
                view = lineChart.getEcoForestLineChartView(graphTitle, region);
                break;
        }

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the same view it added to the
        // container, and destroyItem removes that same object.
        return view == object;
    }

}
