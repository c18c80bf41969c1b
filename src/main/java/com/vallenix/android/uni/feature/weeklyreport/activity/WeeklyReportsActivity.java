/*
 * Hosts the weekly reports fragment: the base activity takes its layout from getLayoutId and its
 * content fragment from createFragment.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.support.v4.app.Fragment;

import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.base.BaseFragmentActivity;

/**
 * The screen of the member's weekly reports: it holds {@link WeeklyReportsFragment}.
 */
@Route("/xingce/member/weekly-reports")
public class WeeklyReportsActivity extends BaseFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new WeeklyReportsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.weekly_reports_activity;
    }
}
