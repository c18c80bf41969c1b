/*
 * Shows the code passed in the "code.pc" intent extra and closes when the close view is tapped. If
 * the extra is missing or empty, the activity finishes at once without showing anything.
 */
package com.vallenix.truman.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;

import unnamed.StringUtils2;

public class PcCodeActivity extends BaseActivity {

    private String code;

    @ViewId(R.id.pc_code)
    TextView pcCodeView;
    @ViewId(R.id.pc_code_close)
    View closeView;

    @Override
    protected int getLayoutId() {
        return R.layout.episode_pc_code_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!loadCode()) {
            finish();
        } else {
            showCode();
        }
    }

    /**
     * Stores the extra in the code field and reports whether it is non-empty; showCode relies on
     * that field being set here first.
     */
    private boolean loadCode() {
        Intent intent = getIntent();
        code = intent.getStringExtra("code.pc");
        return StringUtils2.isNotEmpty(code);
    }

    private void showCode() {
        pcCodeView.setText(code);
        // The close listener is set only when a code exists, since an empty code already finished
        // the activity.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
