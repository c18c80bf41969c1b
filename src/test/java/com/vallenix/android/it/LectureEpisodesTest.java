/*
 * Runs the lecture screens against a stub server. After signing in through the login screen, it
 * covers my lectures (course tabs, pin, hide and the hidden list) and a lecture's episode list
 * (live list, replay count and paging, function bar, extras, tag filter). It also covers the
 * player's progress returning to its row, the detail screen's buy and groupon buttons around
 * payment results, and an episode's comments and rating form. Child activities are built with
 * Robolectric from the intents their parents recorded, and their results are handed back by hand
 * through the parent's shadow, so each step of a round trip is explicit. Which lectures are paid
 * is set directly on the server with setPaid, before or during a test.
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
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.it.R;
import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.module.pay.PayActivity;
import com.vallenix.android.module.video.engine.EpisodePlayerActivity;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.vallenix.truman.activity.EpisodeCommentActivity;
import com.vallenix.truman.activity.EpisodeCommentListActivity;
import com.vallenix.truman.activity.EpisodeListActivity;
import com.vallenix.truman.activity.EpisodeSetListActivity;
import com.vallenix.truman.activity.LectureAllActivity;
import com.vallenix.truman.activity.LectureDetailActivity;
import com.vallenix.truman.activity.LectureEpisodeListActivity;
import com.vallenix.truman.activity.LectureHiddenActivity;
import com.vallenix.truman.activity.LectureMyActivity;
import com.vallenix.truman.ui.adapter.MyLectureItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import unnamed.AccountManager;
import unnamed.Router;

/**
 * The user's lectures with pins and hides, a lecture's episodes
 * (live, upcoming, replays paged, the tag filter, the extras), watching a replay, buying a
 * lecture from its detail, and an episode's comments.
 */
@RunWith(RobolectricTestRunner.class)
public class LectureEpisodesTest {
    /**
     * The user id the tests mark lectures as paid for through setPaid.
     */
    private static final int USER = 1001;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /** Signs in and opens a tab's screen of home, as home's tab host starts it. */
    private static <T extends Activity> T openTab(Class<T> tab) {
        // The login screen is built only to sign in and to serve as the context of the tab's
        // intent; the tab screen itself is built directly, not through a home screen.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "13800000001", "pass1234");
        // The tab is built only after the account reports signed in, so its first load sees the
        // user.
        waitFor(() -> AccountManager.getInstance().isLogin());
        return Robolectric.buildActivity(tab, new Intent(login, tab)).setup().get();
    }

    /** My lectures, opened from the profile tab. */
    private static LectureMyActivity openMyLectures() throws Exception {
        ProfileActivity profile = openTab(ProfileActivity.class);
        profile.findViewById(R.id.profile_my_lecture).performClick();
        return (LectureMyActivity) startNext(profile);
    }

    private static ListView lectureList(Activity activity, int rows) {
        // The list view is awaited before its adapter, and rows is the exact count waited for, so
        // each caller states how many rows it expects.
        waitFor(() -> activity.findViewById(R.id.lecture_list) != null);
        ListView list = activity.findViewById(R.id.lecture_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** The view of a list's row, made by its adapter. */
    private static View row(ListView list, int position) {
        // Passing null as the recycled view makes the adapter build a new row on each call; a
        // returned view isn't refreshed by later data, so callers call row again after a change.
        return list.getAdapter().getView(position, null, list);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.lectureTitle)).getText().toString();
    }

    /** A lecture's episode list, opened from my lectures. */
    private LectureEpisodeListActivity openEpisodes() throws Exception {
        // With only lecture 101 paid, my lectures is awaited at two rows.
        server.setPaid(USER, 101);
        LectureMyActivity mine = openMyLectures();
        ListView list = lectureList(mine, 2);
        ((MyLectureItemView) row(list, 0)).getSwipeActionMenu().getSurfaceView().performClick();
        // The lecture is opened by clicking the surface view inside the first row's swipe menu;
        // the episode list is the activity that click starts.
        LectureEpisodeListActivity episodes = (LectureEpisodeListActivity) startNext(mine);
        // A known episode title being present means the first page of episodes has been bound.
        waitFor(() -> episodeRow(episodes, "行测开班导学") >= 0);
        return episodes;
    }

    private static ListView episodeList(Activity activity) {
        return activity.findViewById(R.id.episode_list_view);
    }

    /** The list position of the episode of this title, or -1. */
    private static int episodeRow(Activity activity, String title) {
        ListView list = episodeList(activity);
        // Rows whose item isn't an Episode, such as headers, are passed over; a list with no
        // adapter gives -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Episode && ((Episode) item).getTitle().equals(title)) {
                return i;
            }
        }
        return -1;
    }

    private static View episodeView(Activity activity, String title) {
        ListView list = episodeList(activity);
        int position = episodeRow(activity, title);
        return list.getAdapter().getView(position, null, list);
    }

    private static int replayCount(Activity activity) {
        int count = 0;
        ListView list = episodeList(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only Episode items are counted, so header rows in the same adapter are left out; the
            // live episodes sit in a nested list and aren't counted either.
            count += list.getAdapter().getItem(i) instanceof Episode ? 1 : 0;
        }
        return count;
    }

    @Test
    public void myLectures_tabPerCourseOfTheUser_pinHideAndShowAgain() throws Exception {
        server.setPaid(USER, 101);
        server.setPaid(USER, 102);
        LectureMyActivity mine = openMyLectures();
        // With lectures 101 and 102 paid, the list is awaited at three rows.
        ListView list = lectureList(mine, 3);
        // Only the course the user has lectures in gets a tab.
        SmartTabLayout tabs = mine.findViewById(R.id.course_tabs);
        // The tab strip's first child holds one view per tab, so one child means one course tab.
        waitFor(() -> ((ViewGroup) tabs.getChildAt(0)).getChildCount() == 1);
        assertEquals("公务员", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getText().toString());
        // The first lecture is live now: its title carries the live badge.
        assertEquals("国考行测系统班*", title(row(list, 0)));

        // Pin the second lecture: it goes first, marked, offering to unpin and not to hide.
        row(list, 1).findViewById(R.id.stick_to_top_container).performClick();
        // row is called again inside the condition because each call builds a new view from the
        // adapter's current data.
        waitFor(() -> title(row(list, 0)).equals("申论冲刺班"));
        View pinned = row(list, 0);
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.pinned_sign).getVisibility());
        assertEquals("取消置顶", ((TextView) pinned.findViewById(R.id.stick_to_top_label)).getText().toString());
        // A pinned lecture offers no hide action.
        assertEquals(View.GONE, pinned.findViewById(R.id.hide_lecture_container).getVisibility());

        // Hide the other one: it leaves the list, and the hidden lectures show it until shown again.
        row(list, 1).findViewById(R.id.hide_lecture_container).performClick();
        // Hiding takes the list from three rows to two; clicking row 1 afterwards starts the
        // hidden lectures screen.
        waitFor(() -> list.getAdapter().getCount() == 2);
        row(list, 1).performClick();
        LectureHiddenActivity hiddenScreen = (LectureHiddenActivity) startNext(mine);
        ListView hidden = lectureList(hiddenScreen, 1);
        assertEquals("国考行测系统班*", title(row(hidden, 0)));
        assertEquals("取消隐藏", ((TextView) row(hidden, 0).findViewById(R.id.hide_lecture_label)).getText().toString());
        row(hidden, 0).findViewById(R.id.hide_lecture_container).performClick();
        // Showing the last hidden lecture again empties this list, and the empty tip then shows.
        waitFor(() -> hidden.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, hiddenScreen.findViewById(R.id.lecture_empty_tip).getVisibility());
    }

    /** True when the router was asked for this path and has no screen for it (yet). */
    private static String text(View view, int id) {
        // Reads the text of the view of this id under the given view; a missing id throws a
        // NullPointerException and a non-text view a ClassCastException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The header view above the episodes that holds a view of this id. */
    private static View header(Activity activity, int id) {
        ListView list = episodeList(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            // Only non-Episode rows are searched, so an id inside an episode row is never matched;
            // with no match the search throws instead of returning null, so the test fails at that
            // point.
            if (!(list.getAdapter().getItem(i) instanceof Episode) && view.findViewById(id) != null) {
                return view;
            }
        }
        throw new AssertionError("no header with " + id);
    }

    @Test
    public void episodes_liveUpcomingReplays_pagedAndFilteredByTag_withTheExtras() throws Exception {
        LectureEpisodeListActivity episodes = openEpisodes();
        // Live now in its own list, the upcoming ones behind their row, ten replays of sixteen.
        ListView live = header(episodes, R.id.episode_curr_live_list).findViewById(R.id.episode_curr_live_list);
        assertEquals("判断推理一", ((Episode) live.getAdapter().getItem(0)).getTitle());
        // The header counts all sixteen replays while the outer list holds only the ten loaded so
        // far.
        assertTrue(texts(header(episodes, R.id.episode_list_number)).contains("回放（16）"));
        assertEquals(10, replayCount(episodes));
        // The function bar offers the class's QQ group; the extras the agreement and the episode sets.
        assertEquals(View.VISIBLE, header(episodes, R.id.func_bar_qq_group).findViewById(R.id.func_bar_qq_group).getVisibility());
        View extras = header(episodes, R.id.cell_agreement);
        assertEquals(View.VISIBLE, extras.findViewById(R.id.cell_agreement).getVisibility());
        assertEquals(View.VISIBLE, extras.findViewById(R.id.cell_supplement_lecture).getVisibility());
        assertEquals(View.GONE, extras.findViewById(R.id.cell_lecture_service).getVisibility());
        extras.findViewById(R.id.cell_supplement_lecture).performClick();
        // Robolectric's getNextStartedActivity also takes that intent off the shadow's queue, so a
        // later call won't see it again.
        assertEquals(EpisodeSetListActivity.class.getName(), shadowOf(episodes).getNextStartedActivity().getComponent().getClassName());

        // The next page comes when the list reaches its end.
        ListView list = episodeList(episodes);
        // Selecting the last row moves the list to its end, which is what brings the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> {
            // advance is called on every check, before the count is read, so the wait moves time
            // on as it polls; sixteen means the six remaining replays arrived.
            AppTestSupport.advance(20);
            return replayCount(episodes) == 16;
        });

        // The tag filter: its guide shows once; picking a tag reloads just its episodes.
        View guide = episodes.findViewById(R.id.episode_filter_guide);
        guide.performClick();
        // The guide is removed from the view tree on click, not only hidden, so findViewById gives
        // null.
        assertEquals(null, episodes.findViewById(R.id.episode_filter_guide));
        episodes.findViewById(R.id.title_bar_right_icon).performClick();
        // The filter menu exists only after the title bar icon is clicked, so its tag line is
        // awaited.
        waitFor(() -> episodes.findViewById(R.id.menu_filter_line_2) != null);
        TextView tag = episodes.findViewById(R.id.menu_filter_line_2);
        assertEquals("言语", tag.getText().toString());
        tag.performClick();
        // Both are needed: an episode of another tag must be gone, and nine replays must remain.
        waitFor(() -> episodeRow(episodes, "数量关系一") < 0 && replayCount(episodes) == 9);
        assertTrue(texts(header(episodes, R.id.episode_list_number)).contains("回放（9）"));
    }

    @Test
    public void replay_returnsItsWatchProgressToTheRow_andTheGatesStay() throws Exception {
        LectureEpisodeListActivity episodes = openEpisodes();
        ListView list = episodeList(episodes);
        assertEquals("未观看", text(episodeView(episodes, "言语理解一"), R.id.watch_progress));

        int row = episodeRow(episodes, "言语理解一");
        // A replay's click starts the player for a result with request code 10, and the test
        // builds that player itself from the recorded intent.
        list.performItemClick(null, row, row);
        ShadowActivity.IntentForResult play = shadowOf(episodes).getNextStartedActivityForResult();
        assertEquals(10, play.requestCode);
        EpisodePlayerActivity player = Robolectric.buildActivity(EpisodePlayerActivity.class, play.intent).setup().get();
        ((SeekBar) player.findViewById(android.R.id.progress)).setProgress(50);
        // Setting the seek bar to 50 before finishing is what comes back to the row as 50 percent.
        player.finish();
        // The result is delivered by hand with the player's own result code and intent, as the
        // framework would on return.
        shadowOf(episodes).receiveResult(play.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        waitFor(() -> text(episodeView(episodes, "言语理解一"), R.id.watch_progress).equals("观看至50%"));

        // A replay still being made only says so; live opens the player; audio is not played live.
        row = episodeRow(episodes, "数量关系一");
        // An episode still being converted shows a dialog fragment, found by its class name as
        // tag, instead of starting the player.
        list.performItemClick(null, row, row);
        waitFor(() -> episodes.getSupportFragmentManager().findFragmentByTag(
                EpisodeListActivity.ConvertingEpisodeUnavailableDialog.class.getName()) != null);
        ListView live = header(episodes, R.id.episode_curr_live_list).findViewById(R.id.episode_curr_live_list);
        // Row 1 of the live list is the one that can't be played and only toasts; row 0 starts the
        // player with the live extra set to true.
        live.performItemClick(null, 1, 1);
        assertEquals("暂不支持播放该类型的课时", ShadowToast.getTextOfLatestToast());
        live.performItemClick(null, 0, 0);
        Intent liveIntent = shadowOf(episodes).getNextStartedActivity();
        assertEquals(EpisodePlayerActivity.class.getName(), liveIntent.getComponent().getClassName());
        assertTrue(liveIntent.getBooleanExtra("live", false));
    }

    @Test
    public void lectureDetail_buyStaysUnpaidThroughPayment_untilBought_andStartsAGroupon() throws Exception {
        Activity tab = openTab(LectureAllActivity.class);
        ViewGroup lectures = tab.findViewById(R.id.lecture_list);
        // The all-lectures list is read here as a plain ViewGroup, awaited at four children; child
        // 1 is the lecture opened.
        waitFor(() -> lectures.getChildCount() == 4);
        lectures.getChildAt(1).performClick();
        LectureDetailActivity detail = (LectureDetailActivity) startNext(tab);
        // Fields are read from the decor view, the whole window, and the sale price appearing is
        // what marks loading done.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.lecture_detail_price).equals("399"));
        View bottom = detail.getWindow().getDecorView();
        assertEquals("申论冲刺班", text(bottom, R.id.lecture_detail_title));
        assertEquals("￥499", text(bottom, R.id.lecture_detail_price_origin));
        assertEquals("限时优惠", text(bottom, R.id.lecture_detail_price_tip));
        assertEquals("剩余60席位", text(bottom, R.id.lecture_detail_tip_bottom));
        TextView buy = detail.findViewById(R.id.lecture_detail_buy);
        assertEquals("立即购买", buy.getText().toString());
        assertTrue(buy.isEnabled());

        // The payment answers unpaid: the lecture stays to buy; once bought, it says so.
        buy.performClick();
        // The buy button starts payment for a result, and PayActivity is built directly from that
        // intent.
        ShadowActivity.IntentForResult pay = shadowOf(detail).getNextStartedActivityForResult();
        PayActivity payment = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) payment.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the payment screen's root view is clicked; it leaves the result as
        // canceled.
        root.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        // The canceled result is delivered with no data; the button's being enabled again is what
        // is awaited.
        shadowOf(detail).receiveResult(pay.intent, shadowOf(payment).getResultCode(), null);
        waitFor(() -> detail.findViewById(R.id.lecture_detail_buy).isEnabled());
        assertEquals("立即购买", buy.getText().toString());
        // The server is marked paid before RESULT_OK is delivered, and the label turns to bought
        // only after that, as awaited below.
        server.setPaid(USER, 102);
        shadowOf(detail).receiveResult(pay.intent, Activity.RESULT_OK, null);
        waitFor(() -> buy.getText().toString().equals("已购买"));
        assertFalse(buy.isEnabled());

        // An open groupon: its button replaces the buy button and starts the groupon.
        Router.getInstance().open(tab, "/gwy/lecture/103");
        // Lecture 103 is opened by path through the router rather than from the list; the detail
        // screen is the activity that starts.
        LectureDetailActivity groupon = (LectureDetailActivity) startNext(tab);
        TextView grouponButton = groupon.findViewById(R.id.lecture_detail_groupon_price);
        waitFor(() -> grouponButton.getVisibility() == View.VISIBLE);
        assertTrue(grouponButton.getText().toString().endsWith("立即开团"));
        // The buy button is INVISIBLE, not GONE, while the groupon button shows.
        assertEquals(View.INVISIBLE, groupon.findViewById(R.id.lecture_detail_buy).getVisibility());
        grouponButton.performClick();
        // Starting a groupon opens a URL in the browser rather than an activity, so the browsed
        // URL is what is awaited.
        waitFor(() -> AppTestSupport.browsedUrl() != null);
        // Bought at the single price instead: the groupon goes and the buy button says so.
        groupon.findViewById(R.id.lecture_detail_groupon_normal_price).performClick();
        // The single-price button also starts payment for a result; paid is set on the server
        // before the OK result is handed back.
        ShadowActivity.IntentForResult solo = shadowOf(groupon).getNextStartedActivityForResult();
        server.setPaid(USER, 103);
        shadowOf(groupon).receiveResult(solo.intent, Activity.RESULT_OK, null);
        TextView bought = groupon.findViewById(R.id.lecture_detail_buy);
        waitFor(() -> bought.getText().toString().equals("已购买"));
        assertEquals(View.VISIBLE, bought.getVisibility());
        assertEquals(View.GONE, grouponButton.getVisibility());
    }

    @Test
    public void comments_statsAndList_aRatedCommentUpdatesThem_andGuestsSignInFirst() throws Exception {
        LectureEpisodeListActivity episodes = openEpisodes();
        // The comment tab sits inside the episode's own row view.
        episodeView(episodes, "行测开班导学").findViewById(R.id.episode_comment_tab).performClick();
        EpisodeCommentListActivity comments = (EpisodeCommentListActivity) startNext(episodes);
        ListView list = comments.findViewById(R.id.comment_list);
        // Three rows with the stats row first, then the comments; the input bar shows once loading
        // is done.
        waitFor(() -> list.getAdapter().getCount() == 3 && comments.findViewById(R.id.comment_input).getVisibility() == View.VISIBLE);
        View stat = row(list, 0);
        assertEquals("8.0", text(stat, R.id.comment_score_text));
        assertEquals("2个评分", text(stat, R.id.comment_score_number));
        // The bars are read as shares of the two ratings, one five-star and one three-star, so
        // each is at 50.
        assertEquals(50, ((ProgressBar) stat.findViewById(R.id.five_stars_progress_bar)).getProgress());
        assertEquals(50, ((ProgressBar) stat.findViewById(R.id.three_stars_progress_bar)).getProgress());
        assertEquals("小红", text(row(list, 1), R.id.comment_name));

        comments.findViewById(R.id.comment_input).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(comments).getNextStartedActivityForResult();
        // Request code 14 starts the comment editor, which the test builds from that intent.
        assertEquals(14, edit.requestCode);
        EpisodeCommentActivity commenting = Robolectric.buildActivity(EpisodeCommentActivity.class, edit.intent).setup().get();
        // Submit starts disabled and is enabled only once a rating is given.
        View submit = commenting.findViewById(R.id.title_bar_right_text);
        assertFalse(submit.isEnabled());
        RatingBar bar = commenting.findViewById(R.id.score_bar);
        // The bar is measured and laid out by hand so it has a width before the touch.
        bar.measure(0, 0);
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x = width - 1, the bar's last pixel across, sets the rating.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 1, 0));
        assertTrue(submit.isEnabled());
        ((TextView) commenting.findViewById(R.id.comment_input)).setText("例题讲得透");

        // A guest is sent to sign in instead of posting.
        AccountManager.getInstance().logout();
        // With the account logged out, submit starts the login screen instead of posting.
        submit.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(commenting).getNextStartedActivity().getComponent().getClassName());
        // A separate login screen is built to sign back in, while the editor stays open with its
        // rating and text.
        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001", "pass1234");
        waitFor(() -> AccountManager.getInstance().isLogin());

        submit.performClick();
        // Posting ends with the editor finishing; its result is then handed to the list by hand.
        waitFor(commenting::isFinishing);
        shadowOf(comments).receiveResult(edit.intent, shadowOf(commenting).getResultCode(), shadowOf(commenting).getResultIntent());
        // The list grows to four rows once the result is in; the stats row, the own comment's
        // place and the input bar are all checked after that.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("8.7", text(row(list, 0), R.id.comment_score_text));
        assertEquals("3个评分", text(row(list, 0), R.id.comment_score_number));
        assertEquals("我的评价", text(row(list, 1), R.id.comment_name));
        assertEquals(View.GONE, comments.findViewById(R.id.comment_input).getVisibility());
    }
}
