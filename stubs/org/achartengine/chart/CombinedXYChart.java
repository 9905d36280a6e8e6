/*
 * Stand-in for the achartengine library, which is not served here: only the members the app calls,
 * holding what they are given; GraphicalView draws the series simply (bars as rectangles, lines as
 * lines) scaled to its size.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

/**
 * Draws each series of the dataset as the type its definition names (BarChart.TYPE or
 * LineChart.TYPE) on a shared X axis; each series uses the Y range of its scale number.
 */
public class CombinedXYChart extends AbstractChart {

    public static class XYCombinedChartDef {
        private final String mType;
        private final int[] mSeriesIndex;

        public XYCombinedChartDef(String type, int... seriesIndex) {
            mType = type;
            mSeriesIndex = seriesIndex;
        }

        public String getType() {
            return mType;
        }

        public int[] getSeriesIndex() {
            return mSeriesIndex;
        }
    }

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final XYCombinedChartDef[] mChartDefinitions;

    public CombinedXYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
                           XYCombinedChartDef[] chartDefinitions) {
        mDataset = dataset;
        mRenderer = renderer;
        mChartDefinitions = chartDefinitions;
    }

    static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(mRenderer.isAntialiasing());
        paint.setTypeface(mRenderer.getTextTypeface());
        paint.setStyle(Paint.Style.FILL);
        int[] margins = mRenderer.getMargins();
        float legendHeight = mRenderer.isShowLegend() ? mRenderer.getLegendTextSize() * 1.5f : 0;
        float left = x + margins[1];
        float top = y + margins[0];
        float right = x + width - margins[3];
        float bottom = y + height - margins[2] - legendHeight;
        if (right <= left || bottom <= top) {
            return;
        }

        paint.setColor(mRenderer.getMarginsColor());
        canvas.drawRect(x, y, x + width, y + height, paint);
        if (mRenderer.isApplyBackgroundColor()) {
            paint.setColor(mRenderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        int scales = mRenderer.getScalesCount();
        double minX = Double.NaN;
        double maxX = Double.NaN;
        double[] minY = new double[scales];
        double[] maxY = new double[scales];
        for (int s = 0; s < scales; s++) {
            minY[s] = Double.NaN;
            maxY[s] = Double.NaN;
        }
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            int s = series.getScaleNumber();
            for (int k = 0; k < series.getItemCount(); k++) {
                minX = Double.isNaN(minX) ? series.getX(k) : Math.min(minX, series.getX(k));
                maxX = Double.isNaN(maxX) ? series.getX(k) : Math.max(maxX, series.getX(k));
                minY[s] = Double.isNaN(minY[s]) ? series.getY(k) : Math.min(minY[s], series.getY(k));
                maxY[s] = Double.isNaN(maxY[s]) ? series.getY(k) : Math.max(maxY[s], series.getY(k));
            }
        }
        if (!Double.isNaN(mRenderer.getXAxisMin())) {
            minX = mRenderer.getXAxisMin();
        } else if (Double.isNaN(minX)) {
            minX = 0;
        }
        if (!Double.isNaN(mRenderer.getXAxisMax())) {
            maxX = mRenderer.getXAxisMax();
        }
        if (!(maxX > minX)) {
            maxX = minX + 1;
        }
        for (int s = 0; s < scales; s++) {
            if (!Double.isNaN(mRenderer.getYAxisMin(s))) {
                minY[s] = mRenderer.getYAxisMin(s);
            } else {
                // An unset Y minimum is pulled down to 0 when the data lies above it, so a series
                // from 40 to 90 gets the range 0 to 90; achartengine takes an unset minimum from
                // the data alone.
                minY[s] = Double.isNaN(minY[s]) ? 0 : Math.min(0, minY[s]);
            }
            if (!Double.isNaN(mRenderer.getYAxisMax(s))) {
                maxY[s] = mRenderer.getYAxisMax(s);
            }
            if (!(maxY[s] > minY[s])) {
                maxY[s] = minY[s] + 1;
            }
        }

        float xScale = (float) ((right - left) / (maxX - minX));
        float barWidth = mRenderer.getBarWidth() > 0 ? mRenderer.getBarWidth()
                : (float) (xScale / (1 + mRenderer.getBarSpacing()));

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        paint.setTextSize(mRenderer.getLabelsTextSize());
        for (XYCombinedChartDef definition : mChartDefinitions) {
            for (int index : definition.getSeriesIndex()) {
                if (index >= mDataset.getSeriesCount()) {
                    continue;
                }
                XYSeries series = mDataset.getSeriesAt(index);
                int s = series.getScaleNumber();
                float yScale = (float) ((bottom - top) / (maxY[s] - minY[s]));
                float[] points = new float[series.getItemCount() * 2];
                for (int k = 0; k < series.getItemCount(); k++) {
                    points[2 * k] = (float) (left + (series.getX(k) - minX) * xScale);
                    points[2 * k + 1] = (float) (bottom - (series.getY(k) - minY[s]) * yScale);
                }
                SimpleSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(index);
                if (BarChart.TYPE.equals(definition.getType())) {
                    BarChart.drawSeries(canvas, paint, series, points, seriesRenderer, barWidth, bottom);
                } else if (LineChart.TYPE.equals(definition.getType())) {
                    LineChart.drawSeries(canvas, paint, points, seriesRenderer);
                }
            }
        }
        canvas.restore();

        if (mRenderer.isShowAxes()) {
            paint.setColor(mRenderer.getLabelsColor());
            canvas.drawLine(left, top, left, bottom, paint);
            canvas.drawLine(left, bottom, right, bottom, paint);
        }

        float textSize = mRenderer.getLabelsTextSize();
        paint.setTextSize(textSize);
        paint.setColor(mRenderer.getXLabelsColor());
        paint.setTextAlign(mRenderer.getXLabelsAlign());
        Map<Double, String> xLabels = mRenderer.getXTextLabels();
        if (xLabels.isEmpty()) {
            for (int k = 0; mRenderer.getXLabels() > 0 && k <= mRenderer.getXLabels(); k++) {
                double value = minX + k * (maxX - minX) / mRenderer.getXLabels();
                canvas.drawText(format(value), (float) (left + (value - minX) * xScale), bottom + textSize, paint);
            }
        } else {
            for (Map.Entry<Double, String> label : xLabels.entrySet()) {
                float px = (float) (left + (label.getKey() - minX) * xScale);
                if (px >= left - 1 && px <= right + 1) {
                    canvas.drawText(label.getValue(), px, bottom + textSize, paint);
                }
            }
        }

        for (int s = 0; s < scales; s++) {
            boolean onRight = mRenderer.getYAxisAlign(s) == Align.RIGHT;
            float labelX = onRight ? right + mRenderer.getYLabelsPadding() : left - mRenderer.getYLabelsPadding();
            paint.setTextAlign(onRight ? Align.LEFT : Align.RIGHT);
            paint.setColor(mRenderer.getYLabelsColor(s));
            float yScale = (float) ((bottom - top) / (maxY[s] - minY[s]));
            float shift = textSize / 3 - mRenderer.getYLabelsVerticalPadding();
            Map<Double, String> yLabels = mRenderer.getYTextLabels(s);
            if (yLabels.isEmpty()) {
                // Numeric Y labels are drawn only for scale 0, so another scale shows only its
                // text labels; achartengine draws numeric labels for every scale.
                for (int k = 0; s == 0 && mRenderer.getYLabels() > 0 && k <= mRenderer.getYLabels(); k++) {
                    double value = minY[s] + k * (maxY[s] - minY[s]) / mRenderer.getYLabels();
                    canvas.drawText(format(value), labelX, (float) (bottom - (value - minY[s]) * yScale) + shift, paint);
                }
            } else {
                for (Map.Entry<Double, String> label : yLabels.entrySet()) {
                    float py = (float) (bottom - (label.getKey() - minY[s]) * yScale);
                    if (py >= top - 1 && py <= bottom + 1) {
                        canvas.drawText(label.getValue(), labelX, py + shift, paint);
                    }
                }
            }
        }

        String title = mRenderer.getChartTitle();
        if (title != null && title.length() > 0) {
            paint.setTextSize(mRenderer.getChartTitleTextSize());
            paint.setTextAlign(Align.CENTER);
            paint.setColor(mRenderer.getLabelsColor());
            canvas.drawText(title, x + width / 2f, y + mRenderer.getChartTitleTextSize(), paint);
        }

        if (mRenderer.isShowLegend()) {
            float legendTextSize = mRenderer.getLegendTextSize();
            float legendY = y + height - legendHeight / 2;
            float legendX = left;
            paint.setTextSize(legendTextSize);
            paint.setTextAlign(Align.LEFT);
            for (int i = 0; i < mDataset.getSeriesCount() && i < mRenderer.getSeriesRendererCount(); i++) {
                SimpleSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(i);
                String seriesTitle = mDataset.getSeriesAt(i).getTitle();
                if (!seriesRenderer.isShowLegendItem() || seriesTitle == null || seriesTitle.trim().length() == 0) {
                    continue;
                }
                drawLegendShape(canvas, seriesRenderer, legendX, legendY, i, paint);
                legendX += getLegendShapeWidth(i) + legendTextSize / 3;
                paint.setColor(mRenderer.getLabelsColor());
                canvas.drawText(seriesTitle, legendX, legendY + legendTextSize / 3, paint);
                legendX += paint.measureText(seriesTitle) + legendTextSize;
            }
        }
    }

    /**
     * Every series gets a filled square in the legend; achartengine hands this to the series' own
     * chart type, so a line series gets a short line.
     */
    @Override
    public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y,
                                int seriesIndex, Paint paint) {
        float half = getLegendShapeWidth(seriesIndex) / 2f;
        paint.setColor(renderer.getColor());
        canvas.drawRect(x, y - half, x + 2 * half, y + half, paint);
    }

    @Override
    public int getLegendShapeWidth(int seriesIndex) {
        return (int) (mRenderer.getLegendTextSize() * 0.8f);
    }
}
