/*
 * Shows a user's home page, opened by user id. It has a header with name, avatar, role icon and
 * post count, and a tabbed ViewPager whose pages come from HomePagerAdapter. The header is filled
 * through bindUserInfo, which nothing in this class calls. That method also shows a create button,
 * but only when the page belongs to the signed-in user and that user has joined a community. App
 * bar offsets switch the pages' pull-to-refresh and change the title bar's alpha. A post returned
 * under request code 1984 is passed to the adapter.
 */
package com.vallenix.android.moment.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.moment.create.Post;
import com.vallenix.android.moment.homepage.post.UserInfoRet;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.AccountManager;
import unnamed.GuideManager;
import unnamed.HomePagerAdapter;
import unnamed.LogAgent;
import unnamed.MomentUtils;
import unnamed.R;
import unnamed.RoleIconHelper;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatusBarUtils;

@Route("/moment/home/{userId}")
public class HomePageActivity extends BaseActivity {

    /**
     * Filled from the {userId} segment of the route path.
     */
    @PathVariable
    private int userId;
    @BindView(R.id.home_view_pager)
    ViewPager viewPager;
    @BindView(R.id.home_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    private HomePagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.moment_home_page_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setTranslucent(getWindow());
        StatusBarUtils.setColor(getWindow(), Color.TRANSPARENT);
        StatusBarUtils.setLightMode(getWindow());
        // The adapter receives userId, so all tab pages load for the user shown on this page.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), userId);
        // The offscreen limit equals the page count, so every tab stays alive while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only tabs 1 and 2 log an event; selecting tab 0 logs nothing.
                if (tab.getPosition() == 1) {
                    LogAgent.logEvent(30040503L);
                } else if (tab.getPosition() == 2) {
                    LogAgent.logEvent(30040504L);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        AppBarLayout appBarLayout = findViewById(R.id.appbar_layout);
        // Alpha is offset divided by (app bar height minus tab height minus 24dp), plus 1.
        // Example: height 600px, tab 100px and 24dp = 72px give a range of 428. Offset 0 gives
        // alpha 1, offset -214 gives 0.5, and offset -428 gives 0.
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, offset) -> {
            // AppBarLayout reports 0 when fully expanded and negative values while collapsing, so
            // refresh stays on only at full expansion.
            pagerAdapter.setRefreshEnabled(offset >= 0);
            // Fade the title bar in as the app bar collapses.
            titleBar.setAlpha(offset * 1.0f / (appBarLayout.getHeight() - tabLayout
                    .getHeight() - SizeUtils.dp2px(24)) + 1);
        });

        LogAgent.logEvent(30040107L);
        // Viewing one's own page logs an extra event.
        if (userId == AccountManager.getInstance().getUserId()) {
            LogAgent.logEvent(30040501L);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 1984 is the request code used when bindUserInfo opens the create-post route.
            case 1984:
                if (resultCode == RESULT_OK) {
                    // The post is read from the extra keyed by the Post class name.
                    Post post = (Post) data.getSerializableExtra(Post.class.getName());
                    if (post != null) {
                        pagerAdapter.updatePost(post);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void bindUserInfo(UserInfoRet userInfo) {
        ((TextView) findViewById(R.id.name)).setText(userInfo.getDisplayName());
        MomentUtils.loadAvatar(userInfo, (ImageView) findViewById(R.id.avatar));
        RoleIconHelper.setRoleIcon(((ImageView) findViewById(R.id.vip_icon)),
                userInfo.getUserRole());
        ((TextView) findViewById(R.id.post_count))
                .setText(String.valueOf(userInfo.getPostNum()));
        View view = findViewById(R.id.create);
        // The create button is hidden when there is no community info, when the user has not
        // joined, or when the page belongs to someone else.
        if (userInfo.getCommunityInfo() == null
                || !userInfo.getCommunityInfo().isHasJoinCommunity()
                || userId != AccountManager.getInstance().getUserId()) {
            view.setVisibility(View.GONE);
        } else {
            GuideManager.getInstance().showGuide(view);
            view.setOnClickListener(listener -> {
                // The create screen gets the community id and request code 1984, so its result
                // comes back to onActivityResult.
                RouteRequest routeRequest = new RouteRequest.RouterRequestBuilder()
                        .setPath("/moment/post/create")
                        .setRequestCode(1984)
                        .addParam("communityId", userInfo.getCommunityInfo().getId())
                        .build();
                Router.getInstance().open(getActivity(), routeRequest);
                LogAgent.logEvent(30040502L);
            });
        }
    }
}
