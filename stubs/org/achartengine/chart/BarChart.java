/*
 * Stand-in for the achartengine library, which is not served here: only the members the app calls,
 * holding what they are given; GraphicalView draws the series simply (bars as rectangles, lines as
 * lines) scaled to its size.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class BarChart {

    /**
     * The name a CombinedXYChart.XYCombinedChartDef gives for bars.
     */
    public static final String TYPE = "Bar";

    /**
     * points holds the pixel x and y of each value of series; each bar runs from its point down to
     * base and is barWidth wide.
     */
    static void drawSeries(Canvas canvas, Paint paint, XYSeries series, float[] points,
                           SimpleSeriesRenderer renderer, float barWidth, float base) {
        paint.setColor(renderer.getColor());
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < points.length; i += 2) {
            float top = Math.min(points[i + 1], base);
            float bottom = Math.max(points[i + 1], base);
            // Each bar is centred on its x, so bars of several series at one x overlap;
            // achartengine's default BarChart sets them side by side.
            canvas.drawRect(points[i] - barWidth / 2, top, points[i] + barWidth / 2, bottom, paint);
        }
        if (renderer.isDisplayChartValues()) {
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < points.length; i += 2) {
                canvas.drawText(CombinedXYChart.format(series.getY(i / 2)), points[i],
                        Math.min(points[i + 1], base) - paint.getTextSize() / 2, paint);
            }
        }
    }
}
