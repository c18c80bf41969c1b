/*
 * Stand-in for AndroidUtilCode (com.blankj.utilcode.util), which the registries serve only as an
 * androidx build while this app is on the support library: the status bar's height.
 */
package com.blankj.utilcode.util;

import android.content.res.Resources;

/**
 * System bar measures.
 */
public final class BarUtils {

    private BarUtils() {
    }

    /**
     * The status bar's height in pixels, as the system's status_bar_height gives it; 0 without one.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id != 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
