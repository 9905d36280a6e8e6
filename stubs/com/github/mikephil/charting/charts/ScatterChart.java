/*
 * Stand-in for the MPAndroidChart library, which is not served here: only the members the app
 * calls, holding what they are given; ScatterChart draws its points, limit lines, axis labels and
 * legend simply, scaled to its size.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

public class ScatterChart extends View {

    public enum ScatterShape {
        /**
         * Only CIRCLE exists and every point is drawn as a circle, whereas MPAndroidChart's enum
         * also has SQUARE, TRIANGLE, CROSS, X and the chevron shapes.
         */
        CIRCLE
    }

    /**
     * Held but never drawn, while MPAndroidChart draws the description text at the lower right
     * when it is enabled.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScatterData mData;
    private boolean mDrawGridBackground = true;
    /**
     * The touch, drag, scale and pinch flags and the highlight distance are stored but never read:
     * this view handles no gestures and highlights nothing, unlike the library chart.
     */
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private float mMaxHighlightDistance;
    /**
     * Ignored, since no value text is drawn here, so there is nothing to limit.
     */
    private int mMaxVisibleValueCount = 100;

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setData(ScatterData data) {
        mData = data;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setMaxHighlightDistance(float distance) {
        mMaxHighlightDistance = distance;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    private static String format(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * The axis range where set, otherwise the range of the entries' x (or y) values.
     */
    private float[] range(AxisBase axis, boolean xValues) {
        float min = Float.NaN;
        float max = Float.NaN;
        if (mData != null) {
            for (IScatterDataSet set : mData.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry entry = set.getEntryForIndex(i);
                    float v = xValues ? entry.getX() : entry.getY();
                    min = Float.isNaN(min) ? v : Math.min(min, v);
                    max = Float.isNaN(max) ? v : Math.max(max, v);
                }
            }
        }
        if (!Float.isNaN(axis.getAxisMinimum())) {
            min = axis.getAxisMinimum();
        } else if (Float.isNaN(min)) {
            min = 0;
        }
        if (!Float.isNaN(axis.getAxisMaximum())) {
            max = axis.getAxisMaximum();
        }
        if (!(max > min)) {
            max = min + 1;
        }
        return new float[]{min, max};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float textSize = 10 * density;
        Paint paint = mPaint;
        paint.setTextSize(textSize);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);

        float[] xRange = range(mXAxis, true);
        float[] leftRange = range(mAxisLeft, false);
        float[] rightRange = range(mAxisRight, false);

        float legendHeight = mLegend.isEnabled() ? textSize * 2 : 0;
        float left = mAxisLeft.isEnabled() ? paint.measureText(format(leftRange[1])) + 8 * density : 4 * density;
        float right = getWidth() - (mAxisRight.isEnabled() ? paint.measureText(format(rightRange[1])) + 8 * density : 4 * density);
        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float top = textSize + (xOnTop && mXAxis.isEnabled() ? textSize * 1.5f : 0);
        float bottom = getHeight() - legendHeight - (!xOnTop && mXAxis.isEnabled() ? textSize * 1.5f : textSize / 2);
        if (right <= left || bottom <= top) {
            return;
        }
        float xScale = (right - left) / (xRange[1] - xRange[0]);
        float yScale = (bottom - top) / (leftRange[1] - leftRange[0]);

        if (mDrawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }

        paint.setColor(Color.GRAY);
        if (mAxisLeft.isEnabled()) {
            drawYLabels(canvas, mAxisLeft, leftRange, left - 4 * density, Paint.Align.RIGHT, left, top, right, bottom, textSize);
        }
        if (mAxisRight.isEnabled()) {
            drawYLabels(canvas, mAxisRight, rightRange, right + 4 * density, Paint.Align.LEFT, left, top, right, bottom, textSize);
        }
        if (mXAxis.isEnabled()) {
            drawXLabels(canvas, xRange, left, right, top, bottom, textSize);
        }

        paint.setStrokeWidth(density);
        paint.setStyle(Paint.Style.STROKE);
        // Only the left axis's limit lines are drawn, and without their labels; the library also
        // draws limit lines set on the other axes, together with their labels.
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            float py = bottom - (line.getLimit() - leftRange[0]) * yScale;
            paint.setColor(line.getLineColor());
            paint.setPathEffect(line.getDashPathEffect());
            canvas.drawLine(left, py, right, py, paint);
        }
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);

        if (mData != null) {
            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            for (IScatterDataSet set : mData.getDataSets()) {
                paint.setColor(set.getColor());
                float radius = set.getScatterShapeSize() * density / 2;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry entry = set.getEntryForIndex(i);
                    // Every set is scaled against the left axis range, while the library places
                    // each set by its axis dependency.
                    canvas.drawCircle(left + (entry.getX() - xRange[0]) * xScale,
                            bottom - (entry.getY() - leftRange[0]) * yScale, radius, paint);
                }
            }
            canvas.restore();

            if (mLegend.isEnabled()) {
                float legendY = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                        ? textSize : getHeight() - legendHeight / 2;
                float legendX = left;
                paint.setTextAlign(Paint.Align.LEFT);
                for (IScatterDataSet set : mData.getDataSets()) {
                    if (set.getLabel() == null || set.getLabel().length() == 0) {
                        continue;
                    }
                    paint.setColor(set.getColor());
                    canvas.drawCircle(legendX + textSize / 2, legendY, textSize / 2, paint);
                    legendX += textSize * 1.5f;
                    paint.setColor(Color.BLACK);
                    canvas.drawText(set.getLabel(), legendX, legendY + textSize / 3, paint);
                    legendX += paint.measureText(set.getLabel()) + mLegend.getXEntrySpace() * density;
                }
            }
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] range, float x, Paint.Align align,
                             float left, float top, float right, float bottom, float textSize) {
        Paint paint = mPaint;
        int count = Math.max(axis.getLabelCount(), 2);
        float yScale = (bottom - top) / (range[1] - range[0]);
        paint.setTextAlign(align);
        for (int k = 0; k < count; k++) {
            float value = range[0] + k * (range[1] - range[0]) / (count - 1);
            float py = bottom - (value - range[0]) * yScale;
            paint.setColor(Color.GRAY);
            // Values are rounded to whole numbers here, whereas the library formats them through
            // its value formatter with decimals.
            canvas.drawText(format(Math.round(value)), x, py + textSize / 3, paint);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, py, right, py, paint);
            }
        }
    }

    /**
     * Labels are count - 1 equal steps apart, each step cut down to a whole multiple of the
     * granularity but never below it.
     */
    private void drawXLabels(Canvas canvas, float[] range, float left, float right, float top, float bottom,
                             float textSize) {
        Paint paint = mPaint;
        int count = Math.max(mXAxis.getLabelCount(), 2);
        float step = (range[1] - range[0]) / (count - 1);
        float granularity = mXAxis.getGranularity();
        if (granularity > 0) {
            step = Math.max(granularity, granularity * (float) Math.floor(step / granularity));
        }
        float xScale = (right - left) / (range[1] - range[0]);
        float labelY = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? top - textSize / 2 : bottom + textSize * 1.2f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (float value = range[0]; value <= range[1] + step / 1000; value += step) {
            String label = mXAxis.getValueFormatter() != null
                    ? mXAxis.getValueFormatter().getFormattedValue(value) : format(value);
            float px = left + (value - range[0]) * xScale;
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = paint.measureText(label) / 2;
                px = Math.max(half, Math.min(getWidth() - half, px));
            }
            paint.setColor(Color.GRAY);
            canvas.drawText(label, px, labelY, paint);
            if (mXAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left + (value - range[0]) * xScale, top, left + (value - range[0]) * xScale, bottom, paint);
            }
        }
    }
}
