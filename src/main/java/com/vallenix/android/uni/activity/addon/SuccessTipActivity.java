/*
 * Shows a success tip screen, putting the optional "bar_title" extra in the title bar and the
 * optional "desc" extra in the description view; a missing or empty extra leaves the layout's
 * default.
 */
package com.vallenix.android.uni.activity.addon;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.live.puzzle.R;

public class SuccessTipActivity extends BaseActivity {
    @ViewId(R.id.text_desc)
    private TextView descView;

    @ViewId(com.vallenix.android.it.R.id.title_bar)
    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.activity_success_tip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title key here is "bar_title", unlike the "title" key read by the error tip screen.
        String title = getIntent().getStringExtra("bar_title");
        String desc = getIntent().getStringExtra("desc");

        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
    }
}
