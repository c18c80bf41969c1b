/*
 * Drives the app under Robolectric against a stub server to check lecture downloads and the
 * download list, episode sets and teacher pages, favourites and watch history, class groups, the
 * offline registration form, live reminder alarms and one broadcast receiver. Each test gets a
 * fresh server and empty episode_download and alarm tables in setUp, and the server is stopped in
 * tearDown. Most tests sign in, then walk from the profile tab through my lectures to a bought
 * lecture's episode screen. On that screen's list, Episode items are episodes and null items are
 * header rows. The helpers read rows by building fresh views from the adapter, so each read sees
 * the adapter's current state.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.signIn;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.imsdk.TIMManager;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.im.timchat.ui.ChatActivity;
import com.vallenix.android.im.timchat.ui.GroupFileListActivity;
import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.module.pay.dialog.LackUserInfoDialog;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.vallenix.android.uni.activity.profile.DownloadListActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.vallenix.android.uni.data.alarm.AlarmInfo;
import com.vallenix.android.uni.feature.xianxia.view.NationSpinner;
import com.vallenix.truman.activity.EpisodeCommentListActivity;
import com.vallenix.truman.activity.EpisodeSetEpisodesActivity;
import com.vallenix.truman.activity.EpisodeSetListActivity;
import com.vallenix.truman.activity.FavoriteEpisodeListActivity;
import com.vallenix.truman.activity.HistoryEpisodesListActivity;
import com.vallenix.truman.activity.LectureAllActivity;
import com.vallenix.truman.activity.LectureEpisodeListActivity;
import com.vallenix.truman.activity.OfflineUserInfoActivity;
import com.vallenix.truman.activity.TeacherEpisodeListActivity;
import com.vallenix.truman.service.LiveAlarmService;
import com.vallenix.truman.activity.LectureMyActivity;
import com.vallenix.truman.ui.adapter.MyLectureItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.AppServer;
import unnamed.AccountManager;
import unnamed.AlarmHelper;
import unnamed.AppSession;
import unnamed.DatabaseHelper;
import unnamed.DownloadManager;
import unnamed.GsonHolder;

/**
 * Downloading episodes and handouts and the download list; episode
 * sets, favourites, history and teachers; class groups; the offline registration form; live
 * reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class LectureMoreTest {
    /**
     * Used both to mark lectures as paid on the stub server and to build download row ids, so the
     * paid lectures and the downloads in the local table belong to the same account.
     */
    private static final int USER = 1001;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Both tables are emptied before each test, so rows left by an earlier test cannot satisfy
        // waits such as download(1002) != null or an alarm count.
        DbHelper.createDao(EpisodeDownloadBean.class).executeRaw("DELETE FROM episode_download");
        DatabaseHelper.getDao(AlarmInfo.class).executeRaw("DELETE FROM alarm");
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /**
     * Signs in on a fresh LoginActivity and waits for the account to report a login. The tab is
     * then built directly with an Intent whose context is the login screen, so it runs outside
     * HomeActivity's tab host.
     */
    private static <T extends Activity> T openTab(Class<T> tab) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "13800000001", "pass1234");
        waitFor(() -> AccountManager.getInstance().isLogin());
        return Robolectric.buildActivity(tab, new Intent(login, tab)).setup().get();
    }

    /** The device's network: a type of ConnectivityManager, or none (-1). */
    private static void network(int type) {
        // The shadow ConnectivityManager decides what the app sees when it checks the network
        // before a download.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network at all. Any other type becomes a CONNECTED,
        // available network of that type, with subtype 0.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Lecture 101's episodes, opened from my lectures on the profile tab, all pages loaded. */
    private LectureEpisodeListActivity openEpisodes() throws Exception {
        // The lecture must be paid for, or it does not appear under my lectures.
        server.setPaid(USER, 101);
        // The asterisk is part of the expected row title, which episodesScreen compares with
        // equals.
        LectureEpisodeListActivity episodes = openEpisodes("国考行测系统班*");
        ListView list = episodes.findViewById(R.id.episode_list_view);
        waitFor(() -> position(list, "言语理解一") >= 0);
        // Selecting the last row scrolls the list to its end, which asks for the next page of
        // episodes.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> {
            // The clock is advanced on every check, so the page load started by the scroll gets a
            // chance to run before the title is searched again.
            AppTestSupport.advance(20);
            return position(list, "行测录播精讲") >= 0;
        });
        return episodes;
    }

    /** A bought lecture's episodes, opened from my lectures on the profile tab by its row's title. */
    private LectureEpisodeListActivity openEpisodes(String lecture) throws Exception {
        return episodesScreen(lecture).get();
    }

    /**
     * Returns the set-up controller rather than the activity, so a caller can later pause and
     * resume the screen, as the IM badge check does.
     */
    private ActivityController<LectureEpisodeListActivity> episodesScreen(String lecture) throws Exception {
        ProfileActivity profile = openTab(ProfileActivity.class);
        profile.findViewById(R.id.profile_my_lecture).performClick();
        LectureMyActivity mine = (LectureMyActivity) startNext(profile);
        waitFor(() -> mine.findViewById(R.id.lecture_list) != null);
        ListView lectures = mine.findViewById(R.id.lecture_list);
        // Waits for more than one row before scanning, so the list is filled beyond its first row.
        waitFor(() -> lectures.getAdapter() != null && lectures.getAdapter().getCount() > 1);
        // Every row is checked. Rows that are not MyLectureItemView are skipped, and each row
        // whose title matches exactly is clicked through its swipe menu's surface view.
        for (int i = 0; i < lectures.getAdapter().getCount(); i++) {
            View row = row(lectures, i);
            if (row instanceof MyLectureItemView && text(row, R.id.lectureTitle).equals(lecture)) {
                ((MyLectureItemView) row).getSwipeActionMenu().getSurfaceView().performClick();
            }
        }
        // The Intent that the click started is popped from the shadow and used to build the
        // episode screen.
        return Robolectric.buildActivity(LectureEpisodeListActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
    }

    /**
     * No convertView is passed, so each call inflates a new row from the adapter's current data.
     * Clicks on it fire the listeners that getView attaches.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The position of the item of this title (an episode, or a row of the download panel), or -1. */
    private static int position(ListView list, String title) {
        // A null adapter ends the loop at once, so -1 comes back while a list is still loading.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Episode items are matched by their title field without inflating a row. Any other
            // item, such as a panel row, is inflated and matched by its episode_title text, if
            // that view exists.
            View view = item instanceof Episode ? null : row(list, i);
            if (item instanceof Episode ? ((Episode) item).getTitle().equals(title)
                    : view.findViewById(R.id.episode_title) != null && title.equals(text(view, R.id.episode_title))) {
                // The first match wins, so a duplicate title always resolves to the earlier row.
                return i;
            }
        }
        return -1;
    }

    private static View row(ListView list, String title) {
        return row(list, position(list, title));
    }

    /** The view of this id in the header rows above a screen's episodes. */
    private static View header(Activity activity, int id) {
        // Header rows are the items for which the adapter returns null. The first of them that
        // holds a view with this id is returned, and an AssertionError is thrown if none does.
        ListView list = activity.findViewById(R.id.episode_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getItem(i) == null ? row(list, i).findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no header with " + id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static EpisodeDownloadBean download(long episodeId) {
        // The row id combines USER with the episode id, so null means that episode was never
        // queued for this user.
        return DbHelper.createDao(EpisodeDownloadBean.class).queryForId(EpisodeDownloadBean.composeUniqueId(USER, episodeId));
    }

    @Test
    public void downloads_warnWithoutWifi_chooseAResolution_andListWithHandouts() throws Exception {
        // A mobile network makes the download button show the data warning instead of starting at
        // once.
        network(ConnectivityManager.TYPE_MOBILE);
        LectureEpisodeListActivity episodes = openEpisodes();
        header(episodes, R.id.func_bar_download).performClick();
        waitFor(() -> episodes.findViewById(R.id.download_select_list) != null);
        ListView panel = episodes.findViewById(R.id.download_select_list);
        waitFor(() -> position(panel, "行测录播精讲") >= 0);
        View button = episodes.findViewById(R.id.download_select_btn);
        // The button stays disabled until at least one episode is ticked in the panel.
        assertFalse(button.isEnabled());
        row(panel, "言语理解一").performClick();
        row(panel, "行测录播精讲").performClick();
        // The summary is read from the decor view because it sits outside the panel's list.
        assertEquals("已选2个，共7.0KB", text(episodes.getWindow().getDecorView(), R.id.selected_count));

        // Without Wi-Fi the user is warned first; going on offers the video's resolutions.
        button.performClick();
        // The shadow keeps the last dialog shown, which here is the warning raised by the button.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前不是Wi-Fi网络，下载会使用移动数据", shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup options = menu.getContentView().findViewById(R.id.menu_item_container);
        // There are three options, one per resolution. Child index 2 is the third option, the
        // largest.
        assertEquals("流畅 （5.0KB）\n高清 （7.0KB）\n超清 （11.0KB）", texts(options).trim());
        options.getChildAt(2).performClick();
        menu.getContentView().findViewById(R.id.download).performClick();
        assertEquals("已将2个课时加入下载", ShadowToast.getTextOfLatestToast());
        // Episodes 1002 and 1007 are the two picks, and the wait ends when both rows reach status
        // 2.
        waitFor(() -> download(1002).getStatus() == 2 && download(1007).getStatus() == 2);
        // The file size is checked in bytes under the gwy course set. 3072 bytes is the 3.0KB kind
        // of figure the download list shows.
        assertEquals(3072, DownloadManager.getFile(1002, "gwy").length());
        assertEquals(8192, DownloadManager.getFile(1007, "gwy").length());

        // A handout is downloaded from its episode's row, then opened from it.
        ListView list = episodes.findViewById(R.id.episode_list_view);
        // The first tap on the handout tab downloads it. The row is rebuilt on every read, so the
        // description text shows the new state.
        row(list, "行测开班导学").findViewById(R.id.episode_material_tab).performClick();
        waitFor(() -> text(row(list, "行测开班导学"), R.id.episode_material_tab_desc).equals("查看讲义"));
        // Once the handout is downloaded, the same tab opens it, which starts a viewer Intent
        // typed as PDF.
        row(list, "行测开班导学").findViewById(R.id.episode_material_tab).performClick();
        assertEquals("application/pdf", shadowOf(episodes).getNextStartedActivity().getType());

        // The download list of the profile tab: the videos and the handout of the course.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.profile_download).performClick();
        DownloadListActivity downloads = (DownloadListActivity) startNext(profile);
        downloads.findViewById(R.id.download_lecture).performClick();
        Activity videos = startNext(downloads);
        waitFor(() -> videos.findViewById(R.id.download_course_list) != null);
        ListView videoList = videos.findViewById(R.id.download_course_list);
        // Only two videos were downloaded, so two rows. Row 0's size 8.0KB matches the 8192-byte
        // file of episode 1007, since 8192 / 1024 = 8.0.
        assertEquals(2, videoList.getAdapter().getCount());
        assertEquals("行测录播精讲", text(row(videoList, 0), R.id.title));
        assertEquals("8.0KB", text(row(videoList, 0), R.id.download_size));
        downloads.findViewById(R.id.download_material).performClick();
        Activity handouts = startNext(downloads);
        waitFor(() -> handouts.findViewById(R.id.download_course_list) != null);
        ListView handoutList = handouts.findViewById(R.id.download_course_list);
        assertEquals(1, handoutList.getAdapter().getCount());
        assertEquals("行测开班导学", text(row(handoutList, 0), R.id.material_episode_name));
        // A null view with position 0 and id 0 calls the list's item click listener directly,
        // without a laid-out child.
        handoutList.performItemClick(null, 0, 0);
        assertEquals("application/pdf", shadowOf(handouts).getNextStartedActivity().getType());
        downloads.findViewById(R.id.download_group_file).performClick();
        assertEquals(GroupFileListActivity.class.getName(), shadowOf(downloads).getNextStartedActivity().getComponent().getClassName());
    }

    /** The texts of the header rows above a screen's episodes. */
    private static String headerTexts(Activity activity) {
        // Each null-item row adds its texts. Episode items add nothing, so the result holds only
        // header content, in list order.
        ListView list = activity.findViewById(R.id.episode_list_view);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.append(list.getAdapter().getItem(i) == null ? texts(row(list, i)) : "");
        }
        return texts.toString();
    }

    /** The number of episodes (not headers) a screen's episode list holds. */
    private static int episodeCount(Activity activity) {
        ListView list = activity.findViewById(R.id.episode_list_view);
        int count = 0;
        // A null adapter gives 0, so waits on the count keep waiting until the list has loaded.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            count += list.getAdapter().getItem(i) instanceof Episode ? 1 : 0;
        }
        return count;
    }

    @Test
    public void downloads_refusedWithoutNetwork_straightOnWifi_andAPausedOneStartsAgainFromTheList() throws Exception {
        // -1 leaves no active network, so the download button shows the network error and queues
        // nothing.
        network(-1);
        server.setPaid(USER, 101);
        LectureEpisodeListActivity episodes = openEpisodes("国考行测系统班*");
        waitFor(() -> episodeCount(episodes) > 0);
        header(episodes, R.id.func_bar_download).performClick();
        waitFor(() -> episodes.findViewById(R.id.download_select_list) != null);
        ListView panel = episodes.findViewById(R.id.download_select_list);
        waitFor(() -> position(panel, "言语理解一") >= 0);
        row(panel, "言语理解一").performClick();
        episodes.findViewById(R.id.download_select_btn).performClick();
        assertEquals("网络不可用，请检查网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, download(1002));

        // On Wi-Fi a replay downloads at once, with no warning and no resolution to choose.
        network(ConnectivityManager.TYPE_WIFI);
        // The reset clears the stored dialog, so a null afterwards proves the second tap showed no
        // dialog.
        ShadowAlertDialog.reset();
        // The panel still has 言语理解一 ticked from before, so the button is tapped again without
        // ticking it anew.
        episodes.findViewById(R.id.download_select_btn).performClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> download(1002) != null && download(1002).getStatus() == 2);

        // A paused download shows so in the list; its button starts it again.
        DbHelper.createDao(EpisodeDownloadBean.class).executeRaw(
                "INSERT INTO episode_download (_id, uid, episodeId, course_set, resolution, status, detail, ctime)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", EpisodeDownloadBean.composeUniqueId(USER, 1001),
                String.valueOf(USER), "1001", "gwy", "0", "0", GsonHolder.toJson(download(1002).getEpisodeDetailObj())
                        .replace("言语理解一", "行测开班导学").replace("1002", "1001"), "1");
        Activity downloads = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        downloads.findViewById(R.id.download_lecture).performClick();
        Activity videos = startNext(downloads);
        waitFor(() -> videos.findViewById(R.id.download_course_list) != null);
        ListView list = videos.findViewById(R.id.download_course_list);
        // The hand-written row is expected as row 1, after the finished download.
        View paused = row(list, 1);
        assertEquals("行测开班导学", text(paused, R.id.title));
        assertEquals("已暂停", text(paused, R.id.download_speed));
        paused.findViewById(R.id.download_status).performClick();
        // Tapping the status button starts it again. The wait ends when its row reaches status 2
        // and the file matches episode 1002's 3072 bytes.
        waitFor(() -> download(1001).getStatus() == 2);
        assertEquals(3072, DownloadManager.getFile(1001, "gwy").length());
    }

    @Test
    public void episodeSets_andATeachersEpisodes() throws Exception {
        server.setPaid(USER, 101);
        LectureEpisodeListActivity episodes = openEpisodes("国考行测系统班*");
        waitFor(() -> episodeCount(episodes) > 0);
        // The supplement cell lives in a header row, so header() finds it and not an episode row.
        header(episodes, R.id.cell_supplement_lecture).performClick();
        EpisodeSetListActivity sets = (EpisodeSetListActivity) startNext(episodes);
        ListView setList = sets.findViewById(R.id.episode_set_list);
        assertEquals(2, setList.getAdapter().getCount());
        assertEquals("国考补充课时", text(row(setList, 0), R.id.episode_set_title));
        // The item click at position 0 opens the first set's own episode screen.
        setList.performItemClick(null, 0, 0);
        EpisodeSetEpisodesActivity set = (EpisodeSetEpisodesActivity) startNext(sets);
        // The set's replays, and its upcoming episode behind their row.
        waitFor(() -> episodeCount(set) == 2);
        ListView list = set.findViewById(R.id.episode_list_view);
        assertTrue(position(list, "言语理解专项1") >= 0 && position(list, "数量关系专项2") >= 0);
        assertEquals("下载\n待直播\n回放（2）\n", headerTexts(set));

        // A teacher's page from the lecture tab: the introduction and the replays they taught.
        Activity tab = Robolectric.buildActivity(LectureAllActivity.class).setup().get();
        ViewGroup lectures = tab.findViewById(R.id.lecture_list);
        // The lecture tab is built directly. It has four rows, and the teacher view of row 2 opens
        // that teacher's episodes.
        waitFor(() -> lectures.getChildCount() == 4);
        lectures.getChildAt(2).findViewById(R.id.teacher1).performClick();
        TeacherEpisodeListActivity teacher = (TeacherEpisodeListActivity) startNext(tab);
        ListView teacherList = teacher.findViewById(R.id.episode_list);
        // Ten rows: row 0 is the teacher's introduction, and rows from 2 on include taught
        // episodes with their scores.
        waitFor(() -> teacherList.getAdapter().getCount() == 10);
        View intro = row(teacherList, 0);
        assertEquals("王老师", text(intro, R.id.teacher_name));
        assertEquals("评分 9.2", text(intro, R.id.teacher_score));
        assertEquals("行测开班导学", text(row(teacherList, 2), R.id.episode_title));
        assertEquals("暂无评分", text(row(teacherList, 3), R.id.episode_score_number));
        // Tapping a taught episode opens its comment list, checked only by the started class.
        row(teacherList, 2).performClick();
        assertEquals(EpisodeCommentListActivity.class.getName(),
                shadowOf(teacher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favourites_takenOutInEditMode_andTheWatchHistory() throws Exception {
        ProfileActivity profile = openTab(ProfileActivity.class);
        profile.findViewById(R.id.profile_favorite_episode).performClick();
        FavoriteEpisodeListActivity favorites = (FavoriteEpisodeListActivity) startNext(profile);
        waitFor(() -> episodeCount(favorites) == 3);
        // The count 3 appears in the replay header as well as in the episode count.
        assertTrue(headerTexts(favorites).contains("回放（3）"));

        // Edit mode: tick one favourite and take it out; the list loses it.
        favorites.findViewById(R.id.title_bar_right_text).performClick();
        waitFor(() -> favorites.findViewById(R.id.favorite_select_list) != null);
        ListView select = favorites.findViewById(R.id.favorite_select_list);
        // The panel holds four rows against three favourites.
        waitFor(() -> select.getAdapter().getCount() == 4);
        View delete = favorites.findViewById(R.id.favorite_disfavor_btn);
        // The remove button is disabled until a row is ticked.
        assertFalse(delete.isEnabled());
        row(select, "言语理解一").performClick();
        assertEquals("已选1个课时", text(favorites.getWindow().getDecorView(), R.id.selected_count));
        delete.performClick();
        // Both the panel closing and the list reloading with two favourites are waited for, in one
        // condition.
        waitFor(() -> favorites.findViewById(R.id.favorite_select_list) == null && episodeCount(favorites) == 2);
        assertEquals(-1, position(favorites.findViewById(R.id.episode_list_view), "言语理解一"));

        // The watch history: the last watched first, grouped by the week, with their handouts.
        profile.findViewById(R.id.profile_history).performClick();
        HistoryEpisodesListActivity history = (HistoryEpisodesListActivity) startNext(profile);
        ListView watched = history.findViewById(R.id.episode_list);
        // Three rows, already grouped: the label appears on the first row of each group, here rows
        // 0 and 2.
        waitFor(() -> watched.getAdapter().getCount() == 3);
        View first = row(watched, 0);
        assertEquals("一周内观看", text(first, R.id.label));
        assertEquals("判断推理一", text(first, R.id.episode_name));
        assertEquals("国考行测系统班", text(first, R.id.lecture_name));
        assertEquals("观看至50%", text(row(watched, 1), R.id.watch_progress));
        assertEquals("更早观看", text(row(watched, 2), R.id.label));
        assertEquals("已看完", text(row(watched, 2), R.id.watch_progress));
        // Tapping the material area downloads the handout. A fresh row 0 is read each time until
        // its status shows 查看讲义.
        first.findViewById(R.id.material_container).performClick();
        waitFor(() -> text(row(watched, 0), R.id.material_status).equals("查看讲义"));
    }

    @Test
    public void classGroups_qqGroupAndItsHelp_imChatWithUnreadBadge_andThePcCode() throws Exception {
        // Lecture 101 gets the chat-group link checks, and 102 the IM group.
        server.setPaid(USER, 101);
        server.setPaid(USER, 102);
        LectureEpisodeListActivity episodes = openEpisodes("国考行测系统班*");
        waitFor(() -> episodeCount(episodes) > 0);
        // The QQ group: QQ opens on its join page; the help page shows its number.
        header(episodes, R.id.func_bar_qq_group).performClick();
        // The join Intent's data ends with the lecture's own key, k101.
        assertTrue(shadowOf(episodes).getNextStartedActivity().getDataString().endsWith("k101"));
        header(episodes, R.id.func_bar_qq_group_help).performClick();
        Activity help = startNext(episodes);
        assertEquals("123456789", text(help.getWindow().getDecorView(), R.id.qq_group_number));
        header(episodes, R.id.func_bar_pc_code).performClick();
        Activity pc = startNext(episodes);
        assertEquals("620815", text(pc.getWindow().getDecorView(), R.id.pc_code));

        // The IM group: a new message lights its badge; reading the chat puts it out.
        ActivityController<LectureEpisodeListActivity> screen = episodesScreen("申论冲刺班");
        LectureEpisodeListActivity im = screen.get();
        waitFor(() -> headerTexts(im).contains("班群"));
        View group = header(im, R.id.func_bar_qq_group);
        assertEquals(View.GONE, group.findViewById(R.id.message_remind).getVisibility());
        // A message to another group, im999, leaves this lecture's badge hidden. Only im102 lights
        // it.
        TIMManager.getInstance().deliverGroupMessage("im999");
        assertEquals(View.GONE, group.findViewById(R.id.message_remind).getVisibility());
        TIMManager.getInstance().deliverGroupMessage("im102");
        assertEquals(View.VISIBLE, group.findViewById(R.id.message_remind).getVisibility());
        // Pausing and resuming alone keeps the badge lit. It goes out only after the chat has been
        // opened.
        screen.pause().resume();
        assertEquals(View.VISIBLE, group.findViewById(R.id.message_remind).getVisibility());
        group.performClick();
        Activity chat = startNext(im);
        assertEquals(ChatActivity.class, chat.getClass());
        screen.pause().resume();
        assertEquals(View.GONE, group.findViewById(R.id.message_remind).getVisibility());
    }

    @Test
    public void offlineRegistration_backIsBlockedWhileIncomplete_thenTheFormIsSent() throws Exception {
        // Lecture 103 needs offline registration, and its header starts as 未报名.
        server.setPaid(USER, 103);
        LectureEpisodeListActivity episodes = openEpisodes("面试小班课");
        waitFor(() -> headerTexts(episodes).contains("未报名"));
        header(episodes, R.id.cell_lecture_service).performClick();
        // The form is started for a result with request code 15, and that Intent is later handed
        // back through receiveResult.
        ShadowActivity.IntentForResult form = shadowOf(episodes).getNextStartedActivityForResult();
        assertEquals(15, form.requestCode);
        OfflineUserInfoActivity info = Robolectric.buildActivity(OfflineUserInfoActivity.class, form.intent).setup().get();
        NationSpinner nations = info.findViewById(R.id.pay_user_nation);
        // All nine nations must load before the picker can be opened.
        waitFor(() -> nations.getItemCount() == 9);
        ((TextView) info.findViewById(R.id.pay_user_name)).setText("王小明");
        ((RadioButton) info.findViewById(R.id.pay_user_gender_male)).setChecked(true);
        ((TextView) info.findViewById(R.id.pay_user_phone)).setText("1380000");
        ((TextView) info.findViewById(R.id.pay_user_id_number)).setText("11010119900101123X");

        // The nation is missing: back asks first, and the form says what is missing.
        info.onBackPressed();
        waitFor(() -> info.getSupportFragmentManager().findFragmentByTag(LackUserInfoDialog.class.getName()) != null);
        assertFalse(info.isFinishing());
        info.findViewById(R.id.submit_view).performClick();
        assertEquals("请选择民族", ShadowToast.getTextOfLatestToast());

        nations.findViewById(R.id.text_curr_selected).performClick();
        RecyclerView rows = nations.findViewById(R.id.data_list);
        // The RecyclerView is measured 480px wide and laid out, so it creates child rows. Without
        // this, getChildAt(2) has nothing to return.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rows.layout(0, 0, 480, rows.getMeasuredHeight());
        rows.getChildAt(2).findViewById(R.id.textview).performClick();
        assertEquals("回族", nations.getCurrSelected());
        // The server refuses a wrong phone number; the form stays.
        info.findViewById(R.id.submit_view).performClick();
        // The seven-digit phone passes the local checks but is refused by the server, and the
        // refusal comes back as a toast.
        waitFor(() -> "上传个人信息失败：手机号格式不对".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
        ((TextView) info.findViewById(R.id.pay_user_phone)).setText("13800000001");
        info.findViewById(R.id.submit_view).performClick();
        waitFor(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // The form's result Intent is delivered back to the episode screen, which then reloads its
        // header to 已报名.
        shadowOf(episodes).receiveResult(form.intent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        waitFor(() -> headerTexts(episodes).contains("已报名"));
    }

    @Test
    public void liveReminders_anAlarmTenMinutesBeforeEachUpcomingEpisode_cancelledWhenTurnedOff() throws Exception {
        server.setPaid(USER, 102);
        // Only the sign-in is needed. The tab itself is not used.
        openTab(ProfileActivity.class);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);

        // Command 1 turns the reminders on and syncs them with the upcoming episodes of lecture 102.
        ((AppSession) AppSession.getInstance()).enableLectureRemind();
        startService(1);
        // Lecture 102 has two upcoming episodes, so two type-2 alarms are stored and two are
        // scheduled.
        waitFor(() -> AlarmHelper.getInstance().getAlarmsByType(2).size() == 2);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        Episode first = GsonHolder.fromJson(AlarmHelper.getInstance().getAlarmsByType(2).get(0).getExtraInfo(), Episode.class);
        assertEquals("申论开班导学", first.getTitle());
        // Each alarm fires 600_000 ms, or 10 minutes, before its episode's start time taken from
        // the alarm's extra JSON.
        assertEquals(first.getStartTime() - 600_000L, scheduled.get(0).triggerAtTime);

        // A resync (command 3) adds only the alarms missing; command 2 cancels them all.
        server.setPaid(USER, 103);
        // Paying for 103 adds one upcoming episode. The service is built directly with command 3
        // and startId 2, so the count goes from 2 to 3.
        Robolectric.buildService(LiveAlarmService.class, new Intent().putExtra("command", 3)).create().startCommand(0, 2);
        waitFor(() -> AlarmHelper.getInstance().getAlarmsByType(2).size() == 3);
        ((AppSession) AppSession.getInstance()).disableLectureRemind();
        // Turning reminders off makes the app start the service with command 2. After that
        // command, both the stored and the scheduled alarms are zero.
        startService(2);
        assertEquals(0, AlarmHelper.getInstance().getAlarmsByType(2).size());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    /** Runs the reminder service with the command that the app last started it with. */
    private static void startService(int command) {
        // getNextStartedService pops the oldest Intent, so each call checks one start, in order.
        // The assert makes the test fail if the app chose another command.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(command, intent.getIntExtra("command", 0));
        Robolectric.buildService(LiveAlarmService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void weixinReceiver_registersTheAppWithWeChat_whichIsNotInstalled() {
        // The refresh broadcast is sent to the whole application.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // The main looper is idled so the receiver runs before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The WXAPIFactory log line shows the receiver reached the registration call.
        assertTrue(ShadowLog.getLogsForTag("WXAPIFactory").stream()
                .anyMatch(log -> log.msg.endsWith("app id not registered: YOUR_WECHAT_APP_ID")));
    }
}
