/*
 * XYSeriesRenderer that also carries a code fixed in the constructor, so the renderer can be
 * matched back to its series.
 */
package com.ralrovex.android.nissan.Objects;

import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Renderer of one country's or region's line in the eco ranking charts, tied to that series by
 * its code (the series title).
 */
public class CountryAndRegionXYSeriesRenderer extends XYSeriesRenderer {

    /**
     * Final, so the match can't change after construction.
     */
    private final String code;

    public CountryAndRegionXYSeriesRenderer(String code) {
        super();
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
