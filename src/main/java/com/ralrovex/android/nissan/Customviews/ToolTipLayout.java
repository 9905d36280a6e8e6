/*
 * Paints its own background in onDraw before the children are drawn over it. The paints and
 * rectangle are created once and reused on every draw, and all sizes are scaled by display
 * density.
 */
package com.ralrovex.android.nissan.Customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the tooltip layouts: a LinearLayout drawn as a white rounded bubble with a grey
 * border behind its children.
 */
public class ToolTipLayout extends LinearLayout {

    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBubbleRect = new RectF();
    private final float mCornerRadius;

    public ToolTipLayout(Context context) {
        this(context, null);
    }

    public ToolTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this flag the bubble would never be
        // painted.
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        mBubblePaint.setColor(Color.WHITE);
        mBubblePaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setColor(Color.GRAY);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(density);
        mCornerRadius = 6 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on the edge of the shape, so it is inset by half its width to keep
        // the border inside the view. At density 2 the stroke is 2 px, the inset 1 px and the
        // corner radius 12 px.
        float inset = mBorderPaint.getStrokeWidth() / 2;
        mBubbleRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(mBubbleRect, mCornerRadius, mCornerRadius, mBubblePaint);
        canvas.drawRoundRect(mBubbleRect, mCornerRadius, mCornerRadius, mBorderPaint);
        super.onDraw(canvas);
    }
}
