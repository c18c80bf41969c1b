/*
 * Stand-in for AndroidUtilCode (com.blankj.utilcode.util), which the registries serve only as an
 * androidx build while this app is on the support library: size conversion.
 */
package com.blankj.utilcode.util;

/**
 * Size conversion; the same as ConvertUtils under the name some callers use.
 */
public final class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(float dpValue) {
        return ConvertUtils.dp2px(dpValue);
    }
}
