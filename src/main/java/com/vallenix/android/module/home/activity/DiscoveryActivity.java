/*
 * Hosts a tabbed feed screen: a pager of feed pages under a sticky header with search,
 * notification, interest and avatar entries. onCreate builds the pager and header actions, and
 * onResume re-queries unread notifications and resumes audio state and view statistics. Broadcasts
 * for article reads and home-tab clicks are passed to the pager adapter. The header's window
 * position recorded at setup is the baseline that isRefreshEnabled compares against, so refreshing
 * is allowed only while the header has not moved up.
 */
package com.vallenix.android.module.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.vallenix.android.it.R;
import com.vallenix.android.module.account.info.UserInfoActivity;
import com.vallenix.android.module.feed.activity.BaseAudioActivity;
import com.vallenix.android.module.feed.activity.InterestArticlesFragment;
import com.vallenix.android.module.feed.logic.FeedShowStatisticLogic;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.ApiException;
import unnamed.ApiSubscriber;
import unnamed.AccountManager;
import unnamed.AvatarLoader;
import unnamed.BroadcastConfig;
import unnamed.DiscoveryPagerAdapter;
import unnamed.EventLogger;
import unnamed.FeedPagerProvider;
import unnamed.FeedbackLauncher;
import unnamed.LogAgent;
import unnamed.QuizSwitcher;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.RxApi;
import unnamed.TrackFabHelper;
import unnamed.UiSchedulers;
import unnamed.UnreadNotificationApi;

public class DiscoveryActivity extends BaseAudioActivity implements InterestArticlesFragment.RefreshEnabledProvider {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discovery;
    }

    @Override
    protected void setStatusBar() {
    }

    /**
     * Bound by DiscoveryActivity_ViewBinding, which also routes the clickable views to onClick.
     */
    @BindView(R.id.main_container)
    RelativeLayout mainContainer;

    @BindView(R.id.sticky_header)
    ConstraintLayout stickyHeader;

    @BindView(R.id.notification_entry)
    ImageView notificationEntryView;

    @BindView(R.id.interest_entry)
    ImageView interestEntryView;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.tab_avatar)
    ImageView tabAvatar;

    @BindView(R.id.tab_divider)
    View tabDivider;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private DiscoveryPagerAdapter pagerAdapter;

    /**
     * Reused buffer for getLocationInWindow; index 1 holds the window y.
     */
    private int[] headerLocation = new int[2];
    /**
     * Header window y at setup, the baseline for isRefreshEnabled.
     */
    private int stickyHeaderTop;

    /**
     * The latest unread-notification request, kept so a new one can cancel it.
     */
    private UnreadNotificationApi notificationTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
        updateInterestEntry();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the notification entry reflects the current unread state.
        refreshNotificationEntry();
        updateAudioState();
        FeedShowStatisticLogic.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FeedShowStatisticLogic.getInstance().pause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 10003 re-checks interests only on RESULT_OK; code 4858 goes to the pager adapter
        // whatever the result; other codes go to the base activity.
        if (requestCode == 10003) {
            if (resultCode == Activity.RESULT_OK) {
                updateInterestEntry();
            }
        } else if (requestCode == 4858) {
            if (pagerAdapter != null) {
                pagerAdapter.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBroadcast(Intent intent) {
        // getAction must be non-null here, since a switch on a null String throws
        // NullPointerException.
        String action = intent.getAction();
        boolean handled = true;
        switch (action) {
            case "article.action.read":
                pagerAdapter.onArticleRead(intent);
                break;
            case "home.tab.click":
                int tabIndex = intent.getIntExtra("home.tab.index", -1);
                boolean isSwitchTab = intent.getBooleanExtra("home.is.switch.tab", false);
                // 只点击发现的时候再刷新
                if (tabIndex == 2 && !isSwitchTab) {
                    LogAgent.getInstance().logEvent(getApplicationContext(), "30020015");
                    pagerAdapter.refresh(viewPager.getCurrentItem());
                }
                // A tab switch or a different tab index still counts as handled, so the base
                // activity never sees home.tab.click.
                break;
            default:
                handled = false;
        }
        // Actions not matched above go to the base activity.
        if (!handled) {
            super.onBroadcast(intent);
        }
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Adds both actions to the base registration so they reach onBroadcast.
        return super.onCreateBroadcastConfig()
                .register("article.action.read", this)
                .register("home.tab.click", this);
    }

    private void setupViews() {
        // Position taken during onCreate; isRefreshEnabled compares later positions with it.
        stickyHeader.getLocationInWindow(headerLocation);
        stickyHeaderTop = headerLocation[1];
        pagerAdapter = FeedPagerProvider.getInstance().createPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setAudioController(audioController);
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive while off screen.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 logs one event and every other position logs another.
                EventLogger.log(position == 0 ? 30020001L : 30030001L);
                final View fab = findViewById(R.id.fab_for_track_appbar);
                // Only page 1 shows the track FAB; every other page makes it invisible.
                if (position != 1) {
                    fab.setVisibility(View.INVISIBLE);
                } else {
                    TrackFabHelper.getInstance().show(fab);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.setupWithViewPager(viewPager);

        // Taps on the FAB go to the adapter's onFabClick.
        findViewById(R.id.fab_for_track_appbar).setOnClickListener((view) -> {
            if (pagerAdapter != null) {
                pagerAdapter.onFabClick();
            }
        });

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        // An offset of 0 means the app bar is fully expanded; scrolling gives a negative offset.
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> pagerAdapter.setAppBarExpanded(verticalOffset >= 0));

        final ImageView avatarView = (ImageView) findViewById(R.id.avatar);
        avatarView.setOnClickListener(v -> {
            // Signed-in users open their own moment home by user id; anonymous users get
            // FeedbackLauncher.
            if (!AccountManager.getInstance().isAnonymous()) {
                Router.getInstance().open(getActivity(), "/moment/home/" + AccountManager.getInstance().getUserId());
            } else {
                FeedbackLauncher.launch(getActivity(), false);
            }
        });
        // The tab avatar reuses the main avatar's click handling.
        tabAvatar.setOnClickListener(v -> avatarView.callOnClick());

        // Loads a 24 dp avatar and delivers it on the main thread so both image views can be set.
        RxApi.create(() -> AvatarLoader.getInstance().loadAvatar(SizeUtils.dp2px(24)))
                .observeOn(UiSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object avatar) {
                        // Casts the untyped result to Bitmap and passes it on.
                        setAvatar((Bitmap) avatar);
                    }

                    public void setAvatar(Bitmap avatar) {
                        // Calls the base onNext before setting the images.
                        super.onNext(avatar);
                        avatarView.setImageBitmap(avatar);
                        tabAvatar.setImageBitmap(avatar);
                    }
                });
    }

    private void updateInterestEntry() {
        // The entry is visible only while the user has no interests.
        interestEntryView.setVisibility(UserInfoActivity.hasInterests() ? View.GONE : View.VISIBLE);
    }

    /**
     * No ids are listed; DiscoveryActivity_ViewBinding attaches this method to the four views
     * handled below.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            // Both search buttons open the same search route.
            case R.id.search_btn:
            case R.id.tab_search_btn:
                Router.getInstance().open(getBaseContext(), "/moment/search");
                EventLogger.log(30010002L);
                break;
            case R.id.notification_entry:
                EventLogger.log(30010007L);
                // Opens the notification list with unread set to true.
                Router.getInstance().open(
                        getActivity(),
                        new RouteRequest.RouterRequestBuilder()
                                .path("/moment/notification/list")
                                .param("unread", true)
                                .build()
                );
                break;
            case R.id.interest_entry:
                QuizSwitcher.launch(getActivity(), false, true);
                break;
        }
    }

    private void refreshNotificationEntry() {
        // Cancels the previous request so only the latest one is left running.
        if (notificationTask != null) {
            notificationTask.cancel();
        }

        notificationTask = new UnreadNotificationApi() {
            @Override
            protected void onSuccess(Object hasUnread) {
                // Casts the untyped result and passes it on.
                showNotificationEntry((Boolean) hasUnread);
            }

            protected void showNotificationEntry(Boolean hasUnread) {
                super.onSuccess(hasUnread);
                if (hasUnread) {
                    EventLogger.log(30010006L);
                }
                // Shown only when there are unread notifications; a failed request hides it.
                notificationEntryView.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                notificationEntryView.setVisibility(View.GONE);
            }
        };
        notificationTask.call(getActivity());
    }

    @Override
    protected void refreshContent() {
        // Calls the no-argument refresh, unlike the home-tab click, which passes the current page
        // index.
        pagerAdapter.refresh();
    }

    @Override
    protected RelativeLayout getMainContainer() {
        return mainContainer;
    }

    @Override
    public boolean isRefreshEnabled() {
        // E.g. with a setup top of 200, a header at y 200 or lower on screen allows refreshing;
        // once it scrolls up to 150 it does not.
        stickyHeader.getLocationInWindow(headerLocation);
        return headerLocation[1] >= stickyHeaderTop;
    }
}
