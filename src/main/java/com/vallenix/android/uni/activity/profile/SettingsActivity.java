/*
 * Settings screen that shows and acts on the broadcast, clear-data, cache-cleanup,
 * customer-service, feedback and about cells. onResume redraws the red dots and starts a
 * background cache-size count. A cleanup thread deletes cached episode files that have no download
 * record and reports back through a main-thread Handler. The cache-size count and the cleanup
 * compute the same set: cached course-set folders and episode entries minus what the download
 * table records. Broadcasts for dialog buttons, new or read chat messages and course-set changes
 * update the red dot, continue the clear-data flow or reload the settings.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.easemob.helpdeskdemo.logic.EasemobLogic;
import com.easemob.helpdeskdemo.ui.ChatActivity;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.ui.sikao.ClearDataConfirmDialog;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.vallenix.android.uni.ui.profile.SwitchProfileItem;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AccountManager;
import unnamed.AccountManager3;
import unnamed.AppConfig2;
import unnamed.AppSession;
import unnamed.Analytics;
import unnamed.BroadcastConfig;
import unnamed.BroadcastIntentHelper;
import unnamed.CachePaths;
import unnamed.FeedbackLauncher;
import unnamed.FileSizeFormatter;
import unnamed.FileUtils;
import unnamed.GuideManager;
import unnamed.ItemClickDelegate;
import unnamed.Navigator;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.ToastUtils2;

/**
 * 设置页面. 包含:
 * 广播，清除缓存，客户服务，反馈，关于
 */
public class SettingsActivity extends BaseActivity implements BroadcastConfig.BroadcastListener {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.cell_live_alert)
    SwitchProfileItem liveAlertView;

    @BindView(R.id.cell_broadcast)
    ProfileItem broadcastCell;
    @BindView(R.id.cell_clean_cache)
    ProfileItem cleanCacheCell;
    @BindView(R.id.cell_service_phone)
    ProfileItem serviceCell;
    @BindView(R.id.cell_feedback)
    ProfileItem feedbackCell;
    @BindView(R.id.cell_about)
    ProfileItem aboutCell;

    /**
     * Set by a new-chat broadcast that arrives while no chat is open. Cleared by read or
     * course-set-change broadcasts and by opening customer service. onResume draws the service
     * cell's red dot from it.
     */
    private boolean pendingChat = false;
    /**
     * Read in initSettings, and read again on each reload, to decide whether the broadcast cell is
     * shown.
     */
    private boolean broadcastEnabled;
    /**
     * Phone number passed to the broadcast page when its cell is clicked. An empty value hides
     * that cell.
     */
    private String userPhone;

    private ClearDataHelper clearDataHelper;

    /**
     * At most one cleanup thread is referenced. A new cleanup flags the previous one as cancelled,
     * and onDestroy flags the current one.
     */
    private CleanCacheThread cleanCacheTask;
    /**
     * Raw AsyncTask used to fill in the cache-size label. It is cancelled before a new count or a
     * cleanup starts, so an older result cannot overwrite a newer label.
     */
    private AsyncTask cacheSizeTask;
    private Handler cleanHandler;

    /**
     * Receives title-bar clicks. Only position 5 opens the review list, and any other position is
     * ignored.
     */
    private ItemClickDelegate reviewMenu = new ItemClickDelegate(new ItemClickDelegate.Listener() {
        @Override
        public void onClick(View view, int position) {
            if (position == 5) {
                Router.getInstance().open(getActivity(), "/article/review/list");
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSettings();
        clearDataHelper = new ClearDataHelper(this);
        // The clear-data cell is wired here and not in onClick. Its flow continues through dialogs
        // whose button broadcasts come back to onBroadcast.
        findViewById(R.id.cell_clear_data).setOnClickListener(v -> clearDataHelper.checkPasswordAndClear());
        // A Handler built in onCreate uses the main looper, so message 1 posted by the cleanup
        // thread is handled on the UI thread, where the cell may be updated. Returning true marks
        // every message as handled.
        cleanHandler = new Handler(msg -> {
            if (msg.what == 1) {
                ToastUtils2.show("空间清理完成");
                cleanCacheCell.setDesc("0.00M");
            }
            return true;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The red dots are drawn again on each resume, because a broadcast may have changed
        // pendingChat while another page was on top.
        if (pendingChat) {
            serviceCell.showRedDot();
        } else {
            serviceCell.hideRedDot();
        }
        if (AppConfig2.getInstance().isAboutEnabled()) {
            aboutCell.showRedDot();
        } else {
            aboutCell.hideRedDot();
        }
        // Recounted on every resume, so the label follows downloads that were added or removed
        // elsewhere.
        refreshCacheSize();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only sets the flag. The thread skips its completion message if it sees the flag before
        // posting.
        if (cleanCacheTask != null) {
            cleanCacheTask.cancel();
        }

        if (cacheSizeTask != null) {
            // cancel(true) makes AsyncTask skip onPostExecute, so no label update reaches a
            // destroyed activity.
            cacheSizeTask.cancel(true);
        }
    }

    private void initSettings() {
        broadcastEnabled = AccountManager3.getInstance().isBroadcastEnabled();
        userPhone = AccountManager3.getInstance().getUserPhone();
        // Hidden when broadcast is off or there is no phone number, because onClick passes
        // userPhone to the broadcast page.
        if (!broadcastEnabled || StringUtils2.isEmpty(userPhone)) {
            broadcastCell.setVisibility(View.GONE);
        } else {
            broadcastCell.setVisibility(View.VISIBLE);
        }

        // the live alert switch is only shown in the gwy app
        if ("gwy".equals("it")) {
            liveAlertView.setVisibility(View.VISIBLE);
            liveAlertView.setChecked(GuideManager.getInstance().isLiveAlertEnabled());
            liveAlertView.setCheckListener(isChecked -> {
                if (isChecked) {
                    Analytics.getInstance().logEvent(getActivity(), "fb_my_lecture_remind_open");
                    AppSession.getInstance().enableLectureRemind();
                } else {
                    Analytics.getInstance().logEvent(getActivity(), "fb_my_lecture_remind_close");
                    AppSession.getInstance().disableLectureRemind();
                }
            });
        } else {
            liveAlertView.setVisibility(View.GONE);
        }

        // Forwards title clicks to reviewMenu. Each call to initSettings sets this listener again.
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onTitleClick() {
                reviewMenu.handleClick(titleBar);
            }
        });
    }

    private void reloadSettings() {
        // Runs again after a course set is selected, so account flags that depend on it are read
        // again.
        initSettings();
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Every action listed here is delivered to onBroadcast below, in addition to what the base
        // config registers.
        return super.onCreateBroadcastConfig()
                .addListener("DIALOG_BUTTON_CLICKED", this)
                .addListener("action.newChatMsg", this)
                .addListener("action.readMsgFromNotification", this)
                .addListener("ke.courseset.change", this)
                .addListener("course.set.selected", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            BroadcastIntentHelper helper = new BroadcastIntentHelper(intent);
            // The no-password warning leads to the password-reset page with the simple-password
            // tip turned off.
            if (helper.matchesDialog(this, ClearDataHelper.NoPasswordWarningDialog.class)) {
                Router.getInstance().open(getActivity(), new RouteRequest.RouterRequestBuilder()
                        .path("/account/password/reset")
                        .param("isShowSimplePasswordTip", false)
                        .build());
            }
            if (helper.matchesDialog(this, ClearDataConfirmDialog.class)) {
                // The confirm dialog carries the password the user typed as an extra, and the
                // helper uses it to clear the data.
                clearDataHelper.clearData(helper.getIntent().getStringExtra(ClearDataConfirmDialog.EXTRA_PASSWORD));
            }
        }
        // A new message while a chat is already open does not raise the dot.
        if (intent.getAction().equals("action.newChatMsg") && !EasemobLogic.getInstance().isChatting()) {
            pendingChat = true;
            serviceCell.showRedDot();
        }
        if (intent.getAction().equals("action.readMsgFromNotification")
                || intent.getAction().equals("ke.courseset.change")) {
            pendingChat = false;
            serviceCell.hideRedDot();
        }
        if (intent.getAction().equals("course.set.selected")) {
            reloadSettings();
        }
        // The base class is called after local handling, so it still sees every action.
        super.onBroadcast(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected int getWindowBgResId() {
        return R.color.profile_bg_window;
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cell_broadcast:
                Navigator.openBroadcast(getActivity(), "", userPhone);
                break;
            case R.id.cell_clean_cache:
                startCleanCache();
                break;
            case R.id.cell_service_phone:
                BuglyLog.w("SettingsActivity", "enter customer service");
                Analytics.getInstance().logEvent(getBaseContext(), "fb_my_online_service");
                if (pendingChat) {
                    pendingChat = false;
                }
                if ("gwy".equals("it")) {
                    Navigator.openCustomerService(getActivity());
                } else {
                    Navigator.openChat(getActivity(), "it", (ChatActivity.TrackInfo) null);
                }
                break;
            case R.id.cell_feedback:
                // Guests go through FeedbackLauncher. Signed-in users are logged and sent to
                // FeedbackActivity.
                if (AccountManager.getInstance().isGuest()) {
                    FeedbackLauncher.launch(getActivity());
                } else {
                    Analytics.getInstance().logEvent(getActivity(), "fb_my_problem_feedback");
                    Navigator.openPage(getActivity(), FeedbackActivity.class);
                }
                break;
            case R.id.cell_about:
                Analytics.getInstance().logEvent(getActivity(), "fb_my_about_vallenix");
                Navigator.startPage(this, AboutActivity.class);
                break;
            default:
                break;
        }
    }

    private void refreshCacheSize() {
        if (cacheSizeTask != null) {
            cacheSizeTask.cancel(true);
        }
        // doInBackground runs off the main thread and returns a Long. onPostExecute runs on the UI
        // thread and formats that Long into the cell.
        cacheSizeTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] os) {
                return loadCacheSize((Void[]) os);
            }

            @Override
            protected void onPostExecute(Object o) {
                showCacheSize((Long) o);
            }

            protected Long loadCacheSize(Void... params) {
                return CleanCacheThread.calculateCacheSize();
            }

            protected void showCacheSize(Long result) {
                // The Long is passed up to AsyncTask's own onPostExecute before the label is set.
                super.onPostExecute(result);
                cleanCacheCell.setDesc(FileSizeFormatter.format(result));
            }
        };
        cacheSizeTask.execute(new Void[0]);
    }

    private void startCleanCache() {
        // Stops a pending size count so its late result cannot replace the 0.00M label that
        // cleanup sets.
        if (cacheSizeTask != null) {
            cacheSizeTask.cancel(true);
        }
        if (cleanCacheTask != null) {
            cleanCacheTask.cancel();
        }
        // A new thread is started for each click, because a Thread can be started only once.
        cleanCacheTask = new CleanCacheThread(cleanHandler);
        cleanCacheTask.start();
    }

    static class CleanCacheThread extends Thread {

        private Handler handler;
        /**
         * volatile so the worker thread sees a cancel() made on the UI thread.
         */
        private volatile boolean cancelled = false;

        public CleanCacheThread(Handler handler) {
            super("clean.cache");
            this.handler = handler;
        }

        @Override
        public void run() {
            super.run();
            cleanStaleFiles();
            // Posts message 1 only when the cleanup was not cancelled. The Handler maps message 1
            // to the toast and the 0.00M label.
            if (!cancelled) {
                handler.sendEmptyMessage(1);
            }
        }

        // deletes cached episode files that no longer have a download record
        private void cleanStaleFiles() {

            // Example: records {12:[3,5]} and cache {12:[3,4,5], 99:[1]}. Folder 99 is deleted
            // whole, and only entry 4 under folder 12 is deleted.
            HashMap<String, List<String>> idMap = mapEpisodesByCourseSet();
            HashMap<String, List<String>> cachedMap = listCachedFiles();

            // Returns without deleting anything when there is no cache root or the cleanup was
            // already cancelled.
            if (cachedMap == null || cancelled) {
                return;
            }

            Set<String> validSet = idMap.keySet();
            String courseSetId;
            for (Map.Entry<String, List<String>> entry : cachedMap.entrySet()) {
                courseSetId = entry.getKey();
                String courseSetRoot = CachePaths.getCachePath(courseSetId);
                if (!validSet.contains(courseSetId)) {
                    FileUtils.delete(new File(courseSetRoot));
                } else {
                    List<String> validIds = idMap.get(courseSetId);
                    List<String> localIds = entry.getValue();
                    // Leaves only the cached entries with no download record. The list belongs to
                    // the map that listCachedFiles built for this call, so changing it is local.
                    localIds.removeAll(validIds);

                    for (String id : localIds) {
                        // Cancellation is checked before each single-entry delete but not before a
                        // whole-folder delete.
                        if (cancelled) {
                            return;
                        }
                        String path = courseSetRoot + "/" + id;
                        FileUtils.delete(new File(path));
                    }
                }
            }
        }

        /**
         * Uses the same difference as cleanStaleFiles but adds up sizes instead of deleting. With
         * the example above, the result is the size of folder 99 plus the size of entry 12/4, and
         * 0 when there is no cache root.
         */
        public static long calculateCacheSize() {

            long size = 0L;

            HashMap<String, List<String>> idMap = mapEpisodesByCourseSet();
            HashMap<String, List<String>> cachedMap = listCachedFiles();

            if (cachedMap != null) {
                Set<String> validSet = idMap.keySet();
                String courseSetId;
                for (Map.Entry<String, List<String>> entry : cachedMap.entrySet()) {
                    courseSetId = entry.getKey();
                    String courseSetRoot = CachePaths.getCachePath(courseSetId);
                    if (!validSet.contains(courseSetId)) {
                        size += FileUtils.sizeOf(new File(courseSetRoot));
                    } else {
                        List<String> validIds = idMap.get(courseSetId);
                        List<String> localIds = entry.getValue();
                        localIds.removeAll(validIds);

                        for (String id : localIds) {
                            String path = courseSetRoot + "/" + id;
                            size += FileUtils.sizeOf(new File(path));
                        }
                    }
                }
            }

            return size;
        }

        @Nullable
        private static HashMap<String, List<String>> listCachedFiles() {

            HashMap<String, List<String>> result = new HashMap<>();

            File root = new File(CachePaths.getCacheRoot());
            // Null means no usable cache root. Both callers treat null as nothing to delete or
            // count.
            if (!root.exists() || !root.isDirectory() || root.listFiles() == null) {
                return null;
            }

            for (File file : root.listFiles()) {
                File[] files = file.listFiles();
                // listFiles returns null for plain files, so only subfolders of the root become
                // course-set keys.
                if (files == null) {
                    continue;
                }

                String courseSetId = file.getName();
                List<String> ids = new ArrayList<>();
                // A subfolder with no entries still gets an empty list. If the download table
                // lacks its key, it counts as stale and is removed whole.
                result.put(courseSetId, ids);
                for (File file1 : files) {
                    ids.add(file1.getName());
                }
            }

            return result;
        }

        @NonNull
        private static HashMap<String, List<String>> mapEpisodesByCourseSet() {

            // Every download row is read. Folders and entries on disk are judged stale against
            // this table.
            List<EpisodeDownloadBean> allEpisodes = DbHelper.createDao(EpisodeDownloadBean.class).queryForAll();

            HashMap<String, List<String>> idMap = new HashMap<>();

            for (EpisodeDownloadBean episode : allEpisodes) {
                String courseSetId = episode.getCourseSet();
                if (!idMap.containsKey(courseSetId)) {
                    idMap.put(courseSetId, new ArrayList<>());
                }
                // The id is turned into a String so it can match the entry names read from disk.
                idMap.get(courseSetId).add("" + episode.getEpisodeId());
            }

            return idMap;
        }

        public void cancel() {
            cancelled = true;
        }
    }
}
