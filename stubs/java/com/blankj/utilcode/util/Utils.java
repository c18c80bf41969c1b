/*
 * Stand-in for AndroidUtilCode (com.blankj.utilcode.util), which the registries serve only as an
 * androidx build while this app is on the support library: the application accessor.
 */
package com.blankj.utilcode.util;

import android.app.Application;

import unnamed.AppDelegate;

/**
 * Gives the other utilities the running application.
 */
public final class Utils {

    private Utils() {
    }

    public static Application getApp() {
        return AppDelegate.getInstance();
    }
}
