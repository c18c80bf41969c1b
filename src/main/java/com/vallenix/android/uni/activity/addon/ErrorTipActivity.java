/*
 * Shows an error tip screen whose title and description come from the optional "title" and "desc"
 * string extras of the launching intent; a missing or empty extra leaves the text the layout
 * already holds.
 */
package com.vallenix.android.uni.activity.addon;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.live.puzzle.R;

public class ErrorTipActivity extends BaseActivity {
    @ViewId(com.vallenix.android.it.R.id.text_title)
    private TextView titleView;
    @ViewId(R.id.text_desc)
    private TextView descView;

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.activity_error_tip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getTitleExtra();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        String desc = getDescExtra();
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
    }

    /**
     * Returns null when the intent carries no "title" extra, which the isEmpty check in onCreate
     * treats the same as an empty string.
     */
    private String getTitleExtra() {
        return getIntent().getStringExtra("title");
    }

    private String getDescExtra() {
        return getIntent().getStringExtra("desc");
    }
}
