/*
 * Stand-in for AndroidUtilCode (com.blankj.utilcode.util), which the registries serve only as an
 * androidx build while this app is on the support library: unit conversion.
 */
package com.blankj.utilcode.util;

/**
 * Converts between units using the application's display density.
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * Density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dp2px(float dpValue) {
        float scale = Utils.getApp().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
