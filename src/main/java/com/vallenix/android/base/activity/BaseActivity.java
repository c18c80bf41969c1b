package com.vallenix.android.base.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.it.R;

/**
 * A screen of the app: window background and status bar set before its layout.
 */
public abstract class BaseActivity extends FbActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getWindowBgResId() != 0) {
            getWindow().setBackgroundDrawableResource(getWindowBgResId());
        }
        setStatusBar();
        super.onCreate(savedInstanceState);
    }

    /** The window's background; 0 keeps the theme's. */
    protected int getWindowBgResId() {
        return R.color.bg_window;
    }

    protected void setStatusBar() {
        getWindow().setStatusBarColor(Color.WHITE);
    }
}
