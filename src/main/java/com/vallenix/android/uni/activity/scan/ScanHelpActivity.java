/*
 * Help screen for scanning. When the "from" extra equals "from_home", it shows a button that opens
 * the capture screen for the current course and then finishes this screen. For any other value,
 * including a missing extra, the button is hidden.
 */
package com.vallenix.android.uni.activity.scan;

import android.os.Bundle;
import android.view.View;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;

import unnamed.Navigator;

public class ScanHelpActivity extends BaseCourseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fromStr = getIntent().getStringExtra("from");
        View scanHelpBtn = findViewById(R.id.btn_scan_help);
        if ("from_home".equals(fromStr)) {
            findViewById(R.id.btn_scan_help).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.toCapture(ScanHelpActivity.this, getCourseId(), true);
                            finish();
                        }
                    }
            );
            scanHelpBtn.setVisibility(View.VISIBLE);
        } else {
            scanHelpBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_help;
    }
}
