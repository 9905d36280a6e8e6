/*
 * Draws a circular progress ring. onMeasure makes the view square at the smaller offered size and
 * insets the ring by half the wider stroke. onDraw paints a full background oval, then a
 * foreground arc that starts at the top, and picks a gradient by progress.
 * setProgressWithAnimation drives the "progress" property through setProgress, which caps the
 * value at 100 and redraws.
 */
package com.ralrovex.android.nissan.activities;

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

public class CircProgBar extends View{

    private Paint backgroundPaint;
    private Paint foregroundPaint;
    private float progress = 0;
    /**
     * Both widths come from dimension resources as the view is constructed, and init applies them
     * to the two paints.
     */
    private float strokeWidth = getResources().getDimension(R.dimen.default_stroke_width);
    private float backgroundStrokeWidth = getResources().getDimension(R.dimen.default_background_stroke_width);
    private int backgroundColor = Color.GRAY;
    /**
     * Android measures angles from three o'clock, clockwise, so -90 starts the arc at twelve
     * o'clock.
     */
    private int startAngle = -90; // starting angle for the progress bar
    private RectF rectF;
    /**
     * Holds the target of the last animated call. onDraw keeps the red gradient only while this
     * target is also 20 or below.
     */
    float progressfinal;

    Shader shader;

    private int[] mColors;
    private ProgressBar progressBar;
    View v;
    private float from;
    private float to;

    public CircProgBar(Context context, AttributeSet attrs) {
        super(context, attrs);

         init(context, attrs);
    }

    public CircProgBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(rectF, backgroundPaint);

        // Each progress point sweeps 3.6 degrees. For example, 25 gives 90 degrees, a quarter
        // ring.
        float angle = (360 * progress / 100);
        canvas.drawArc(rectF, startAngle, angle, false, foregroundPaint);

        // The shader is set after the arc is drawn, so the colour chosen here applies from the
        // next draw. A low progress value with a target above 20 matches neither branch and keeps
        // the previous shader.
        if(progress <= 20 && progress >= 0 && progressfinal <=20){
            shader = new LinearGradient(0, 0, 0, this.getHeight(), Color.parseColor("#ef3b36"), Color.parseColor("#ffffff"), Shader.TileMode.MIRROR);
            foregroundPaint.setShader(shader);

        }else if(progress<=100 && progress > 20){
            shader = new LinearGradient(0, 0, 0, this.getHeight(), Color.parseColor("#0076a8"), Color.parseColor("#00b3ff"), Shader.TileMode.REPEAT);
            foregroundPaint.setShader(shader);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The view measures as a square at the smaller side, so the oval is drawn as a circle.
        int min = Math.min(width, height); // Get the minimum of the width and height
        setMeasuredDimension(min, min);


        float highStroke = (strokeWidth > backgroundStrokeWidth) ? strokeWidth : backgroundStrokeWidth;
        // For example, a side of 200 with a widest stroke of 10 gives a rectangle from 5 to 195,
        // so half the stroke is not clipped at the edges.
        rectF.set(0 + highStroke / 2, 0 + highStroke / 2, min - highStroke / 2, min - highStroke / 2); // // Making the rect again after stroke width change
    }

    public float getProgress() {

        return progress;
    }

    public void setProgress(float progress) {

        // Values above 100 are cut to 100, and lower values, negative ones included, pass through.
        // ObjectAnimator reaches this setter by the property name "progress".
        this.progress = (progress <= 100)?progress:100;
        invalidate();

    }

    public float getProgressBarWidth() {
        return strokeWidth;
    }

    /**
     * Sets the foreground progress bar width
     *
     * @param strokeWidth the new width
     */
    public void setProgressBarWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        foregroundPaint.setStrokeWidth(strokeWidth);
        // A relayout is needed because onMeasure works out the ring's inset from the stroke
        // widths.
        requestLayout();
        invalidate();
    }

    public float getBackgroundProgressBarWidth() {
        return backgroundStrokeWidth;
    }

    /**
     * Sets the background progress bar width
     *
     * @param backgroundStrokeWidth the new width
     */
    public void setBackgroundProgressBarWidth(float backgroundStrokeWidth) {
        this.backgroundStrokeWidth = backgroundStrokeWidth;
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
        requestLayout();
        invalidate();
    }

    public void setColor(int color) {
        foregroundPaint.setColor(color);
        invalidate();
        requestLayout();
    }
    public int adjustAlpha(int color, float factor) {
        // Scales only the alpha channel. For example, alpha 255 with factor 0.5 rounds 127.5 to
        // 128.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
        requestLayout();
    }

    public void setProgressWithAnimation(float progress) {
        // Uses a default duration of 1500 ms.
        setProgressWithAnimation(progress, 1500);
    }

    public void setProgressWithAnimation(float progress, int duration) {

        progressfinal=progress;
        // The animation always starts from 0, whatever progress is shown, and each frame calls
        // setProgress.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, "progress", 0, progress);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        progressAnimator.start();
        progressAnimator.setStartDelay(7000);

    }
}
