/*
 * Stand-in for the achartengine library, which is not served here: only the members the app calls,
 * holding what they are given; GraphicalView draws the series simply (bars as rectangles, lines as
 * lines) scaled to its size.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart {

    /**
     * The name a CombinedXYChart.XYCombinedChartDef gives for lines.
     */
    public static final String TYPE = "Line";

    /**
     * points holds the pixel x and y of each value; consecutive points are joined, and each point
     * gets a dot when the renderer fills points.
     */
    static void drawSeries(Canvas canvas, Paint paint, float[] points, SimpleSeriesRenderer renderer) {
        float lineWidth = renderer instanceof XYSeriesRenderer ? ((XYSeriesRenderer) renderer).getLineWidth() : 1;
        paint.setColor(renderer.getColor());
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 2; i < points.length; i += 2) {
            canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], paint);
        }
        if (renderer instanceof XYSeriesRenderer && ((XYSeriesRenderer) renderer).isFillPoints()) {
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < points.length; i += 2) {
                canvas.drawCircle(points[i], points[i + 1], lineWidth, paint);
            }
        }
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
    }
}
