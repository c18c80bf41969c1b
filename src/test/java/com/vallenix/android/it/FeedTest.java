/*
 * Drives the discovery screens end to end under Robolectric against a test server that each test
 * starts and stops. Every test but the last signs in through the login screen and waits for the
 * account to report a login. It then builds the discovery activity and polls its list's adapter
 * until an exact row count appears, which is how each step knows a page load has finished. A
 * screen opened by a tap is picked up with startNext, and results between screens are delivered by
 * hand through Robolectric's shadows. The last test builds the expandable text view on its own,
 * with no server or sign-in.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static com.vallenix.android.it.AppTestSupport.signIn;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.module.feed.activity.ColumnArticlesActivity;
import com.vallenix.android.module.feed.activity.DetailActivity;
import com.vallenix.android.module.feed.activity.InterestColumnsActivity;
import com.vallenix.android.module.feed.view.ExpandableTextView;
import com.vallenix.android.module.home.activity.DiscoveryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.AppServer;
import unnamed.AccountManager;
import unnamed.AudioPlayer;
import unnamed.Router;

/**
 * The discovery feed: the articles of the columns a user follows (paged by score, refreshed, the
 * header to all columns), all columns and a column's page, an article's page, audio articles, the
 * review queue and the feed's expandable text.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Replaced in each setUp, and tearDown stops it after each test.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // The player comes from getInstance and is not owned by any screen the test builds, so it
        // is stopped here to keep a test that plays audio from leaving it playing.
        AudioPlayer.getInstance().stop();
        AppTestSupport.stopServer(server);
    }

    /** Signs in, then opens the discovery tab's screen with the intent home's tab host gives it. */
    private static DiscoveryActivity openDiscovery(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, phone, password);
        // The discovery screen is built only once AccountManager reports a signed-in user, so it
        // starts already signed in.
        waitFor(() -> AccountManager.getInstance().isLogin());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoveryActivity.class);
        return Robolectric.buildActivity(DiscoveryActivity.class, intent).setup().get();
    }

    /** The articles page's list, once its first page has loaded. */
    private static ListView articleList(DiscoveryActivity discovery, int rows) {
        ListView list = discovery.findViewById(R.id.load_more_list_view);
        // The row count includes the header, so 21 means the header plus a first page of 20. The
        // adapter may still be null when polling starts, hence the null check.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** Scrolls to the end of the list, where it asks for its next page. */
    private static void scrollToEnd(ListView list) {
        // Selecting the last index, for example 20 of 21 rows, brings the end into view. advance
        // then gives the list time to ask for its next page before the caller waits on the new
        // count.
        list.setSelection(list.getAdapter().getCount() - 1);
        advance(10);
    }

    private static String text(View row, int id) {
        // Throws if the id is missing from the row or is not a TextView, which fails the test at
        // that step.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void interestArticles_pageByScore_refreshOnTabTap_headerOpensAllColumns() throws Exception {
        DiscoveryActivity discovery = openDiscovery("13800000001", "pass1234");
        // The header with the four followed columns, then the first 20 articles by score.
        ListView list = articleList(discovery, 21);
        View header = discovery.findViewById(R.id.columns_container);
        assertEquals("时政热点", text(((ViewGroup) header).getChildAt(0), R.id.name));
        assertEquals("面试指导", text(((ViewGroup) header).getChildAt(3), R.id.name));
        // Adapter position 1 is the first article, because position 0 is the header.
        assertEquals("时政第1讲", text(list.getAdapter().getView(1, null, list), R.id.feed_article_title));

        scrollToEnd(list);
        // The second page adds 6 articles: 1 header plus 26 articles gives 27 rows, and position
        // 24 holds the 24th article.
        waitFor(() -> list.getAdapter().getCount() == 27);
        assertEquals("面试第24讲", text(list.getAdapter().getView(24, null, list), R.id.feed_article_title));

        // Tapping the discovery tab again (home's broadcast) reloads from the first page.
        LocalBroadcastManager.getInstance(discovery).sendBroadcast(new Intent("home.tab.click")
                .putExtra("home.tab.index", 2).putExtra("home.is.switch.tab", false));
        // Falling back to 21 rows shows the second page was dropped, and scrolling again must
        // fetch it anew to reach 27.
        waitFor(() -> list.getAdapter().getCount() == 21);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 27);

        // Only the intent that is started is checked, not the columns screen itself.
        discovery.findViewById(R.id.title).performClick();
        assertEquals(InterestColumnsActivity.class.getName(),
                shadowOf(discovery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noFollowedColumn_showsTheEmptyState() {
        DiscoveryActivity discovery = openDiscovery("13800000002", "abc12345");
        View empty = discovery.findViewById(R.id.empty_view);
        // Polled because the empty view appears only once the load has finished.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The list is hidden with INVISIBLE rather than GONE, and this check expects that exact
        // value.
        assertEquals(View.INVISIBLE, discovery.findViewById(R.id.load_more_list_view).getVisibility());
    }

    @Test
    public void allColumns_paged_aColumnUnfollowedOnItsPageRefreshesTheList() throws Exception {
        DiscoveryActivity discovery = openDiscovery("13800000001", "pass1234");
        articleList(discovery, 21);
        discovery.findViewById(R.id.title).performClick();
        Activity columns = startNext(discovery);
        // Gives the new screen time to send its first request before polling starts.
        advance(100);
        ListView list = columns.findViewById(R.id.load_more_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        scrollToEnd(list);
        // The first page holds 20 columns and the second adds 4, so position 23 is the last of the
        // 24.
        waitFor(() -> list.getAdapter().getCount() == 24);
        assertEquals("上岸故事", text(list.getAdapter().getView(23, null, list), R.id.name));

        // The first column's page lists its articles; unfollowing it there refreshes the columns.
        list.performItemClick(null, 0, 0);
        // performItemClick with a null view still reaches the list's click listener, and startNext
        // returns the column page it opened.
        ColumnArticlesActivity page = (ColumnArticlesActivity) startNext(columns);
        ListView articles = page.findViewById(R.id.feed_column_article_list);
        waitFor(() -> articles.getAdapter().getCount() == 7);
        TextView follow = page.findViewById(R.id.title_bar_right_text);
        waitFor(() -> "取消关注".equals(follow.getText().toString()));
        assertEquals("时政热点", ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
        follow.performClick();
        waitFor(() -> "关注".equals(follow.getText().toString()));
        // Unfollowing sets RESULT_OK on the page, which is what the columns screen acts on below.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Back to the top before the reload, so the refreshed list is not already at its end.
        list.setSelection(0);
        // Robolectric does not pass one activity's result to another, so it is delivered here with
        // the page's own intent standing as the request it answers.
        shadowOf(columns).receiveResult(page.getIntent(), Activity.RESULT_OK, shadowOf(page).getResultIntent());
        // The reload resets the list to its first 20 columns, and scrolling still reaches 24.
        waitFor(() -> list.getAdapter().getCount() == 20);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 24);
    }

    @Test
    public void article_showsTextAndComments_takesACommentAndAFavourite_andShares() throws Exception {
        DiscoveryActivity discovery = openDiscovery("13800000001", "pass1234");
        articleList(discovery, 21).performItemClick(null, 1, 0);
        DetailActivity detail = (DetailActivity) startNext(discovery);
        ListView comments = detail.findViewById(R.id.comment_list);
        TextView content = detail.findViewById(R.id.feed_detail_content);
        TextView count = detail.findViewById(R.id.comment_number);
        // Both are waited on together because the text and the comments may arrive at different
        // times.
        waitFor(() -> comments.getAdapter().getCount() == 3 && content.length() > 0);
        assertEquals("这是《时政第1讲》的正文。", content.getText().toString());
        // The number shown runs one below the adapter's rows: 2 against 3 here, and 3 against 4
        // after posting.
        assertEquals("2", count.getText().toString());

        ((TextView) detail.findViewById(R.id.input)).setText("很有用");
        detail.findViewById(R.id.add_comment_btn).performClick();
        waitFor(() -> comments.getAdapter().getCount() == 4);
        // The new comment is appended at position 3, the last row.
        assertEquals("很有用", ((TextView) comments.getAdapter().getView(3, null, comments)).getText().toString());
        assertEquals("3", count.getText().toString());

        View favorite = detail.findViewById(R.id.favorite_btn);
        favorite.performClick();
        // The selected state shows the favourite went through, so the toast is read only after it.
        waitFor(favorite::isSelected);
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.share_btn).performClick();
        // Lets the fragment transaction showing the share sheet run; the sheet is then found by
        // its class name used as the tag.
        advance(10);
        assertTrue(detail.getSupportFragmentManager()
                .findFragmentByTag(DetailActivity.FeedDetailShareFragment.class.getName()) != null);
    }

    @Test
    public void audioArticle_playsInTheDiscoveryBar_whichPausesAndClosesIt() {
        DiscoveryActivity discovery = openDiscovery("13800000001", "pass1234");
        ListView list = articleList(discovery, 21);
        // Robolectric's media player plays only sources it has been told about. This registers the
        // audio URL on the test server with a length of 60,000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + server.getHost() + "/media/feed_a3.wav"),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Tapping an audio row starts playback in the discovery screen's bar instead of opening a
        // page.
        list.performItemClick(null, 3, 0);
        TextView title = discovery.findViewById(R.id.feed_audio_title);
        TextView play = discovery.findViewById(R.id.feed_audio_play);
        assertEquals("听力：行测第3讲", title.getText().toString());
        assertEquals("暂停", play.getText().toString());
        assertEquals("播放中", text(list.getAdapter().getView(3, null, list), R.id.feed_article_audio));
        advance(10);

        play.performClick();
        // The bar's button pauses the shared player, and its label turns back to play.
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertEquals("播放", play.getText().toString());
        // Tapping the current article again resumes it; the bar's close ends it.
        list.performItemClick(null, 3, 0);
        assertTrue(AudioPlayer.getInstance().isPlaying());
        discovery.findViewById(R.id.feed_audio_close).performClick();
        // Closing hides the bar, which is the title's parent, with GONE.
        assertEquals(View.GONE, ((View) title.getParent()).getVisibility());
    }

    @Test
    public void reviewQueue_closesForAUserWithoutTheRight_andListsForAReviewer() throws Exception {
        DiscoveryActivity discovery = openDiscovery("13800000001", "pass1234");
        // Opened by path through the router, so the permission check runs inside the review
        // screen.
        Router.getInstance().open(discovery, "/article/review/list");
        Activity refused = startNext(discovery);
        waitFor(refused::isFinishing);
        assertEquals("你没有权限", ShadowToast.getTextOfLatestToast());

        // From here the server treats 1001 as a reviewer, so the same path lists 3 pending
        // articles and the screen stays open.
        server.setReviewer(1001);
        Router.getInstance().open(discovery, "/article/review/list");
        Activity review = startNext(discovery);
        ListView list = review.findViewById(R.id.feed_review_list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("待审：申论范文30", text(list.getAdapter().getView(0, null, list), R.id.feed_article_title));
        assertFalse(review.isFinishing());
    }

    @Test
    public void expandableText_foldsPastEightLines_theActionUnfolds_andStateIsKeptPerPosition() {
        ViewGroup parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        // As inflated from a layout, which binds its two text views.
        ExpandableTextView view = new ExpandableTextView(RuntimeEnvironment.getApplication()) {
            {
                // onFinishInflate is protected, so an anonymous subclass's initializer is how a
                // view built in code runs it.
                onFinishInflate();
            }
        };
        // Adding the view to a parent gives it default layout params before it is measured.
        parent.addView(view);
        StringBuilder text = new StringBuilder("第1行");
        // Twelve lines joined by newlines, four past the eight-line fold.
        for (int i = 2; i <= 12; i++) {
            text.append("\n第").append(i).append("行");
        }
        // Holds the unfolded state by position; the view reads and writes the entry for the
        // position passed to setText.
        SparseBooleanArray states = new SparseBooleanArray();
        view.setText(text, states, 0);
        measure(view);
        assertEquals(View.VISIBLE, view.getActionView().getVisibility());
        assertEquals(8, view.getContentView().getMaxLines());
        assertEquals("展开", view.getActionView().getText().toString());

        view.getActionView().performClick();
        assertEquals("收起", view.getActionView().getText().toString());
        // With a default of true, get returns false only if false was stored, so this proves that
        // unfolding wrote position 0.
        assertFalse(states.get(0, true));

        // Another position starts folded; position 0 comes back unfolded.
        view.setText(text, states, 1);
        // Position 1 has no entry, so it shows folded even on the view that was just unfolded.
        assertEquals("展开", view.getActionView().getText().toString());
        view.setText(text, states, 0);
        measure(view);
        assertEquals("收起", view.getActionView().getText().toString());
        // Unfolded means no line cap, MAX_VALUE, against 8 when folded.
        assertEquals(Integer.MAX_VALUE, view.getContentView().getMaxLines());

        view.setText("一行", states, 2);
        measure(view);
        // A single line never reaches the fold, so the action is taken out of layout with GONE.
        assertEquals(View.GONE, view.getActionView().getVisibility());
    }

    private static void measure(View view) {
        // EXACTLY pins the width at 600, and UNSPECIFIED with size 0 lets the height grow to fit
        // all lines.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
}
