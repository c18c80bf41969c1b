/*
 * Checks the member weekly reports end to end against a stub AppServer that the tests start and
 * stop. Each test signs in and opens home through the shared Screens helper, then reaches the
 * reports from home's menu grid. Screens builds and keeps each activity a screen starts; tearDown
 * closes them before stopping the server. A report's five pages are read from its vertical pager's
 * adapter by reflection, and only once the comment on the rank page has loaded. Each page's texts
 * are checked against the previous week's report, against no previous report, and against a server
 * where the feature is off.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.tapMenu;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.home.ui.TiHomeMenuView;
import com.vallenix.android.module.member.MemberCenterActivity;
import com.vallenix.android.uni.feature.member.MemberFeatureUtils;
import com.vallenix.android.uni.feature.weeklyreport.activity.WeeklyReportActivity;
import com.vallenix.android.uni.feature.weeklyreport.activity.WeeklyReportsActivity;
import com.vallenix.truman.activity.HomeActivity;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.AppServer;
import unnamed.ApiStatusException;
import unnamed.ApiUrls;
import unnamed.FeatureManager;
import unnamed.RxApi;

/** The member weekly reports from home's menu, and a report's five pages against the week before. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyReportTest {
    private AppServer server;
    /**
     * Shared with the helpers below. It keeps every activity they open, so tearDown can close them
     * all.
     */
    private final AppTestSupport.Screens screens = new AppTestSupport.Screens();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Screens are closed before the server stops, so their requests do not run against a
        // server that is gone.
        screens.closeAll();
        AppTestSupport.stopServer(server);
    }

    /** Signs in as 小明 (行测, 国家公务员考试) and opens home; its features loaded. */
    private HomeActivity openHome() throws ClassNotFoundException {
        return screens.openHome("13800000001", "pass1234");
    }

    /** Builds and keeps the activity {@code from} starts, once it has started one. */
    private Activity startNext(Activity from) throws ClassNotFoundException {
        // Waits until from has queued an intent, then lets Screens build that activity. peek
        // leaves the intent in place for Screens to use.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return screens.startNext(from);
    }

    /** Taps home's 周报, on the third page of the card's menu grid. */
    private static void tapWeeklyReports(HomeActivity home) {
        waitFor(() -> home.getCurrentActivity().findViewById(R.id.home_card_menu) != null);
        TiHomeMenuView menu = home.getCurrentActivity().findViewById(R.id.home_card_menu);
        // The pager is the first child of the menu view's first child. This walk depends on that
        // layout.
        ViewPager pager = (ViewPager) ((ViewGroup) menu.getChildAt(0)).getChildAt(0);
        // Waits for at least three pages, because the next line jumps to index 2 (the third page)
        // with no smooth scroll.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 3);
        pager.setCurrentItem(2, false);
        tapMenu(home, "周报");
    }

    /** The weekly report list opened from home's 周报, once its four reports (and the load-state row) are in. */
    private RecyclerView openList(HomeActivity home) throws Exception {
        tapWeeklyReports(home);
        Activity list = startNext(home);
        assertTrue(list instanceof WeeklyReportsActivity);
        RecyclerView rows = list.findViewById(R.id.list_view);
        // Five adapter items means the four reports plus the load-state row.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);
        return rows;
    }

    /** Taps the row at position and answers the report it opens, its comments loaded. */
    private WeeklyReportActivity openReport(RecyclerView rows, int position) throws Exception {
        // Scrolls first so the row at that position is bound and has a view holder that can be
        // clicked.
        rows.scrollToPosition(position);
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        WeeklyReportActivity report = (WeeklyReportActivity) startNext((Activity) rows.getContext());
        // An empty comment on the rank page (index 1) means the report's data has not arrived yet.
        waitFor(() -> !text(page(report, 1), R.id.comment_view).isEmpty());
        return report;
    }

    private static View page(WeeklyReportActivity report, int index) {
        VerticalViewPager pager = report.findViewById(R.id.view_pager);
        // Reads the adapter's private "pages" list by reflection. Index 0 is the score page and 4
        // is the speed page.
        return ReflectionHelpers.<List<View>>getField(pager.getAdapter(), "pages").get(index);
    }

    private static String text(View page, int id) {
        // Casts straight to TextView, so an id missing from the page fails with an exception
        // instead of an empty string.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void weeklyReports_listFromHomeMenu_andAReportsFivePagesAgainstTheWeekBefore() throws Exception {
        // Turns feature 2 on at the stub server. The wait below holds until the client's
        // FeatureManager also reports it enabled.
        server.setFeature(1001, 2);
        HomeActivity home = openHome();
        waitFor(() -> FeatureManager.getInstance().isFeatureEnabled(2));
        RecyclerView rows = openList(home);
        rows.scrollToPosition(0);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // texts() joins each shown text with a newline. The newest row shows its date range and
        // its score.
        assertEquals("2026.11.30-12.06\n81.5分\n", texts(rows.findViewHolderForAdapterPosition(0).itemView));

        // The newest week (130 answers, 106 right, 56.9 s each; 2nd of 4) against the one before
        // (40 answers, 26 right, 60 s each; 3rd of 4).
        WeeklyReportActivity report = openReport(rows, 0);
        View score = page(report, 0);
        // The rank moves from 3rd to 2nd, a change of 1.
        assertEquals("1", text(score, R.id.province_rank_change_view));
        // The answer count rises from 40 to 130, so the change is +90.
        assertEquals("+90", text(score, R.id.answer_count_change_view));
        // The correct rate goes from 26 / 40 = 65% to 106 / 130 = 81.5%, a rise of 16.5 points.
        assertEquals("+16.5%", text(score, R.id.correct_rate_change_view));
        // The time per answer goes from 60 s to 56.9 s, which is 3.1 s faster.
        assertEquals("3.1", text(score, R.id.answer_speed_change_view));

        View rank = page(report, 1);
        assertEquals("2\n总4人\n50%\n+1\n比上周上升1名，继续保持\n", texts(rank));
        View count = page(report, 2);
        // The three part counts, 60 + 30 + 40, add up to the 130 answers.
        assertEquals("130\n言语理解：60题\n数量关系：30题\n判断推理：40题\n+90\n72.5\n比上周多做90道题\n", texts(count));
        // Each legend dot has its own slice's colour (the first keypoint's is blue).
        ViewGroup legend = (ViewGroup) ((ViewGroup) count.findViewById(R.id.pie_chart_annotation_container)).getChildAt(0);
        assertEquals(Color.parseColor("#3C7CFC"),
                ((GradientDrawable) legend.getChildAt(0).getBackground()).getColor().getDefaultColor());
        View rate = page(report, 3);
        assertEquals("81.5\n+16.5%\n74.5%\n正确率比上周提高16.5%\n", texts(rate));
        View speed = page(report, 4);
        // The +5.2% is the speed gain as a share of last week's time: 3.1 / 60 = 5.17%, rounded to
        // one decimal.
        assertEquals("56.9\n+5.2%\n59\n每题比上周快3.1秒\n", texts(speed));

        // The arrow of a page goes on to the next.
        rank.findViewById(R.id.arrow_view).performClick();
        assertEquals(1, ((VerticalViewPager) report.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void aWeekWithoutTheWeekBeforeInTheList_isComparedWithNothing() throws Exception {
        // Feature 2 is on here as well, so the list opens instead of the member dialog.
        server.setFeature(1001, 2);
        HomeActivity home = openHome();
        waitFor(() -> FeatureManager.getInstance().isFeatureEnabled(2));
        RecyclerView rows = openList(home);
        // 11.23's next row is 11.09, two weeks earlier: the report gets no week before.
        WeeklyReportActivity report = openReport(rows, 1);
        // The report screen gets only the week it shows through its intent. The list passes no
        // previous report, because the next row is not the week directly before.
        Intent opened = report.getIntent();
        assertNotNull(opened.getExtras().get("weeklyReportItem"));
        assertNull(opened.getExtras().get("lastWeeklyReportItem"));
        assertEquals("+0", text(page(report, 1), R.id.rank_change_text_view));
        assertEquals("+0", text(page(report, 2), R.id.count_change_text_view));
        assertEquals("+0%", text(page(report, 3), R.id.rate_change_text_view));
        assertEquals("+0%", text(page(report, 4), R.id.speed_change_text_view));
        // With nothing to compare against, the comment states only this week's rank instead of a
        // change.
        assertEquals("本周排名第3名，继续加油", text(page(report, 1), R.id.comment_view));
    }

    @Test
    public void withoutTheFeature_homesMenuShowsTheMemberDialog_andTheServerRefuses() throws Exception {
        // No setFeature call here, so feature 2 stays off for this test.
        HomeActivity home = openHome();
        tapWeeklyReports(home);
        FragmentActivity tab = (FragmentActivity) home.getCurrentActivity();
        waitFor(() -> tab.getSupportFragmentManager()
                .findFragmentByTag(MemberFeatureUtils.MemberFeatureDialog.class.getName()) != null);
        DialogFragment dialog = (DialogFragment) tab.getSupportFragmentManager()
                .findFragmentByTag(MemberFeatureUtils.MemberFeatureDialog.class.getName());
        assertTrue(texts(dialog.getDialog().getWindow().getDecorView()).contains("会员周报是会员专属权益"));
        // The menu tap starts no activity; only the dialog appears.
        assertNull(shadowOf((Activity) home).peekNextStartedActivity());
        try {
            RxApi.getList(ApiUrls.build("/xingce/member/weekly_reports"), null, Object.class);
            // The AssertionError is not an ApiStatusException, so it escapes the catch and fails
            // the test if the server serves the list.
            throw new AssertionError("the list was served");
        } catch (ApiStatusException e) {
            assertEquals(403, e.getStatusCode());
        }
        // 了解会员 opens the member centre.
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the positive button's posted work before the test checks which activity it started.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, unlike the peek used above.
        assertEquals(MemberCenterActivity.class.getName(),
                shadowOf((Activity) home).getNextStartedActivity().getComponent().getClassName());
    }
}
