/*
 * Draws a circular progress ring: a full oval as the track, then an arc from twelve o'clock
 * sweeping clockwise in proportion to progress on a 0–100 scale. onMeasure forces a square and
 * insets the drawing rect by half the wider stroke so neither stroke is clipped. Animation goes
 * through ObjectAnimator on the "progress" property, which calls setProgress each frame. onDraw
 * picks the arc's gradient from the current and target progress.
 */
package com.ralrovex.android.nissan.widgetUtils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.ralrovex.android.nissan.R;

@SuppressWarnings("unused")
public class WidgetCircProgBar extends View {

    private Paint foregroundPaint;
    private Paint backgroundPaint;
    private int backgroundColor;
    private RectF rectF;
    private float strokeWidth;
    private float backgroundStrokeWidth;
    private float progress = 0;
    private int startAngle;
    public Shader shader;
    private int[] mColors;
    private ProgressBar progressBar;
    private float from, to;
    /**
     * Final value of the latest animation; onDraw uses it to pick the gradient while progress is
     * still climbing.
     */
    public float targetProgress;

    /**
     * Only the attribute-set constructor exists, so the view is meant for layout inflation. The
     * stroke widths must be set before init, because the paints copy them.
     */
    public WidgetCircProgBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        strokeWidth = getResources().getDimension(R.dimen.default_stroke_width);
        backgroundColor = Color.GRAY;
        backgroundStrokeWidth = getResources().getDimension(R.dimen.widget_default_background_stroke_width);
        startAngle = -90;
        init(context, attributeSet);
    }


    public void setProgressWithAnimation(float progress) {
        setProgressWithAnimation(progress, 1500);
    }


    /**
     * The animation always restarts from 0 up to the given value, updating progress through
     * setProgress.
     */
    public void setProgressWithAnimation(float progress, int duration) {
        this.targetProgress = progress;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", 0, progress);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        objectAnimator.start();
        objectAnimator.setStartDelay(3000);
    }

    /**
     * Init the background and foreground paints
     */
    private void init(Context context, AttributeSet attrs) {
        rectF = new RectF();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Scales only the alpha channel, for example alpha 200 with factor 0.5 gives 100, keeping red,
     * green and blue.
     */
    public int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundProgressBarWidth() {
        return backgroundStrokeWidth;
    }

    public float getProgress() {
        return progress;
    }

    public float getProgressBarWidth() {
        return strokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /*
         * Draw the background
         */
        canvas.drawOval(rectF, backgroundPaint);

        /*
         * Draw the progress
         */
        float angle = 360 * progress / 100;

        canvas.drawArc(rectF, startAngle, angle, false, foregroundPaint);

        // The shader is set after the arc is drawn, so it colours the next frame. When progress is
        // at most 20 but the target is above 20, neither branch runs and the previous shader
        // stays. Negative progress likewise leaves it unchanged.
        if (progress <= 20 && progress >= 0 && targetProgress <= 20) {
            shader = new LinearGradient(0, 0, 0, getHeight(), Color.parseColor("#ef3b36"), Color.parseColor("#ffffff"), Shader.TileMode.MIRROR);
            foregroundPaint.setShader(shader);

        } else if (progress <= 100 && progress > 20) {
            shader = new LinearGradient(0, 0, 0, getHeight(), Color.parseColor("#0076a8"), Color.parseColor("#00b3ff"), Shader.TileMode.REPEAT);
            foregroundPaint.setShader(shader);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        // getDefaultSize honours the parent's spec. A 300 by 200 space becomes 200 by 200, and
        // strokes of 10 and 6 give an inset of 5, so the rect spans 5 to 195.
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int min = Math.min(width, height);
        setMeasuredDimension(min, min);


        final float halfOfStrokeWidth = (strokeWidth > backgroundStrokeWidth ? strokeWidth : backgroundStrokeWidth) / 2f;
        rectF.set(0 + halfOfStrokeWidth, 0 + halfOfStrokeWidth, min - halfOfStrokeWidth, min - halfOfStrokeWidth);
    }

    /**
     * Overrides View's method so the colour goes to the ring's track paint, not to the view's
     * background.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        backgroundPaint.setColor(color);

        this.invalidate();
        this.requestLayout();
    }

    public void setBackgroundProgressBarWidth(float width) {
        backgroundStrokeWidth = width;
        backgroundPaint.setStrokeWidth(width);
        this.requestLayout();
        this.invalidate();
    }

    public void setColor(int color) {
        foregroundPaint.setColor(color);

        this.invalidate();
        this.requestLayout();
    }

    /**
     * Values above 100 are clamped to 100, so 150 draws a full circle. Smaller values, including
     * negatives, are stored as given.
     */
    public void setProgress(float progress) {
        if (progress <= 100) {
            this.progress = progress;
        } else {
            this.progress = 100;
        }
        this.invalidate();
    }

    /**
     * requestLayout is needed because onMeasure recomputes the inset rect from the stroke widths.
     */
    public void setProgressBarWidth(float width) {
        strokeWidth = width;
        foregroundPaint.setStrokeWidth(width);
        this.requestLayout();
        this.invalidate();
    }
}
