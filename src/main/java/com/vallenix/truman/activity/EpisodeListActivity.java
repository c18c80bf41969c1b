/*
 * Builds a pull-to-refresh episode list screen. When onlyWaitList is set it shows only the
 * upcoming (wait) episodes; otherwise it combines current live episodes, an upcoming-episodes
 * entry and paged replays. loadData starts the server requests through createLoader, and each
 * request appends to its own list and sets its finished flag. refreshList rebuilds the adapter's
 * headers, footer and rows only once isLoadComplete reports that every needed request is done,
 * while later pages are appended through showReplay or showLiveWaitList. Subclasses can enable a
 * function bar, inserted first, whose group shortcut gets an unread marker from the IM observers.
 * Replay download states are read from a local database on a background thread into
 * downloadStatus, which the adapter reads for each row.
 */
package com.vallenix.truman.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.im.presentation.event.GroupEvent;
import com.vallenix.android.im.timchat.ui.GroupFileListActivity;
import com.vallenix.android.it.R;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.fragment.FilterMenuFragment;
import com.vallenix.truman.data.EpisodeExtraInfo;
import com.vallenix.truman.data.TagEntity;
import com.vallenix.truman.fragment.DownloadSelectFragment;
import com.vallenix.truman.ui.adapter.EpisodeListItemView;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AccountManager;
import unnamed.ApiHelper;
import unnamed.BroadcastConfig;
import unnamed.LoadMoreListener;
import unnamed.ToastUtils2;
import unnamed.ImMessageCenter;
import unnamed.ImGroupManager;
import unnamed.ApiCallback;
import unnamed.ApiException;
import unnamed.AppSession;
import unnamed.Analytics;
import unnamed.Navigator;
import unnamed.QqGroupManager;
import unnamed.EpisodeTask;
import unnamed.TagLoader;
import unnamed.EpisodeListTask;
import unnamed.EpisodeListApi;
import unnamed.EpisodeListAdapter;
import unnamed.PercentFormatter;
import unnamed.StringUtils2;
import unnamed.PullRefreshHandler;
import unnamed.ApiException2;

/**
 * 课时列表页面基类。
 * onlyWaitList=true时只显示待观看列表；
 * onlyWaitList=false时显示直播区、待观看区和回放区，回放区可加载更多。
 */
public abstract class EpisodeListActivity extends BaseActivity implements Observer {
    /**
     * Default filter, shared by every instance; buildFilterData always puts it first, and
     * createLoader sends its id and virtual tag id when no other tag is chosen.
     */
    public static TagEntity.DatasEntity allFilter = new TagEntity.DatasEntity(-1L, "全部", 0L);
    @PathVariable
    protected String kePrefix = ApiHelper.getInstance().getDefaultKePrefix();
    /**
     * When true, loadData requests only the wait list, and isLoadComplete waits only for
     * liveWaitFinished.
     */
    @RequestParam
    protected boolean onlyWaitList = false; // 是否只有待看列表
    /**
     * Current tag filter; createLoader reads it on every request, so replacing it and calling
     * reloadData refetches all lists under the new tag.
     */
    @RequestParam
    protected TagEntity.DatasEntity filter = allFilter;
    @ViewId(R.id.episode_main_wrapper)
    protected ViewGroup mainContainer;

    @ViewId(R.id.title_bar)
    protected TitleBar titleBar;

    @ViewId(R.id.episode_list_view)
    protected ListViewWithLoadMore listView;
    /**
     * Supplied outside this class (for example by loadFuncBarData in a subclass); while it is
     * null, buildFuncBar does nothing and the unread-marker code in onResume and update is
     * skipped.
     */
    protected EpisodeExtraInfo extraInfo;

    @ViewId(R.id.episode_container)
    ViewGroup downloadContainer;

    /**
     * Maps episode id to the stored download status. loadDownloadStatus writes it on a background
     * thread while the adapter's position provider reads it on the UI thread, so a concurrent map
     * is used.
     */
    protected Map<Long, Integer> downloadStatus = new ConcurrentHashMap<>();
    protected List<Episode> liveWaitEpisodes = new ArrayList<>();
    protected List<Episode> currLiveEpisodes = new ArrayList<>();
    protected List<Episode> replayEpisodes = new ArrayList<>();
    protected ArrayList<FilterMenuFragment.FilterData> filterData = new ArrayList<>();
    /**
     * The *Loaded flags record whether the last response for a source succeeded; onFailed resets
     * them to false.
     */
    protected boolean currLiveLoaded = false;
    protected boolean liveWaitLoaded = false;
    protected boolean replayLoaded = false;
    /**
     * The *Finished flags gate refreshList through isLoadComplete; loadData and clearData reset
     * them before each fetch so a rebuild waits for fresh results.
     */
    protected boolean currLiveFinished = false;
    protected boolean liveWaitFinished = false;
    protected boolean replayFinished = false;
    protected View currLiveView;
    protected ListView currLiveList;
    protected EpisodeListAdapter currLiveAdapter;
    protected EpisodeListAdapter episodeAdapter;
    /**
     * One listener shared by the main adapter and the nested live-list adapter, so item actions
     * behave the same in both.
     */
    private EpisodeListItemView.EpisodeActionListener itemListener;
    protected View liveWaitView;
    /**
     * Totals reported by the server for the tip texts; they can be larger than the number of
     * episodes loaded so far.
     */
    private int liveWaitTotal = 0;
    protected int replayTotal = 0;
    /**
     * Set when the last page held fewer than 10 episodes; it decides whether load-more stays
     * active.
     */
    private boolean noMoreLiveWait = false;
    protected boolean noMoreReplay = false;
    @ViewId(com.live.puzzle.R.id.pull_refresh_container)
    protected PtrFrameLayout pullRefreshContainer;
    /**
     * Background task currently reading download states; it is kept so a newer request or
     * onDestroy can cancel it.
     */
    private AsyncTask dbTask = null;
    private DownloadSelectFragment downloadFragment;
    private FragmentManager fragmentManager;
    /**
     * True while the download panel is visible; onBackPressed closes the panel instead of leaving
     * the screen.
     */
    private boolean downloadShowing = false;
    protected TagEntity tagEntity;
    protected ViewGroup funcBar;
    protected ViewGroup qqGroupView;
    protected boolean hasReplay = true;

    protected ViewGroup loadMoreHeader;
    protected ViewGroup loadMoreFooter;

    protected boolean filterShowing = false;
    protected boolean needsRefresh = false;
    private FilterMenuFragment filterMenuFragment;
    private LayoutInflater inflater;
    /**
     * Set in onDestroy so that loader callbacks arriving later do not touch views in refreshList.
     */
    private boolean destroyed;
    /**
     * True only during a pull-to-refresh, so refreshList knows it must end the pull indicator.
     */
    private boolean refreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that returns true from shouldDeferInit must call init() itself later;
        // onCreateFallback runs in its place meanwhile.
        if (shouldDeferInit()) {
            onCreateFallback();
        } else {
            init();
        }
    }

    /**
     * Registers the observers, builds the adapters, then calls refreshList before loadData.
     * Nothing is finished yet at that point, so that first refreshList returns at once.
     */
    protected void init() {
        if (!isValidState()) {
            illegalCall();
            return;
        }
        // Observers are removed again in onDestroy; without that the singletons would keep calling
        // update on a destroyed activity.
        ImMessageCenter.getInstance().addObserver(this);
        GroupEvent.getInstance().addObserver(this);
        initAdapters();
        refreshList();
        loadData();
    }

    protected void onCreateFallback() {
    }

    /**
     * init初始化需要异步时，子类重写此方法返回true，并自行调用init()。
     */
    protected boolean shouldDeferInit() {
        // Returning true defers init() to the subclass.
        return false;
    }

    /**
     * When a subclass reports an invalid state, init calls illegalCall and skips all loading.
     */
    protected boolean isValidState() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The marker is refreshed only when the group shortcut exists and is visible, which needs
        // extraInfo and the full function bar layout.
        if (extraInfo != null && qqGroupView != null && qqGroupView.getVisibility() == View.VISIBLE) {
            refreshMessageRemind();
        }
    }

    /**
     * Reads the unread count of the class IM group conversation: above 0 shows the message_remind
     * view, 0 hides it.
     */
    private void refreshMessageRemind() {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, extraInfo.getImGroupId());
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.getUnreadMessageNum() > 0) {
            qqGroupView.findViewById(R.id.message_remind).setVisibility(View.VISIBLE);
        } else {
            qqGroupView.findViewById(R.id.message_remind).setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications are ignored unless the group shortcut is on screen, because only then is
        // there a marker to show.
        if (extraInfo == null || qqGroupView == null || qqGroupView.getVisibility() != View.VISIBLE) {
            return;
        }
        // A new IM message turns the marker on only when its conversation peer equals this class's
        // IM group id; other groups' messages are ignored.
        if (o instanceof ImMessageCenter && arg != null && arg instanceof TIMMessage) {
            TIMMessage message = (TIMMessage) arg;
            TIMConversation session = message.getConversation();
            if (session.getPeer().equals(extraInfo.getImGroupId())) {
                qqGroupView.findViewById(R.id.message_remind).setVisibility(View.VISIBLE);
            }
        } else if (o instanceof GroupEvent) {
            // Group events whose data is cache info for another group are dropped; events carrying
            // other data types are not filtered by group.
            final GroupEvent.NotifyCmd notification = (GroupEvent.NotifyCmd) arg;
            if (notification.data instanceof TIMGroupCacheInfo) {
                final TIMGroupCacheInfo groupCacheInfo = (TIMGroupCacheInfo) notification.data;
                if (!groupCacheInfo.getGroupInfo().getGroupId().equals(extraInfo.getImGroupId())) {
                    return;
                }
            }
            // Only ADD and UPDATE events turn the marker on. No path in update hides it;
            // refreshMessageRemind does that on resume.
            if (notification.type.equals(GroupEvent.NotifyType.ADD) || notification.type.equals(GroupEvent.NotifyType.UPDATE)) {
                qqGroupView.findViewById(R.id.message_remind).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.episode_list_activity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 returns an episode id and watch progress. The first replay episode with
        // that id gets its watched percent updated and the list is rebuilt; if there is no match,
        // nothing changes.
        if (data != null && requestCode == 10) {
            long id = data.getLongExtra("episode_id", 0);
            for (Episode episode : replayEpisodes) {
                if (id == episode.getId()) {
                    // An episode with no watch record gets one with zero values and the current
                    // time before its percent is set.
                    if (episode.getEpisodeWatch() == null) {
                        episode.setEpisodeWatch(new BaseEpisode.EpisodeWatch(0, 0.0, System.currentTimeMillis()));
                    }
                    // If the result has no "watch.progress" extra, the existing percent is kept.
                    episode.getEpisodeWatch().setWatchedPercent(data.getDoubleExtra("watch.progress",
                            episode.getEpisodeWatch().getWatchedPercent()));
                    refreshList();
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The open download panel takes the back press first.
        if (downloadShowing) {
            hideDownloadPanel();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Setting destroyed stops refreshList calls from loaders still in flight; the database
        // task is cancelled and both observers unregistered.
        super.onDestroy();
        destroyed = true;
        cancelDownloadTask();
        ImMessageCenter.getInstance().deleteObserver(this);
        GroupEvent.getInstance().deleteObserver(this);
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Subscribes this activity to the two download broadcasts handled in onBroadcast.
        return super.onCreateBroadcastConfig().add("action.download.success", this)
                .add("action.download.material.succ", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        boolean handled = true;
        if ("action.download.success".equals(intent.getAction())) {
            long id = intent.getLongExtra("key.episode.id", 0L);
            // Whatever state the episode had, 2 is stored for it after "action.download.success".
            if (downloadStatus.containsKey(id)) {
                downloadStatus.remove(id);
            }
            downloadStatus.put(id, 2);
            // Rows are redrawn only in mode 2, which showReplay sets; other modes do not show
            // download state.
            if (2 == episodeAdapter.getMode()) {
                episodeAdapter.notifyDataSetChanged();
            }
        } else if ("action.download.material.succ".equals(intent.getAction())) {
            if (2 == episodeAdapter.getMode()) {
                episodeAdapter.notifyDataSetChanged();
            }
        } else {
            // Actions not handled here go to the superclass.
            handled = false;
        }
        if (!handled) {
            super.onBroadcast(intent);
        }
    }

    protected void initAdapters() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initHeader();

        // The same handler is later given to the nested live-list adapter in showCurrLive.
        this.itemListener = new EpisodeListItemView.EpisodeActionHandler(getActivity(), kePrefix);
        episodeAdapter = new EpisodeListAdapter(getBaseContext(), kePrefix);
        // Each row asks for its download status by episode id; episodes without a stored entry get
        // 99.
        episodeAdapter.setPositionProvider(new EpisodeListAdapter.EpisodePositionProvider() {
            @Override
            public int getPosition(long episodeId) {
                Integer status = downloadStatus == null ? null : downloadStatus.get(episodeId);
                return status == null ? 99 : status;
            }
        });
        episodeAdapter.setItemListener(itemListener);
        listView.setAdapter(episodeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Analytics.getInstance().logClick(getBaseContext(), "fb_episode_list_page_open_item");
                Episode episode = episodeAdapter.getItem(position);
                // Clicks in mode 1, the wait-list mode, do nothing here. In other modes, play
                // status 2 shows the preparing dialog and any other status opens the replay.
                if (1 != episodeAdapter.getMode()) {
                    if (episode.getPlayStatus() == 2) {
                        // 回放文件准备中，暂不可播放
                        mContextDelegate.showDialog(ConvertingEpisodeUnavailableDialog.class);
                    } else {
                        Navigator.openReplay(kePrefix, getExtraId(), episode, getEpisodeType(), episode.getBizType());
                        Analytics.getInstance().logClick(getBaseContext(), "replay");
                    }
                }
            }
        });
        // Pull-to-refresh goes through onPullRefresh, so subclasses can override what a pull does.
        PercentFormatter.setupPullRefresh(getActivity(), pullRefreshContainer, new PullRefreshHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                onPullRefresh();
            }
        });
    }

    /**
     * Marks the pull as active so refreshList ends it with stopRefresh once all loads finish.
     */
    protected void onPullRefresh() {
        refreshing = true;
        reloadData();
    }

    protected void stopRefresh() {
        refreshing = false;
        pullRefreshContainer.refreshComplete();
    }

    /**
     * Subclasses return the id of the course or lecture; it is passed to loaders, playback and the
     * group file list.
     */
    protected long getExtraId() {
        return -1;
    }

    protected String getFileTag() {
        return "";
    }

    protected int getEpisodeType() {
        return 0;
    }

    protected void initHeader() {
    }

    protected void setTitle(String title) {
        titleBar.setTitle(title);
    }

    /**
     * Rebuilds the whole adapter from the three lists, but only after every needed request has
     * finished. Example: with onlyWaitList false, if current live and replay finish first, each of
     * their refreshList calls returns early; the last one, wait list, triggers the actual rebuild.
     */
    protected void refreshList() {
        if (destroyed) {
            return;
        }
        if (!isLoadComplete()) {
            return;
        }
        // 关闭加载框
        mContextDelegate.dismissDialog(LoadingDialog.class);
        // Ends the pull indicator only after data for every source is in.
        if (refreshing) {
            stopRefresh();
        }
        // With all three lists empty, the list view is replaced by the empty view and no headers
        // are built.
        if (isListEmpty()) {
            listView.setVisibility(View.GONE);
            ToastUtils2.showEmptyView(mainContainer, getEmptyTip());
            return;
        }
        listView.setVisibility(View.VISIBLE);
        ToastUtils2.hideEmptyView(mainContainer);
        // A new footer is inflated and added on every rebuild.
        loadMoreFooter = (ViewGroup) inflater.inflate(R.layout.list_with_load_more_footer, null);
        addFooterView(loadMoreFooter);
        // Reset first so only a non-empty replay list turns it on again; buildFuncBar later reads
        // it to pick its layout.
        setHasReplay(false);
        // resetAdapter also drops the tip and load-more header references, so showReplay and
        // showLiveWaitList create new header views for the rebuilt adapter.
        resetAdapter();
        // True when onlyWaitList is set, or when both current live and replay are empty. Example:
        // onlyWaitList false, current live empty, replay holding 3 items gives false, so the
        // sectioned layout is built.
        boolean isWaitListType = !onlyWaitList &&
                (!isEmptyList(currLiveEpisodes) || !isEmptyList(replayEpisodes)) ? false : true;
        if (isWaitListType) {
            // 只有待观看区列表
            showLiveWaitList(); // 只显示直播待看列表
        } else {
            if (!isEmptyList(currLiveEpisodes)) {
                showCurrLive();
            }
            if (!isEmptyList(liveWaitEpisodes)) {
                showLiveWait();
            }
            if (!isEmptyList(replayEpisodes)) {
                setHasReplay(true);
                showReplay();
            }
        }
        // The function bar is built after the sections because addItemView places it at index 0,
        // above every header added before it.
        if (hasFuncBar()) {
            buildFuncBar();
        }
    }

    /**
     * With onlyWaitList only the wait-list request matters; otherwise all three first requests
     * must have finished.
     */
    protected boolean isLoadComplete() {
        return onlyWaitList ? liveWaitFinished
                : (currLiveFinished && liveWaitFinished && replayFinished);
    }

    /**
     * onlyWaitList == false的情况，有三种数据源，全空才是没有数据。
     */
    protected boolean hasAnyData() {
        // True when any source's last request succeeded; with onlyWaitList only the wait list
        // counts.
        if (onlyWaitList) {
            return (liveWaitLoaded);
        }
        return (currLiveLoaded || liveWaitLoaded || replayLoaded);
    }

    protected String getEmptyTip() {
        return "";
    }

    /**
     * Clears the adapter's content and drops the cached header references before a rebuild.
     */
    private void resetAdapter() {
        episodeAdapter.reset();
        episodeAdapter.notifyDataSetChanged();
        clearTips();
    }

    private void clearTips() {
        liveWaitTip = null;
        replayTip = null;
        loadMoreHeader = null;
    }

    /**
     * True only when all three lists are empty or null.
     */
    protected boolean isListEmpty() {
        return isEmptyList(currLiveEpisodes) && isEmptyList(replayEpisodes) && isEmptyList(liveWaitEpisodes);
    }

    protected void setHasReplay(boolean hasReplay1) {
        this.hasReplay = hasReplay1;
    }

    /**
     * Picks between two layouts. The compact PC-code layout is used when there is no replay, no QQ
     * group id and no IM group; otherwise the full bar with PC code, download entry and group
     * shortcut is used.
     */
    protected void buildFuncBar() {
        if (extraInfo == null) {
            return;
        }
        if (!hasReplay && (extraInfo.getQqGroup() == null || extraInfo.getQqGroup().getQqGroupId() == null)
                && !extraInfo.isHasImGroup()) {
            funcBar = (ViewGroup) getLayoutInflater().inflate(R.layout.lecture_episode_list_func_pc_code, null);
        } else {
            funcBar = (ViewGroup) getLayoutInflater().inflate(R.layout.lecture_episode_list_func_bar, null);
        }
        // The adapter is handed the bar before it is filled in, and the same view is inserted as
        // the first header at the end.
        episodeAdapter.setFuncBar(funcBar);
        if (!hasReplay && (extraInfo.getQqGroup() == null || extraInfo.getQqGroup().getQqGroupId() == null)
                && !extraInfo.isHasImGroup()) {
            TextView pcCode = (TextView) funcBar.findViewById(R.id.pc_code);
            ImageView qqHelp = (ImageView) funcBar.findViewById(R.id.btn_pc_code_help);
            pcCode.setText(extraInfo.getCode());
            qqHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().logClick(getActivity(), "fb_episode_number");
                    openPcCodeHelp();
                }
            });
            funcBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().logClick(getActivity(), "fb_episode_number");
                    openPcCodeHelp();
                }
            });
        } else {
            // pc code打开帮助页面
            ViewGroup pcCode = (ViewGroup) funcBar.findViewById(R.id.func_bar_pc_code);
            pcCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().logClick(getActivity(), "fb_episode_number");
                    openPcCodeHelp();
                }
            });

            // 显示下载入口
            ViewGroup downloadEntry = (ViewGroup) funcBar.findViewById(R.id.func_bar_download);
            // The download entry is clickable only when replays exist, because the panel lists
            // replay episodes; otherwise it is hidden.
            if (hasReplay) {
                downloadEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDownloadPanel();
                    }
                });
            } else {
                downloadEntry.setVisibility(View.GONE);
            }

            final View qqDivider = funcBar.findViewById(R.id.func_bar_qq_group_divider);

            // qqGroupView is assigned only in the full layout, and onResume and update check it
            // before touching the marker.
            qqGroupView = (ViewGroup) funcBar.findViewById(R.id.func_bar_qq_group);
            // The group slot is shown for either a QQ group with an id or an IM group; otherwise
            // both it and its divider are hidden.
            if (extraInfo != null && ((extraInfo.getQqGroup() != null && extraInfo.getQqGroup().getQqGroupId() != null)
                    || extraInfo.isHasImGroup())) {
                qqGroupView.setVisibility(View.VISIBLE);
                qqDivider.setVisibility(View.VISIBLE);

                // A QQ group takes priority: the icon and help button are for QQ and tapping joins
                // through its Android key.
                if (extraInfo.getQqGroup() != null) {
                    qqGroupView.findViewById(R.id.qq_help_icon).setVisibility(View.VISIBLE);
                    ImageView qqIcon = (ImageView) funcBar.findViewById(R.id.im_group_icon);
                    qqIcon.setImageResource(R.drawable.episode_func_qq_group);
                    View qqGroupHelp = qqGroupView.findViewById(R.id.func_bar_qq_group_help);
                    qqGroupHelp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.openQqGroupHelp(getActivity(), extraInfo.getQqGroup().getQqGroupId());
                        }
                    });
                    qqGroupView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QqGroupManager.getInstance().joinQqGroup(getActivity(), extraInfo.getQqGroup().getAndroidKey());
                        }
                    });
                } else {
                    qqGroupView.findViewById(R.id.qq_help_icon).setVisibility(View.GONE);
                    // Without a QQ group, a non-empty IM group id makes the slot open the group
                    // chat and shows the unread marker at once; otherwise the slot opens the group
                    // file list labelled as study material.
                    if (!StringUtils2.isEmpty(extraInfo.getImGroupId())) {
                        // 显示班群
                        ImageView qqIcon = (ImageView) funcBar.findViewById(R.id.im_group_icon);
                        qqIcon.setImageResource(R.drawable.episode_func_im_group);
                        TextView qqLabel = (TextView) funcBar.findViewById(R.id.im_group_label);
                        qqLabel.setText("班群");
                        qqGroupView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImGroupManager.getInstance().startChat(1, extraInfo.getImGroupId());
                            }
                        });
                        refreshMessageRemind();
                    } else {
                        // 显示班群文件
                        ImageView qqIcon = (ImageView) funcBar.findViewById(R.id.im_group_icon);
                        qqIcon.setImageResource(R.drawable.episode_func_im_group_file);
                        TextView qqLabel = (TextView) funcBar.findViewById(R.id.im_group_label);
                        qqLabel.setText("学习资料");
                        qqGroupView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GroupFileListActivity.launch(getActivity(), extraInfo.getImGroupId(),
                                        getExtraId(), kePrefix, getFileTag());
                            }
                        });
                    }
                }
            } else {
                qqGroupView.setVisibility(View.GONE);
                qqDivider.setVisibility(View.GONE);
            }
        }
        // Index 0 puts the bar above every header added during this rebuild.
        addItemView(0, funcBar);
    }

    /**
     * 初始化直播区（添加直播列表的时候调用）
     */
    private void showCurrLive() {
        // The nested live list is set up only when there are live episodes.
        if (isEmptyList(currLiveEpisodes)) {
            return;
        }

        // The header view, nested list and its adapter are created once and reused across
        // rebuilds; later calls only refresh the episodes.
        if (currLiveView == null) {
            currLiveView = inflater.inflate(R.layout.episode_area_curr_live, null);
            currLiveList = (ListView) currLiveView.findViewById(R.id.episode_curr_live_list);
            currLiveAdapter = new EpisodeListAdapter(getBaseContext(), kePrefix, 1);
            currLiveAdapter.setItemListener(itemListener); // 这是嵌套的ListView，所以需要重新添加item事件监听器
            currLiveList.setAdapter(currLiveAdapter);
            currLiveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    Episode episode = currLiveAdapter.getItem(position);
                    // A teach channel of -1 shows the unavailable dialog instead of starting
                    // playback.
                    if (episode.getTeachChannel() == -1) {
                        mContextDelegate.showDialog(XianxiaLiveEpisodeUnavailableDialog.class);
                    } else {
                        playEpisode(getExtraId(), episode);
                        Analytics.getInstance().logClick(getBaseContext(), "live");
                        Analytics.getInstance().logClick(getBaseContext(), "episode_list_live");
                    }
                }
            });
        }
        currLiveAdapter.setEpisodes(currLiveEpisodes);
        currLiveAdapter.notifyDataSetChanged();
        // Added as a header of the main list, so current live items appear above the other
        // sections.
        addHeaderView(currLiveView);
    }

    /**
     * 播放一个直播课节。
     */
    protected void playEpisode(long extraId, Episode episode) {
        // Only media type 0 opens the live room; any other type shows a not-supported toast.
        if (episode.getMediaType() != 0) {
            // 不支持的媒体类型
            ToastUtils2.toast(R.string.episode_play_not_support_tip);
        } else {
            Navigator.openLive(mContextDelegate.getActivity(), kePrefix, extraId, episode.getId(), episode.getBizType());
        }
    }

    /**
     * 在指定位置添加视图
     */
    protected void addItemView(int index, View view) {
        // Inserts at a fixed header position, unlike addHeaderView which appends after existing
        // headers.
        episodeAdapter.insertHeaderView(index, view);
        episodeAdapter.notifyDataSetChanged();
    }

    /**
     * 添加页头
     */
    protected void addHeaderView(View view) {
        episodeAdapter.addHeaderView(view);
        episodeAdapter.notifyDataSetChanged();
    }

    /**
     * 添加页脚
     */
    protected void addFooterView(View view) {
        episodeAdapter.addFooterView(view);
        episodeAdapter.notifyDataSetChanged();
    }


    /**
     * 初始化待观看区
     */
    private void showLiveWait() {
        // A new header view is inflated on every rebuild; tapping it calls the onLiveWaitClick
        // hook that subclasses override.
        liveWaitView = inflater.inflate(R.layout.episode_area_live_wait, null);
        liveWaitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Episode> list = new ArrayList<>();
                list.addAll(liveWaitEpisodes);
                onLiveWaitClick();
                Analytics.getInstance().logClick(getActivity(), "episode_list_live_coming");
            }
        });
        addHeaderView(liveWaitView);
    }

    /**
     * 待观看区的点击事件，由子类处理。
     */
    protected void onLiveWaitClick() {
    }

    /**
     * 这是一个点击跳转到帮助页面
     */
    protected void openPcCodeHelp() {
        // Without extraInfo there is no code to show, so the tap does nothing.
        if (extraInfo != null) {
            Navigator.showPcCodeHelp(this, extraInfo.getCode());
        }
    }

    /**
     * Used for the first rebuild and for each later replay page. The tip header is created once
     * per rebuild and only its text is updated after that.
     */
    protected void showReplay() {
        if (isEmptyList(replayEpisodes)) {
            return;
        }
        // The tip uses the server total, not the loaded count; for example 25 total with 10 loaded
        // still reads 25.
        String text = getString(R.string.episode_replay_tip, replayTotal);
        if (replayTip == null) {
            replayTip = inflater.inflate(R.layout.episode_area_list_tip, null);
            addHeaderView(replayTip); // 添加回放区提示
        }
        ((ProfileItem) replayTip.findViewById(R.id.episode_list_number)).setName(text);
        // With no more pages the list shows completion; otherwise load-more asks for the next page
        // at the current size as offset, for example 10 after one full page.
        if (noMoreReplay) {
            listView.loadComplete();
        } else {
            listView.setLoading(false);
            listView.setOnLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    listView.setLoading(true);
                    loadReplayPage(replayEpisodes.size());
                }
            });
        }
        // The adapter's rows are replaced by the whole replay list in mode 2, which enables
        // download-state display and replay clicks.
        episodeAdapter.clearEpisodes();
        episodeAdapter.setMode(2);
        episodeAdapter.setEpisodes(replayEpisodes);
        // A copy is passed because the background task iterates it while more pages may be
        // appended to replayEpisodes.
        loadDownloadStatus(new ArrayList<>(replayEpisodes));
        episodeAdapter.notifyDataSetChanged();
    }

    private void notifyAdapter() {
        episodeAdapter.notifyDataSetChanged();
    }

    private View createTipView() {
        return inflater.inflate(R.layout.episode_area_list_tip, null);
    }

    /**
     * Header views cached for the current rebuild; clearTips nulls them so a new rebuild creates
     * new ones.
     */
    protected View liveWaitTip;
    protected View replayTip;

    /**
     * Fills the list with upcoming episodes in mode 1. A count tip is shown when isLiveWaitVisible
     * allows it; otherwise a load-more header is added once.
     */
    private void showLiveWaitList() {
        if (isEmptyList(liveWaitEpisodes)) {
            return;
        }
        String text = getString(R.string.episode_live_wait_number_tip, liveWaitTotal);
        if (liveWaitTip == null && isLiveWaitVisible()) {
            liveWaitTip = createTipView();
            addHeaderView(liveWaitTip);
        }
        if (!isLiveWaitVisible() && loadMoreHeader == null) {
            // 添加load more header
            loadMoreHeader = (ViewGroup) inflater.inflate(R.layout.list_with_load_more_header, null);
            addHeaderView(loadMoreHeader);
        }
        if (liveWaitTip != null) {
            ((ProfileItem) liveWaitTip.findViewById(R.id.episode_list_number)).setName(text);
        }
        // Paging works as in showReplay: fewer than 10 on the last page ends load-more, and
        // otherwise the next offset is the number already loaded.
        if (noMoreLiveWait) {
            listView.loadComplete();
        } else {
            listView.setLoading(false);
            listView.setOnLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    listView.setLoading(true);
                    loadLiveWaitPage(liveWaitEpisodes.size());
                }
            });
        }
        episodeAdapter.clearEpisodes();
        episodeAdapter.setMode(1);
        episodeAdapter.setEpisodes(liveWaitEpisodes);
        episodeAdapter.notifyDataSetChanged();
    }

    /**
     * Starts every needed request. Each first-page callback sets its finished flag and calls
     * refreshList, which builds the list after the last one.
     */
    private void loadData() {
        // The loading dialog appears only when nothing is loaded yet, which is also the case after
        // clearData; refreshList dismisses it.
        if (isEmptyList(currLiveEpisodes) && isEmptyList(liveWaitEpisodes)
                && isEmptyList(replayEpisodes)) {
            mContextDelegate.showDialog(LoadingDialog.class);
        }
        // Reset before the requests start so refreshList cannot rebuild from a mix of old and new
        // results.
        currLiveFinished = false;
        liveWaitFinished = false;
        replayFinished = false;

        listView.loadComplete();
        // Current live and replays are fetched only in the full layout; the wait list is always
        // fetched.
        if (!onlyWaitList) {
            loadCurrLive();
            loadReplayPage(0);
        }
        loadLiveWaitPage(0);
        if (hasFuncBar()) {
            loadFuncBarData();
        }
    }

    protected void loadFilterTags() {
        Analytics.getInstance().logEvent("fb_episode_list_page_filter_show");
        mContextDelegate.showDialog(LoadingDialog.class);
        // The tag loader shows a blocking dialog until onFinish; on success the tags are stored
        // and the filter menu opens, on failure a toast is shown.
        new TagLoader(kePrefix, getExtraId()) {
            @Override
            public void onSuccess(Object o) {
                onTagsLoaded((TagEntity) o);
            }

            public void onTagsLoaded(TagEntity result){
                super.onSuccess(result);
                tagEntity = result;
                showFilterMenu();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                ToastUtils2.toast(getString(com.live.puzzle.R.string.load_data_fail));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(LoadingDialog.class);
            }
        }.call(getActivity());
    }

    protected void hideFilterMenu() {
        mContextDelegate.hideFragment(FilterMenuFragment.class);
        filterShowing = false;
    }

    /**
     * Builds a menu key from id and virtual tag id; for example id 5 with virtual tag id 0 gives
     * "5_0".
     */
    protected String filterKey(TagEntity.DatasEntity entity) {
        return entity.getId() + "_" + entity.getVirtualTagId();
    }

    /**
     * Rebuilt from scratch each time, with the default filter always first and then the loaded
     * tags in their received order.
     */
    protected void buildFilterData() {
        filterData.clear();
        filterData.add(new FilterMenuFragment.FilterData(filterKey(allFilter), allFilter.getName(), allFilter));
        for (TagEntity.DatasEntity entity : tagEntity.getDatas()) {
            filterData.add(new FilterMenuFragment.FilterData(filterKey(entity), entity.getName(), entity));
        }
    }

    protected void showFilterMenu() {
        buildFilterData();
        filterMenuFragment = mContextDelegate.showFragment(FilterMenuFragment.class,
                FilterMenuFragment.createArguments(filterData, new FilterMenuFragment.FilterData(
                        filterKey(filter), filter.getName(), filter)));
        filterMenuFragment.setFilterListener(new FilterMenuFragment.FilterListener() {
            @Override
            public void onFilterSelected(FilterMenuFragment.FilterData fdata) {
                // Choosing a tag with the same name as the current filter only scrolls to the top
                // and closes the menu, without reloading.
                if (filter.getName().equals(fdata.getName())) {
                    listView.setSelection(0);
                    onMaskClick();
                    return;
                }
                // The stored entity becomes the filter, and reloadData refetches everything
                // because createLoader reads it.
                TagEntity.DatasEntity selected = (TagEntity.DatasEntity) fdata.getExtraData();
                filter = selected;
                reloadData();
                onMaskClick();
            }

            @Override
            public void onMaskClick() {
                mContextDelegate.hideFragment(FilterMenuFragment.class);
                filterShowing = false;
            }
        });
        filterShowing = true;
    }

    /**
     * Clears the lists first, so loadData shows the loading dialog and every list starts at offset
     * 0.
     */
    protected void reloadData() {
        clearData();
        loadData();
    }

    /**
     * Empties the three lists and both adapters and resets the finished flags; loaded flags,
     * totals and no-more flags are left for the next responses to overwrite.
     */
    protected void clearData() {
        if (currLiveAdapter != null && !currLiveAdapter.isEmpty()) {
            currLiveAdapter.clearEpisodes();
        }
        if (!currLiveEpisodes.isEmpty()) {
            currLiveEpisodes.clear();
        }
        currLiveFinished = false;

        if (!replayEpisodes.isEmpty()) {
            replayEpisodes.clear();
        }
        replayFinished = false;

        if (!liveWaitEpisodes.isEmpty()) {
            liveWaitEpisodes.clear();
        }
        liveWaitFinished = false;
        if (episodeAdapter != null && !episodeAdapter.isEmpty()) {
            episodeAdapter.clearEpisodes();
        }
    }

    /**
     * 载入回放列表
     */
    protected void loadReplayPage(int offset) {
        // The first page completes initial loading through refreshList; later pages only update
        // the replay section.
        final boolean isFirstRequest = offset == 0;
        // Type 3 selects replays, in pages of 10 episodes.
        final EpisodeTask loader = createLoader(3, offset, 10);
        loader.setCallback(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                onEpisodesLoaded((List<Episode>) o);
            }

            @Override
            public void onFailed(int errCode, String failMsg) {
                replayLoaded = false;
            }

            public void onEpisodesLoaded(List<Episode> result) {
                replayLoaded = true;
                replayEpisodes.addAll(result);
                replayTotal = loader.getTotal();
                // A page shorter than 10 is taken as the last one; a full page keeps load-more
                // active even if nothing follows.
                if (result.size() < 10) {
                    noMoreReplay = true;
                } else {
                    noMoreReplay = false;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // hasReplay follows whether any replay is loaded, which decides the function bar
                // layout and the download entry.
                if (replayEpisodes.isEmpty()) {
                    setHasReplay(false);
                } else {
                    setHasReplay(true);
                }
                if (isFirstRequest) {
                    replayFinished = true;
                    refreshList();
                } else {
                    showReplay();
                }
            }
        });
        loader.call(this);
    }

    /**
     * 载入待观看列表
     */
    protected void loadLiveWaitPage(int offset) {
        // Same paging as loadReplayPage, using type 1 for upcoming episodes and showLiveWaitList
        // for later pages.
        final boolean isFirstRequest = offset == 0;
        final EpisodeTask loader = createLoader(1, offset, 10);
        loader.setCallback(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                onEpisodesLoaded((List<Episode>) o);
            }

            @Override
            public void onFailed(int errCode, String failMsg) {
                liveWaitLoaded = false;
            }

            public void onEpisodesLoaded(List<Episode> result){
                liveWaitLoaded = true;
                liveWaitEpisodes.addAll(result);
                liveWaitTotal = loader.getTotal();
                if (result.size() < 10) {
                    noMoreLiveWait = true;
                } else {
                    noMoreLiveWait = false;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isFirstRequest) {
                    liveWaitFinished = true;
                    refreshList();
                } else {
                    showLiveWaitList();
                }
            }
        });
        loader.call(this);
    }

    /**
     * 载入当前直播课
     */
    protected void loadCurrLive() {
        // Type 2 selects current live episodes in one request of up to 20, with no paging;
        // onFinish marks the source finished and tries the rebuild.
        EpisodeTask loader = createLoader(2, 0, 20);
        loader.setCallback(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                onEpisodesLoaded((List<Episode>) o);
            }

            @Override
            public void onFailed(int errCode, String failMsg) {
                currLiveLoaded = false;
            }

            public void onEpisodesLoaded(List<Episode> result){
                currLiveLoaded = true;
                currLiveEpisodes.addAll(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                currLiveFinished = true;
                refreshList();
            }
        });
        loader.call(this);
    }


    /**
     * 是否显示功能条
     */
    protected boolean hasFuncBar() {
        // Subclasses return true to have loadData call loadFuncBarData and refreshList build the
        // bar.
        return false;
    }

    protected boolean isLiveWaitVisible() {
        return true;
    }

    protected void loadFuncBarData() {
    }

    /**
     * 创建一个获取课程列表的加载器
     */
    protected EpisodeListApi createLoader(int type, int offset, int limit) {
        // Every request carries the prefix, extra id and the current filter's id and virtual tag
        // id, both narrowed to int.
        return new EpisodeListTask(kePrefix, getExtraId(), (int) filter.getId(),
                (int) filter.getVirtualTagId(), type, offset, limit);
    }

    protected boolean isEmptyList(List<Episode> episodes) {
        return (episodes == null || episodes.size() == 0);
    }

    /**
     * Linear search by id; returns null for a null list or when no episode matches.
     */
    protected Episode findEpisode(List<Episode> episodes, long episodeId) {
        if (episodes == null) {
            return null;
        }
        for (Episode episode : episodes) {
            if (episode.getId() == episodeId) {
                return episode;
            }
        }
        return null;
    }

    /**
     * Reads stored download records for the given episodes on a background thread. The database id
     * of each record is composed from the user id and episode id, and the results replace
     * downloadStatus.
     */
    private void loadDownloadStatus(final List<Episode> episodes) {
        // Any earlier task is cancelled first so only the latest replay list is read.
        cancelDownloadTask();
        if (isEmptyList(episodes)) {
            return;
        }
        dbTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    int uid = AccountManager.getInstance().getUserId();
                    RuntimeExceptionDao dao = DbHelper.createDao(EpisodeDownloadBean.class);
                    List<Object> ids = new ArrayList<>();
                    for (Episode episode : episodes) {
                        ids.add(EpisodeDownloadBean.composeUniqueId(uid, episode.getId()));
                    }
                    // One query with an IN clause on "_id" fetches every matching record; episodes
                    // without a record are simply missing from the result.
                    List<EpisodeDownloadBean> list = dao.queryBuilder().where().in("_id", ids).query();
                    // The map is cleared only after the query succeeds, so a failed query leaves
                    // the earlier statuses in place.
                    downloadStatus.clear();
                    for (EpisodeDownloadBean bean : list) {
                        downloadStatus.put(bean.getEpisodeId(), bean.getStatus());
                    }
                    // The adapter must be notified on the UI thread, so the refresh is posted
                    // there.
                    AppSession.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyAdapter();
                        }
                    });
                } catch (ApiException2 e) {
                    // Errors are only logged; the rows keep whatever status the map held before.
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        dbTask.execute();
    }

    /**
     * Also called from onDestroy so the task does not post a refresh to a destroyed screen.
     */
    private void cancelDownloadTask() {
        if (dbTask != null) {
            dbTask.cancel(true);
            dbTask = null;
        }
    }

    /**
     * Creates the panel fragment on first use from the loaded replays, adds it hidden to the
     * container and then shows it in a second transaction.
     */
    protected void showDownloadPanel() {
        if (downloadFragment == null) {
            ArrayList<Episode> episodes = new ArrayList<>();
            episodes.addAll(replayEpisodes);
            downloadFragment = DownloadSelectFragment.newInstance(kePrefix, episodes);
            downloadFragment.setActionListener(new DownloadSelectFragment.ActionListener() {
                @Override
                public boolean consume() {
                    return false;
                }

                @Override
                public void close() {
                    hideDownloadPanel();
                }
            });
            // The panel loads its own pages through createLoader, so the current filter and extra
            // id apply there too.
            downloadFragment.setEpisodeLoader(new DownloadSelectFragment.EpisodeLoader() {
                @Override
                public EpisodeTask load(int modeId, int offset, int limit) {
                    return EpisodeListActivity.this.createLoader(modeId, offset, limit);
                }
            });
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // commitAllowingStateLoss lets the transaction run even after the activity's state has
            // been saved.
            transaction.add(R.id.episode_container, downloadFragment);
            transaction.hide(downloadFragment);
            transaction.commitAllowingStateLoss();
        }
        downloadShowing = true;
        downloadContainer.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(downloadFragment);
        transaction.commitAllowingStateLoss();
        Analytics.getInstance().logClick(getBaseContext(), "mine_lecture_download");
    }

    /**
     * The fragment is removed and dropped, so the next showDownloadPanel builds a new one from the
     * current replay list.
     */
    private void hideDownloadPanel() {
        downloadShowing = false;
        downloadContainer.setVisibility(View.GONE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(downloadFragment);
        transaction.commitAllowingStateLoss();
        downloadFragment = null;
    }

    /**
     * 加载中对话框。
     */
    public static class LoadingDialog extends FbProgressDialogFragment {
        /**
         * Progress dialog shown by loadData and loadFilterTags and dismissed by refreshList and
         * the tag loader.
         */
        @Override
        protected String getMessageText() {
            return getString(com.live.puzzle.R.string.loading);
        }
    }

    /**
     * 课时准备中提示
     */
    public static class ConvertingEpisodeUnavailableDialog extends FbAlertDialogFragment {
        /**
         * Shown when a replay item has play status 2; it has only a confirm button because the
         * negative label is null.
         */
        @Override
        protected CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return getNegativeText();
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return getPositiveText();
        }

        protected String getMessageText() {
            return "课时正在准备中，稍后可回放收看";
        }

        protected String getNegativeText() {
            return null;
        }

        protected String getPositiveText() {
            return getString(com.live.puzzle.R.string.confirm);
        }
    }

    /**
     * Shown when a current live item's teach channel is -1; like the replay dialog, it has only a
     * confirm button.
     */
    public static class XianxiaLiveEpisodeUnavailableDialog extends FbAlertDialogFragment {
        @Override
        protected CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        protected CharSequence getNegativeButtonLabel() {
            return getNegativeText();
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return getPositiveText();
        }

        protected String getMessageText() {
            return "线下课时不提供线上直播，\n课时结束后可回放";
        }

        protected String getNegativeText() {
            return null;
        }

        protected String getPositiveText() {
            return getString(com.live.puzzle.R.string.confirm);
        }
    }

}
