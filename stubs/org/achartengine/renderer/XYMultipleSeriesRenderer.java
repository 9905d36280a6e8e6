/*
 * Stand-in for the achartengine library, which is not served here: only the members the app calls,
 * holding what they are given; GraphicalView draws the series simply (bars as rectangles, lines as
 * lines) scaled to its size.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<>();
    private final int mScaleNumber;
    /**
     * Only stored: the chart here always draws horizontally, while achartengine's XY charts turn
     * the plot for VERTICAL.
     */
    private Orientation mOrientation = Orientation.HORIZONTAL;

    private String mChartTitle = "";
    private float mChartTitleTextSize = 15;
    /**
     * The X title and axis title size are only stored, so no axis title is drawn here;
     * achartengine draws the X title below the axis.
     */
    private String mXTitle = "";
    private float mAxisTitleTextSize = 12;
    private float mLabelsTextSize = 10;
    private int mLabelsColor = Color.LTGRAY;
    private int mXLabelsColor = Color.LTGRAY;
    private final int[] mYLabelsColor;
    private Align mXLabelsAlign = Align.CENTER;
    /**
     * Only stored: Y labels here are aligned away from their axis side, whereas achartengine
     * aligns them by this setting.
     */
    private final Align[] mYLabelsAlign;
    private final Align[] mYAxisAlign;
    private float mYLabelsPadding;
    private float mYLabelsVerticalPadding;
    private int mXLabels = 5;
    private int mYLabels = 5;
    private final Map<Double, String> mXTextLabels = new LinkedHashMap<>();
    private final List<Map<Double, String>> mYTextLabels = new ArrayList<>();

    private boolean mShowLegend = true;
    private float mLegendTextSize = 12;
    /**
     * Legend height and fit are only stored; here the legend strip is always 1.5 times the legend
     * text size tall, while achartengine uses a set legend height.
     */
    private int mLegendHeight;
    private boolean mFitLegend;
    private boolean mShowAxes = true;
    /**
     * Only stored: no grid lines are drawn here, unlike achartengine.
     */
    private boolean mShowGridX;
    private boolean mShowGridY;

    private boolean mApplyBackgroundColor;
    private int mBackgroundColor = Color.BLACK;
    private int mMarginsColor = Color.TRANSPARENT;
    private int[] mMargins = new int[]{20, 30, 10, 20};
    private String mTextTypefaceName = "";
    private int mTextTypefaceStyle = Typeface.NORMAL;
    private boolean mAntialiasing = true;

    private double mXAxisMin = Double.NaN;
    private double mXAxisMax = Double.NaN;
    private final double[] mYAxisMin;
    private final double[] mYAxisMax;
    private double mBarSpacing;
    private float mBarWidth;

    /**
     * The pan, zoom, zoom-button, click and scroll flags are only stored, and nothing here reads
     * them; in achartengine they steer touch handling and the zoom buttons of GraphicalView.
     */
    private boolean mPanXEnabled = true;
    private boolean mPanYEnabled = true;
    private boolean mZoomXEnabled = true;
    private boolean mZoomYEnabled = true;
    private boolean mZoomEnabled = true;
    private boolean mExternalZoomEnabled = true;
    private boolean mZoomButtonsVisible;
    private boolean mClickEnabled;
    private boolean mInScroll;

    public XYMultipleSeriesRenderer() {
        this(1);
    }

    public XYMultipleSeriesRenderer(int scaleNumber) {
        mScaleNumber = scaleNumber;
        mYLabelsColor = new int[scaleNumber];
        mYLabelsAlign = new Align[scaleNumber];
        mYAxisAlign = new Align[scaleNumber];
        mYAxisMin = new double[scaleNumber];
        mYAxisMax = new double[scaleNumber];
        Arrays.fill(mYLabelsColor, Color.LTGRAY);
        Arrays.fill(mYLabelsAlign, Align.CENTER);
        Arrays.fill(mYAxisAlign, Align.LEFT);
        Arrays.fill(mYAxisMin, Double.NaN);
        Arrays.fill(mYAxisMax, Double.NaN);
        for (int i = 0; i < scaleNumber; i++) {
            mYTextLabels.add(new LinkedHashMap<Double, String>());
        }
    }

    public int getScalesCount() {
        return mScaleNumber;
    }

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public void addSeriesRenderer(int index, SimpleSeriesRenderer renderer) {
        mRenderers.add(index, renderer);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }

    public String getChartTitle() {
        return mChartTitle;
    }

    public void setChartTitle(String title) {
        mChartTitle = title;
    }

    public float getChartTitleTextSize() {
        return mChartTitleTextSize;
    }

    public void setChartTitleTextSize(float textSize) {
        mChartTitleTextSize = textSize;
    }

    public void setXTitle(String title) {
        mXTitle = title;
    }

    public void setAxisTitleTextSize(float textSize) {
        mAxisTitleTextSize = textSize;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLabelsTextSize(float textSize) {
        mLabelsTextSize = textSize;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    /**
     * Sets the axes colour and the X label colour.
     */
    public void setLabelsColor(int color) {
        mLabelsColor = color;
        mXLabelsColor = color;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    public int getYLabelsColor(int scale) {
        return mYLabelsColor[scale];
    }

    public void setYLabelsColor(int scale, int color) {
        mYLabelsColor[scale] = color;
    }

    public Align getXLabelsAlign() {
        return mXLabelsAlign;
    }

    public void setXLabelsAlign(Align align) {
        mXLabelsAlign = align;
    }

    public void setYLabelsAlign(Align align) {
        setYLabelsAlign(align, 0);
    }

    public void setYLabelsAlign(Align align, int scale) {
        mYLabelsAlign[scale] = align;
    }

    public Align getYAxisAlign(int scale) {
        return mYAxisAlign[scale];
    }

    public void setYAxisAlign(Align align, int scale) {
        mYAxisAlign[scale] = align;
    }

    public float getYLabelsPadding() {
        return mYLabelsPadding;
    }

    public void setYLabelsPadding(float padding) {
        mYLabelsPadding = padding;
    }

    public float getYLabelsVerticalPadding() {
        return mYLabelsVerticalPadding;
    }

    public void setYLabelsVerticalPadding(float padding) {
        mYLabelsVerticalPadding = padding;
    }

    public int getXLabels() {
        return mXLabels;
    }

    /**
     * The number of evenly spaced numeric X labels; 0 leaves only the text labels.
     */
    public void setXLabels(int xLabels) {
        mXLabels = xLabels;
    }

    public int getYLabels() {
        return mYLabels;
    }

    /**
     * The number of evenly spaced numeric Y labels; 0 leaves only the text labels.
     */
    public void setYLabels(int yLabels) {
        mYLabels = yLabels;
    }

    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return mXTextLabels;
    }

    public void addYTextLabel(double y, String text) {
        addYTextLabel(y, text, 0);
    }

    public void addYTextLabel(double y, String text, int scale) {
        mYTextLabels.get(scale).put(y, text);
    }

    public Map<Double, String> getYTextLabels(int scale) {
        return mYTextLabels.get(scale);
    }

    public boolean isShowLegend() {
        return mShowLegend;
    }

    public void setShowLegend(boolean showLegend) {
        mShowLegend = showLegend;
    }

    public float getLegendTextSize() {
        return mLegendTextSize;
    }

    public void setLegendTextSize(float textSize) {
        mLegendTextSize = textSize;
    }

    public void setLegendHeight(int height) {
        mLegendHeight = height;
    }

    public void setFitLegend(boolean fit) {
        mFitLegend = fit;
    }

    public boolean isShowAxes() {
        return mShowAxes;
    }

    public void setShowAxes(boolean showAxes) {
        mShowAxes = showAxes;
    }

    public void setShowGridX(boolean showGrid) {
        mShowGridX = showGrid;
    }

    public void setShowGridY(boolean showGrid) {
        mShowGridY = showGrid;
    }

    public void setShowGrid(boolean showGrid) {
        mShowGridX = showGrid;
        mShowGridY = showGrid;
    }

    public boolean isApplyBackgroundColor() {
        return mApplyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    /**
     * Top, left, bottom and right, in pixels.
     */
    public int[] getMargins() {
        return mMargins;
    }

    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public Typeface getTextTypeface() {
        return Typeface.create(mTextTypefaceName, mTextTypefaceStyle);
    }

    public void setTextTypeface(String typefaceName, int style) {
        mTextTypefaceName = typefaceName;
        mTextTypefaceStyle = style;
    }

    public boolean isAntialiasing() {
        return mAntialiasing;
    }

    public void setAntialiasing(boolean antialiasing) {
        mAntialiasing = antialiasing;
    }

    /**
     * NaN while not set; the chart then uses the data range.
     */
    public double getXAxisMin() {
        return mXAxisMin;
    }

    public void setXAxisMin(double min) {
        mXAxisMin = min;
    }

    public double getXAxisMax() {
        return mXAxisMax;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    public double getYAxisMin(int scale) {
        return mYAxisMin[scale];
    }

    public void setYAxisMin(double min) {
        mYAxisMin[0] = min;
    }

    public double getYAxisMax(int scale) {
        return mYAxisMax[scale];
    }

    public void setYAxisMax(double max) {
        setYAxisMax(max, 0);
    }

    public void setYAxisMax(double max, int scale) {
        mYAxisMax[scale] = max;
    }

    /**
     * The gap between bars as a fraction of a bar's width.
     */
    public double getBarSpacing() {
        return mBarSpacing;
    }

    public void setBarSpacing(double spacing) {
        mBarSpacing = spacing;
    }

    /**
     * 0 sizes bars from the X range and the bar spacing.
     */
    public float getBarWidth() {
        return mBarWidth;
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        mPanXEnabled = enabledX;
        mPanYEnabled = enabledY;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        mZoomXEnabled = enabledX;
        mZoomYEnabled = enabledY;
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public void setExternalZoomEnabled(boolean enabled) {
        mExternalZoomEnabled = enabled;
    }

    public void setZoomButtonsVisible(boolean visible) {
        mZoomButtonsVisible = visible;
    }

    public void setClickEnabled(boolean enabled) {
        mClickEnabled = enabled;
    }

    public void setInScroll(boolean inScroll) {
        mInScroll = inScroll;
    }
}
