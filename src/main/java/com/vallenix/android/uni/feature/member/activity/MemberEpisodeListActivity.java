/*
 * Lists the episodes of one member lecture with paged loading and opens a playable episode when it
 * is tapped. kePrefix and lectureId come from the route path, and the other annotated fields come
 * from request parameters. onCreate rejects a non-positive lectureId, then builds the list and
 * starts the first load. Pages arrive fifteen at a time and are appended, and a count header is
 * added once. Both row taps and the per-row check send unqualified episodes to EpisodeForbidDialog
 * with the server's message.
 */
package com.vallenix.android.uni.feature.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.member.data.MemberEpisode;
import com.vallenix.android.uni.feature.member.ui.MemberEpisodeItemView;
import com.vallenix.truman.activity.EpisodeListActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager2;
import unnamed.Analytics;
import unnamed.BaseListAdapter;
import unnamed.BroadcastConfig;
import unnamed.EventLogger;
import unnamed.MemberEpisodesApi;
import unnamed.MemberHeaderHelper;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ToastUtils2;

@Route("/{kePrefix}/member/lecture/{lectureId}/episode/list")
public class MemberEpisodeListActivity extends BaseActivity {

    @PathVariable
    private String kePrefix;

    @PathVariable
    private int lectureId;

    @BindView(com.live.puzzle.R.id.content_container)
    FrameLayout contentContainer;

    @BindView(com.vallenix.android.it.R.id.title_bar)
    TitleBar titleBar;

    @BindView(com.live.puzzle.R.id.list_view)
    ListViewWithLoadMore listView;

    /**
     * The "navUrl" parameter is read into this array of course prefixes. When showTopBar is set,
     * it goes with memberTypes to MemberHeaderHelper.createVipBar.
     */
    @RequestParam("navUrl")
    private String[] coursePrefixs;

    @RequestParam
    private int[] memberTypes;

    @RequestParam
    private boolean showTopBar;

    @RequestParam
    private String title;

    private MemberEpisodeAdapter adapter;

    /**
     * Index of the next episode to request. After each page it is set to the adapter's data count,
     * so it counts loaded episodes, not pages.
     */
    private int loadOffset = 0;

    private View countHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero or negative lecture id shows a toast and closes the activity before any view or
        // request is set up.
        if (lectureId <= 0) {
            ToastUtils.showShort(getString(com.live.puzzle.R.string.illegal_call));
            finish();
            return;
        }
        initViews();
        loadEpisodes();
    }

    private void initViews() {
        titleBar.setTitle(title);
        adapter = new MemberEpisodeAdapter(this);
        adapter.setItems(new ArrayList<MemberEpisode>());
        listView.setAdapter(adapter);
        // Handles a tap in this order: ignore rows without an episode detail, send unqualified
        // ones to the forbid dialog, ignore play statuses 0 and 1, show the converting dialog for
        // status 2, and route every other status by media type.
        listView.setOnItemClickListener(((parent, view, position, id) -> {
            Analytics.getInstance().logEvent(getBaseContext(), "fb_episode_list_page_open_item");
            final MemberEpisode mEpisode = adapter.getItem(position);
            if (mEpisode == null || mEpisode.getEpisodeDetail() == null) {
                return;
            }
            if (!mEpisode.isQualified()) {
                showForbidDialog(mEpisode.getPrivilegePopInfo());
                return;
            }
            final Episode episode = mEpisode.getEpisodeDetail();
            if (episode.getPlayStatus() == 0 || episode.getPlayStatus() == 1) {
                return;
            }
            if (episode.getPlayStatus() == 2) {
                mContextDelegate.showDialog(EpisodeListActivity.ConvertingEpisodeUnavailableDialog.class);
                return;
            }

            // When there is no watch record, -1 is passed on to the player route in place of a
            // percentage.
            double watchedPercent = episode.getEpisodeWatch() == null ? -1 : episode.getEpisodeWatch().getWatchedPercent();
            // Media type 0 opens the lecture video route with download and favourite turned off.
            // Media type 1 opens the replay route and passes the whole episode plus the percent as
            // a float. Any other media type routes nowhere but still logs "replay" below.
            if (episode.getMediaType() == 0) {
                Router.getInstance().route(
                        this.getActivity(),
                        new RouteRequest.RouterRequestBuilder()
                                .uri(String.format("/%s/lecture/%s/episode/%s/video", kePrefix, lectureId, episode.getId()))
                                .param("downloadEnable", false)
                                .param("favoriteEnable", false)
                                .param("episodeType", 0)
                                .param("watchedPercent", watchedPercent)
                                .param("isFromDownload", false)
                                .param("bizType", episode.getBizType())
                                .build()
                );
            } else if (1 == episode.getMediaType()) {
                Router.getInstance().route(this.getActivity(),
                        new RouteRequest.RouterRequestBuilder()
                                .uri(String.format("/%s/video/replay/%s", kePrefix, episode.getId()))
                                .param("lectureId", lectureId)
                                .param("episodeType", 0)
                                .param("episode", episode)
                                .param("bizType", episode.getBizType())
                                .param("progressPercent", (float) watchedPercent)
                                .param("favoriteEnable", false)
                                .build()
                );
            }

            Analytics.getInstance().logEvent(getBaseContext(), "replay");
        }));

        // The VIP bar is added as a header here, before any load adds the count header. When
        // createVipBar returns null, no bar is added.
        if (showTopBar) {
            View vipBar = MemberHeaderHelper.createVipBar(this, coursePrefixs, memberTypes);
            if (vipBar != null) {
                adapter.addHeaderView(vipBar);
            }
        }
    }

    /**
     * Each call requests one page of 15 starting at loadOffset. Example: for 32 episodes the pages
     * hold 15 (offset becomes 15), 15 (offset 30), then 2. Because 2 is below 15, load-more stops.
     */
    private void loadEpisodes() {
        listView.setLoadMoreEnabled(true);
        listView.setLoading(true);
        new MemberEpisodesApi(lectureId, loadOffset, 15) {
            @Override
            protected void onSuccess(List<MemberEpisode> data) {
                onLoaded(data);
            }

            protected void onLoaded(List<MemberEpisode> episodes) {
                super.onSuccess(episodes);
                EventLogger.log("20014004");
                listView.setLoading(false);
                // A null list, or one with fewer than 15 items, is treated as the last page. A
                // full page registers the listener again so the next page can be requested.
                if (episodes == null || episodes.size() < 15) {
                    listView.stopLoadMore();
                } else {
                    listView.setOnLoadMoreListener(() -> loadEpisodes());
                }

                adapter.appendItems(episodes);
                loadOffset = adapter.getDataCount();
                // getTotal comes from the request and supplies the number written into the count
                // header.
                updateCountHeader(getTotal());
            }

            @Override
            public void onFailed(int errorCode, String failureMessage) {
                super.onFailed(errorCode, failureMessage);
                listView.stopLoadMore();
                updateCountHeader(0);
            }
        }.call(getActivity());
    }

    /**
     * An empty adapter means no episode has loaded, so this shows the error toast and adds no
     * header. Otherwise the header is inflated once, e.g. a total of 32 reads "课程列表（32堂）", and
     * later calls only redraw the list.
     */
    private void updateCountHeader(int count) {
        if (adapter.getDataCount() == 0) {
            showLoadError();
            return;
        }
        if (countHeaderView == null) {
            View headerView = countHeaderView = LayoutInflater.from(this).inflate(com.vallenix.android.it.R.layout.view_header_member_episode_list, null);
            ((TextView)headerView.findViewById(com.vallenix.android.it.R.id.episode_count)).setText(String.format("课程列表（%s堂）", count));
            adapter.addHeaderView(headerView);
        }
        adapter.notifyDataSetChanged();
    }

    private void showLoadError() {
        ToastUtils2.showError(contentContainer, "获取课时列表失败");
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().register("action.download.material.succ", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if ("action.download.material.succ".equals(intent.getAction())) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.activity_member_episode_list;
    }

    public class MemberEpisodeAdapter extends BaseListAdapter<MemberEpisode> {

        public MemberEpisodeAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return com.vallenix.android.it.R.layout.view_item_member_episode;
        }

        @Override
        protected View createItemView(LayoutInflater inflater, View parent, ViewGroup viewGroup) {
            return new MemberEpisodeItemView(context);
        }

        @Override
        protected void bindItemView(int position, View itemView) {

            MemberEpisodeItemView episodeItemView = (MemberEpisodeItemView) itemView;
            final MemberEpisode episode = getItem(position);
            // The lambda shows the forbid dialog and returns false for an unqualified episode, and
            // returns true otherwise. When the item view calls it is decided inside
            // MemberEpisodeItemView.
            episodeItemView.bind(episode, kePrefix, () -> {
                if (!episode.isQualified()) {
                    showForbidDialog(episode.getPrivilegePopInfo());
                    return false;
                }
                return true;
            });
        }
    }

    /**
     * Shows the server-provided reason an episode is locked. Its button logs an event and routes
     * to the member center of the account's current course prefix, which can differ from the
     * activity's kePrefix.
     */
    public static class EpisodeForbidDialog extends FbAlertDialogFragment {
        /**
         * Argument key that showForbidDialog writes the message under and onCreate reads it back
         * from.
         */
        public static String forbidMessageKey = "key.forbid.message";
        private String message;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            EventLogger.log("20014005", "course", AccountManager2.getInstance().getCoursePrefix());
            Bundle args = getArguments();
            if (args != null) {
                message = args.getString(forbidMessageKey);
            }
        }

        @Override
        protected CharSequence getMessage() {
            return getMessageText();
        }

        protected String getMessageText() {
            return message;
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return getString(com.vallenix.android.it.R.string.vip_lecture_learn_about_vip);
        }

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return getNegativeText();
        }

        protected String getNegativeText() {
            return null;
        }

        @Override
        protected void onPositiveButtonClick() {
            super.onPositiveButtonClick();
            EventLogger.log("20014006", "course", AccountManager2.getInstance().getCoursePrefix());
            Router.getInstance().route(getActivity(), String.format("/%s/member/center", AccountManager2.getInstance().getCoursePrefix()));
        }
    }

    /**
     * Passes the message through the dialog's arguments, where onCreate reads it whenever the
     * fragment is created.
     */
    private void showForbidDialog(String message) {
        Bundle bundle = new Bundle();
        bundle.putString(EpisodeForbidDialog.forbidMessageKey, message);
        mContextDelegate.showDialog(EpisodeForbidDialog.class, bundle);
    }
}
