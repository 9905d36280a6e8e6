package com.ralrovex.android.nissan.Utilities;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * This class is used to span the typeface of the string.
 */
public class TypefaceSpan extends MetricAffectingSpan {
    /**
     * The typeface applied to the spanned text.
     **/
    private Typeface mTypeface;

    /**
     * Creates a span that applies the given {@link Typeface}.
     */
    public TypefaceSpan(Typeface typeface) {

        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(mTypeface);
        // Both draw and measure set the typeface so measured widths match drawn text. OR-ing adds
        // subpixel positioning without dropping existing flags.
        ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(mTypeface);

        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
