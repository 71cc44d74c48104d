/*
 * Uses the platform's horizontal progress style and, after the bar is drawn, draws the current
 * value as text centred on it.
 */
package com.lanteria.xylogisticsshop.updateapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar from 0 to 100 that also draws its percentage.
 */
public class NumberProgressBar extends ProgressBar {
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
        setMax(100);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Twelve scaled pixels: scaledDensity makes the text follow the user's font-size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the text vertically, since ascent is negative: for height 40, ascent -11 and
        // descent 3, y = (40 + 11 - 3) / 2 = 24.
        float y = (getHeight() - textPaint.ascent() - textPaint.descent()) / 2;
        canvas.drawText(getProgress() + "%", getWidth() / 2f, y, textPaint);
    }
}
