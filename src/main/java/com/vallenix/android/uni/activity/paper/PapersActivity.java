/*
 * Hosts the paper screen as a view pager tied to a tab bar. Page 0 is recommended papers and page
 * 1, present only for multi-quiz courses, is the label list. Selecting a page logs an analytics
 * event. `showDownloadGuide` lays a one-time guide overlay over the root container, sized from a
 * bar height the caller passes in, and removes it on tap.
 */
package com.vallenix.android.uni.activity.paper;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.android.app.ui.titlebar.TabBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;

import unnamed.AccountManager2;
import unnamed.GuideScreenHelper;
import unnamed.ToastUtils2;
import unnamed.GuideManager;
import unnamed.Analytics;

@Route("/{coursePrefix}/paper/list")
public class PapersActivity extends BaseCourseActivity {

    @ViewId(R.id.root_container)
    private ViewGroup rootContainer;

    @ViewId(R.id.titleBar)
    private TabBar titleBar;

    @ViewId(R.id.pager)
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViewPager();
    }

    private void initViewPager() {
        // A multi-quiz course gets two pages (recommended and all). Otherwise there is one page,
        // and a fixed title is set on the tab bar.
        final boolean multiQuiz = AccountManager2.getInstance().getCurrentCourse().isMultiQuiz();
        viewPager.setAdapter(new PapersPagerAdapter(multiQuiz ? 2 : 1));
        if (!multiQuiz) {
            titleBar.setTitle(getString(R.string.paper_title));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, so each selectable page logs its own event.
                if (position == 0) {
                    Analytics.getInstance().logEvent(PapersActivity.this.getBaseContext(), "fb_func_paper_test_recommend");
                }else if(position == 1) {
                    Analytics.getInstance().logEvent(PapersActivity.this.getBaseContext(), "fb_func_paper_test_all");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Bound after the adapter is set, so the tab bar can read the page count and titles.
        titleBar.setViewPager(viewPager);
    }

    public void showDownloadGuide(final int defaultBarHeight) {
        if (!GuideManager.getInstance().isPaperPdfGuideShown()) {
            // The guide is marked as shown before it is built, so it appears at most once even if
            // the overlay is never dismissed.
            GuideManager.getInstance().markPaperPdfGuideShown();
            final View guideView = LayoutInflater.from(this).inflate(R.layout.fragment_download_paper_pdf_guide, null);
            LinearLayout linearLayout = (LinearLayout) guideView.findViewById(R.id.transparent_mask);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            // The transparent mask fills the full width and the given bar height, leaving that top
            // area uncovered by the rest of the guide.
            layoutParams.height = defaultBarHeight;
            linearLayout.setLayoutParams(layoutParams);

            ImageView iconView = (ImageView) guideView.findViewById(R.id.guide_icon);
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)iconView.getLayoutParams();
            // The icon sits 48dp below the bar height minus 22dp. For example, with a bar of 100px
            // and 2px per dp: 100 − 44 = 56, and 56 + 96 gives a top margin of 152px.
            int statusBarHeight = defaultBarHeight - ToastUtils2.dpToPx(22);
            int marginTop = statusBarHeight + ToastUtils2.dpToPx(48);
            frameLayoutParams.topMargin = marginTop;
            iconView.setLayoutParams(frameLayoutParams);

            rootContainer.addView(guideView);
            GuideScreenHelper.onGuideShown(this);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the overlay removes it and tells `GuideScreenHelper` the
                    // guide is hidden, pairing with `onGuideShown` above.
                    rootContainer.removeView(guideView);
                    GuideScreenHelper.onGuideHidden(getActivity());
                }
            });
        }
    }

    class PapersPagerAdapter extends FragmentPagerAdapter {
        private int pageCount;

        public PapersPagerAdapter(int pageCount) {
            super(getSupportFragmentManager());
            this.pageCount = pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // `category_id` defaults to −1, and only positive ids are passed to `newInstance`.
                // Zero or a missing id gives the default fragment.
                final int categoryId = getIntent().getIntExtra("category_id", -1);
                return categoryId > 0 ? RecommendPapersFragment.newInstance(categoryId) : new RecommendPapersFragment();
            }

            // Every position other than 0 gets the label list, which in practice is only position
            // 1.
            return new PaperLabelsFragment();
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled as recommended practice, and any other position as all
            // practice.
            return position == 0 ? getResources().getString(R.string.recommend_practice) : getResources().getString(R.string.all_practice);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.paper_activity_papers;
    }
}
