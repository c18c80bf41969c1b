/*
 * Stand-in for AndroidUtilCode (com.blankj.utilcode.util), which the registries serve only as an
 * androidx build while this app is on the support library: text checks.
 */
package com.blankj.utilcode.util;

/**
 * Text checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or a text of length 0.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
