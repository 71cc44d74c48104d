package com.lanteria.xylogisticsshop.utils;

import android.view.View;
import android.widget.FrameLayout;

public class ViewCalculateUtil {

    /**
     * Sizes a view in a FrameLayout from design sizes (360 x 640). With asWidth the height is
     * scaled by the width's factor, which keeps the design's proportions.
     */
    public static void setViewFrameLayoutParam(View view, int width, int height, boolean asWidth) {
        UIUtils uiUtils = UIUtils.getInstance(view.getContext());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = (int) (width * uiUtils.getHorizontalScaleValue());
        layoutParams.height = (int) (height * (asWidth ? uiUtils.getHorizontalScaleValue() : uiUtils.getVerticalScaleValue()));
        view.setLayoutParams(layoutParams);
    }
}
