/*
 * Shows the guide pages from createGuideFragments in a view pager on the activity_guide layout,
 * with a dot indicator that follows the selected page. BaseCourseActivity has already resolved the
 * course id by the time the pages are built, so subclasses can use it there. The fragments array
 * supplies both the indicator's dot count and the adapter's pages.
 */
package com.vallenix.android.uni.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.uni.ui.PageIndicator;

import unnamed.BasePagerAdapter;

public abstract class BaseGuideActivity extends BaseCourseActivity {

    @ViewId(R.id.pager)
    private FbViewPager viewPager;
    @ViewId(R.id.page_indicator)
    private PageIndicator indicator;

    private BaseFragment[] fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments = createGuideFragments();
        // Zero or one page needs no indicator. With N pages the indicator gets N dots, page 0
        // starts selected, and a page-change listener keeps the selection in step; for example, 3
        // fragments give 3 dots.
        if (fragments.length <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.addDots(fragments.length);
            indicator.selectPage(0);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    indicator.selectPage(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        viewPager.setAdapter(new GuideFragmentAdapter());
    }

    protected abstract BaseFragment[] createGuideFragments();

    /**
     * Serves the prebuilt fragments by position; getCount returns the array length, so the pager
     * never asks past its end.
     */
    class GuideFragmentAdapter extends BasePagerAdapter {

        public GuideFragmentAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

}
