/*
 * Custom view that draws a rounded light-gray track, then a green rounded fill covering
 * progressBarValue percent of its width, then the value as white centred text. The value comes
 * from the progressBarValue XML attribute without a namespace, default 0, or from setValue.
 */
package com.ralrovex.android.nissan.Objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CustomProgressbar extends View {

    int progressBarValue = 0;

    public CustomProgressbar(Context context) {
        super(context);
    }

    public CustomProgressbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        progressBarValue = attrs.getAttributeIntValue(null, "progressBarValue", 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, 30, 30, paint);

        //Second Progress bar
        Paint p2 = new Paint();
        p2.setColor(Color.GREEN);
        p2.setStyle(Paint.Style.FILL);
        p2.setAntiAlias(true);

        //change the bar status
        float percent = (rectF.width() / 100) * progressBarValue;
        RectF rectFProgress = new RectF(0,0, percent, canvas.getClipBounds().bottom);

        canvas.drawRoundRect(rectFProgress, 30, 30, p2);

        //Text inside the progrssbar
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize (34);

        String text = progressBarValue + "%";

        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // Offsets by half the measured text size to centre the text; y adds half the height
        // because text is drawn upward from its baseline.
        float x = rectF.centerX() - textBounds.width() / 2;
        float y = rectF.centerY() + textBounds.height() / 2;

        canvas.drawText(text, x, y, textPaint);
    }

    public void setValue(final int progressBarValue) {
        this.progressBarValue = progressBarValue;
        // Schedules onDraw so the new value is shown.
        invalidate();
    }
}
