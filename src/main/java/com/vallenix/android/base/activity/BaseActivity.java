package com.vallenix.android.base.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.it.R;

/**
 * A screen of the app: window background and status bar set before its layout.
 */
public abstract class BaseActivity extends FbActivity {

    /** The loading dialog shown while a screen loads its data. */
    public static class LoadingDataDialog extends ProgressDialogFragment {
    }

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

    /** The colour resource of the status bar. */
    protected int getStatusBarColorId() {
        return android.R.color.white;
    }

    protected void setStatusBar() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, getStatusBarColorId()));
    }
}
