/*
 * Computes scale factors from a 360 by 640 design to the real display. The display is measured
 * once and cached in a static singleton; for example, a 1080 by 1920 screen gives 3.0 both ways.
 */
package com.lanteria.xylogisticsshop.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the screen's scale against a 360 x 640 design; the first call fixes it.
 */
public class UIUtils {
    private static final float STANDARD_WIDTH = 360f;
    private static final float STANDARD_HEIGHT = 640f;
    private static UIUtils instance;

    private final float displayMetricsWidth;
    private final float displayMetricsHeight;

    private UIUtils(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        displayMetricsWidth = metrics.widthPixels;
        displayMetricsHeight = metrics.heightPixels;
    }

    public static UIUtils getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the cached instance does not keep an activity
            // alive.
            instance = new UIUtils(context.getApplicationContext());
        }
        return instance;
    }

    public float getHorizontalScaleValue() {
        return displayMetricsWidth / STANDARD_WIDTH;
    }

    public float getVerticalScaleValue() {
        return displayMetricsHeight / STANDARD_HEIGHT;
    }
}
