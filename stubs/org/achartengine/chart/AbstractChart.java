/*
 * Stand-in for the achartengine library, which is not served here: only the members the app calls,
 * holding what they are given; GraphicalView draws the series simply (bars as rectangles, lines as
 * lines) scaled to its size.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.renderer.SimpleSeriesRenderer;

public abstract class AbstractChart {

    /**
     * Draws the whole chart into the given rectangle.
     */
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /**
     * Draws the legend mark of one series with its left edge at x and its vertical centre at y.
     */
    public abstract void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y,
                                         int seriesIndex, Paint paint);

    public abstract int getLegendShapeWidth(int seriesIndex);
}
