package com.vallenix.android.module.home.tiku;

import android.os.Bundle;

import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.portal.HomeActivity;

import unnamed.HomeContext;

/**
 * The question bank tab of home: it hosts {@link TikuHomeFragment} and gives the fragment's pop-ups
 * the home context they show on.
 */
public class TikuHomeActivity extends HomeActivity {
    private HomeContext homeContext;

    @Override
    protected int getLayoutId() {
        return R.layout.tiku_home_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        homeContext = new HomeContext(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tiku_home_container, new TikuHomeFragment())
                    .commit();
        }
    }

    public HomeContext getHomeContext() {
        return homeContext;
    }
}
