/*
 * Shows the interview-training home screen: a pull-to-refresh container, an enroll bar for the
 * weekly camp, and a two-tab pager with live and replay pages. Every onResume calls loadHomeData,
 * whose callbacks store the weekly summary and the live and upcoming lists and then call
 * refreshContent, which rebuilds the enroll bar and builds a new pager adapter. The refreshing
 * flag is set by pull-to-refresh, suppresses the loading dialog and is cleared in onFinish. The
 * live fragment calls back through RefreshListener to start another load.
 */
package com.vallenix.android.uni.feature.interviewTraining.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.interviewTraining.api.InterviewHomeApi;
import com.vallenix.android.uni.feature.interviewTraining.data.UserDailyInterview;
import com.vallenix.android.uni.feature.interviewTraining.data.WeeklyInterviewSummary;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiException;
import unnamed.GuideHelper;
import unnamed.GuideManager;
import unnamed.InterviewNavigator;
import unnamed.Analytics;
import unnamed.TimeFormatter;
import unnamed.PercentFormatter;
import unnamed.PagerItems;
import unnamed.InterviewPagerAdapter;
import unnamed.RefreshHandler;

@Route("/{kePrefix}/interview/training/home")
public class InterviewTrainingCampActivity extends BaseActivity {

    /**
     * Filled from the {kePrefix} path segment of the route and passed to the API, the enroll
     * navigator and both pager fragments.
     */
    @PathVariable
    private String kePrefix;
    /**
     * Null after a load means refreshContent shows the enroll-ended background and text, and a tap
     * on the enroll bar opens RemindDialog instead of enrollment.
     */
    private WeeklyInterviewSummary weeklyInterview;
    private List<UserDailyInterview> liveInterviews = new ArrayList<>();
    private List<UserDailyInterview> upcomingInterviews = new ArrayList<>();
    /**
     * Last pager page reported by the tab listener. It stays -1 until the user scrolls or selects
     * a page, so the first adapter starts on its default page and later rebuilds reselect this
     * page.
     */
    private int tabIndex = -1;
    /**
     * True only during a pull-to-refresh load: loadHomeData then skips showing the loading dialog
     * and onFinish skips dismissing it. onFinish resets it to false.
     */
    private boolean refreshing = false;
    /**
     * refreshContent reads this to decide whether to hand the rebuilt list straight to the live
     * fragment.
     */
    private boolean firstResume = true;
    /**
     * Set by the last load's callbacks. When true, refreshContent hides the enroll bar but still
     * rebuilds the pager from the lists kept from the previous load.
     */
    private boolean loadFailed = false;

    @ViewId(R.id.interview_list_container)
    private ViewPager interviewListContainer;
    @ViewId(R.id.interview_label_tabs)
    private SmartTabLayout interviewLabelTabs;
    @ViewId(R.id.func_enroll)
    private ViewGroup enrollBar;
    @ViewId(R.id.enroll_subhead)
    private TextView enrollSubheadView;
    @ViewId(R.id.interview_training_enrolled_number)
    private TextView enrolledNumberView;
    /**
     * Its enabled state is switched by setRefreshEnabled, from touches on the enroll bar and on
     * the live list.
     */
    @ViewId(com.live.puzzle.R.id.pull_refresh_container)
    private PtrFrameLayout pullRefreshContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not only on creation. firstResume becomes false right after the
        // first request is issued.
        loadHomeData();
        firstResume = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interview_training_camp;
    }

    private void setupViews() {
        // 下拉刷新
        PercentFormatter.setupRefresh(getActivity(), pullRefreshContainer, new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestRefresh();
            }
        });

        // Both callbacks record the page so refreshContent can reselect it after replacing the
        // adapter.
        interviewLabelTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabIndex = position;
            }

            @Override
            public void onPageSelected(int position) {
                tabIndex = position;
            }
        });

        // A touch on the enroll bar re-enables pull-to-refresh, which the live list may have
        // disabled. Returning false lets the touch still reach the click listener.
        enrollBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                setRefreshEnabled(true);
                return false;
            }
        });

        // The guide overlay appears only once. The flag is set before inflating, so it is not
        // shown again even if the screen is left before the overlay is dismissed.
        if(!GuideManager.getInstance().hasShownGuide()) {
            GuideManager.getInstance().setGuideShown();
            // Inflates the guide layout into the root view so it sits on top of the whole screen.
            getLayoutInflater().inflate(R.layout.activity_interview_training_camp_guid, (ViewGroup)enrollBar.getRootView());
            GuideHelper.showGuide(this);
            // 新手引导
            final View guideView = findViewById(R.id.interview_home_guide);
            // A tap on the overlay removes it from the root view and hides the guide.
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ViewGroup)enrollBar.getRootView()).removeView(guideView);
                    GuideHelper.hideGuide(getActivity());
                }
            });
        }
    }

    /**
     * Called by the live fragment's list touch listener and by the enroll bar to allow or block
     * the pull gesture.
     */
    public void setRefreshEnabled(boolean enable) {
        pullRefreshContainer.setEnabled(enable);
    }

    /**
     * Rebuilds the screen from the current fields. It runs after both a successful and a failed
     * load.
     */
    private void refreshContent() {
        if (loadFailed) {
            enrollBar.setVisibility(View.GONE);
        } else {
            enrollBar.setVisibility(View.VISIBLE);
            // With a summary, shows the attend count and the camp title with its date range.
            // Without one, shows the enroll-ended background and text.
            if (weeklyInterview != null) {
                enrolledNumberView.setBackgroundResource(R.drawable.interview_training_enrolled_number);
                enrolledNumberView.setText(getString(R.string.interview_training_enrolled_number, weeklyInterview.getTotalAttendNum()));
                enrollSubheadView.setText(getString(R.string.interview_training_camp) + "(" + TimeFormatter.formatDateRange(weeklyInterview.getStartTime(), weeklyInterview.getEndTime()) + ")");
            } else {
                enrolledNumberView.setBackgroundResource(R.drawable.interview_training_enroll_end);
                enrolledNumberView.setText(R.string.interview_training_enroll_end);
                enrollSubheadView.setText(getString(R.string.interview_training_camp));
            }
            // The listener is replaced on every refresh and reads weeklyInterview at tap time.
            enrollBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.getInstance().logEvent(getActivity(), "fb_interview_guidance_apply");
                    if (weeklyInterview == null) {
                        showRemindDialog(R.string.interview_training_enroll_end_tip);
                    } else {
                        InterviewNavigator.openEnroll(getActivity(), kePrefix, weeklyInterview.getId());
                    }
                }
            });
        }

        // Both tabs get the same bundle, holding the prefix and the combined typed list under the
        // keys LiveDailyInterviewsFragment reads in restoreArguments.
        Bundle argument = new Bundle();
        ArrayList<UserDailyInterview> interviews = buildInterviewList();
        argument.putString("keCourseSetPrefix", kePrefix);
        argument.putParcelableArrayList("live.interviews", interviews);
        // A new adapter is built on every refresh, so its pages are created from the new argument
        // bundle.
        InterviewPagerAdapter adapter = new InterviewPagerAdapter(
                getActivity().getSupportFragmentManager(),
                PagerItems.with(getActivity())
                        .add(R.string.interview_training_live_lecture, LiveDailyInterviewsFragment.class, argument)
                        .add(R.string.interview_training_replay_lecture, ReplayWeeklyInterviewsFragment.class, argument)
                        .create());
        interviewListContainer.setAdapter(adapter);
        interviewLabelTabs.setViewPager(interviewListContainer);

        // Reselects the page last seen before this rebuild.
        if (tabIndex != -1) {
            interviewListContainer.setCurrentItem(tabIndex);
        }

        // Page 0 is the live tab. When getPage returns it, its refresh requests are routed back to
        // loadHomeData, and once firstResume is false it also receives the new list directly.
        LiveDailyInterviewsFragment liveFragment = (LiveDailyInterviewsFragment) adapter.getPage(0);
        if (liveFragment != null) {
            if (!firstResume) {
                liveFragment.setInterviews(interviews);
                refreshing = false;
            }
            liveFragment.setRefreshListener(() -> loadHomeData());
        }
    }

    /**
     * Merges the two lists into one and tags each item's type, so the fragment's adapter and click
     * handler can tell the items apart. Live items come first: 2 live and 3 upcoming give a list
     * of 5 whose first 2 have type 1. The type is set on the items themselves.
     */
    private ArrayList<UserDailyInterview> buildInterviewList() {
        ArrayList<UserDailyInterview> interviews = new ArrayList<>();
        // 1: 直播中, 2: 即将开始
        for (UserDailyInterview interview : liveInterviews) {
            interview.setType(1);
            interviews.add(interview);
        }
        for (UserDailyInterview interview : upcomingInterviews) {
            interview.setType(2);
            interviews.add(interview);
        }
        return interviews;
    }

    /**
     * Shows LoadingDialog unless a pull-to-refresh is running. Both outcomes end in
     * refreshContent.
     */
    private void loadHomeData() {
        if (!refreshing) {
            mContextDelegate.showDialog(LoadingDialog.class);
        }
        new InterviewHomeApi(kePrefix) {
            @Override
            protected void onSuccess(InterviewHomeApi.ApiResult result) {
                super.onSuccess(result);
                weeklyInterview = result.getWeeklyInterview();
                // These replace the lists as a whole. On failure the previous lists are kept.
                liveInterviews = result.getLiveDailyInterviews();
                upcomingInterviews = result.getUpcomingDailyInterviews();
                loadFailed = false;
                refreshContent();
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                loadFailed = true;
                refreshContent();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Mirrors the check at the start, so the dialog is dismissed only when this load
                // showed it. refreshComplete then stops the pull animation and the flag is cleared
                // for the next load.
                if (!refreshing) {
                    mContextDelegate.dismissDialog(LoadingDialog.class);
                }
                pullRefreshContainer.refreshComplete();
                refreshing = false;
            }
        }.call(getActivity());
    }

    /**
     * The flag must be set before loadHomeData reads it.
     */
    protected void requestRefresh() {
        refreshing = true;
        loadHomeData();
    }

    /**
     * Passes the title string through the arguments so RemindDialog can read it in onCreate.
     */
    private void showRemindDialog(int titleRes) {
        Bundle bundle = new Bundle();
        bundle.putString("interview.remind.title", getString(titleRes));
        mContextDelegate.showDialog(RemindDialog.class, bundle);
    }

    /**
     * Progress dialog that loadHomeData shows while it loads, with the loading message.
     */
    public static class LoadingDialog extends ProgressDialogFragment {

        @Override
        protected String getMessage() {
            return getString(com.live.puzzle.R.string.loading);
        }
    }

    /**
     * Alert whose title comes from its arguments, with a confirm label.
     */
    public static class RemindDialog extends FbAlertDialogFragment {
        String title = "";

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return getCancelText();
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return getConfirmText();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Read before super.onCreate, so title is already set when the base class's onCreate
            // runs.
            title = getArguments().getString("interview.remind.title");
            super.onCreate(savedInstanceState);
        }

        @Override
        protected String getTitle() {
            return title;
        }

        protected String getConfirmText() {
            return getString(com.live.puzzle.R.string.confirm);
        }

        protected String getCancelText() {
            return null;
        }
    }

    /**
     * Implemented by the lambda in refreshContent. The live fragment calls it to reload the home
     * data.
     */
    public interface RefreshListener {
        void onRefresh();
    }
}
