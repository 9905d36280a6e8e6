/*
 * Stand-in for the MPAndroidChart library, which is not served here: only the members the app
 * calls, holding what they are given; ScatterChart draws its points, limit lines, axis labels and
 * legend simply, scaled to its size.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
