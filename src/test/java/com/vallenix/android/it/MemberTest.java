/*
 * Robolectric tests of the member lectures, the mijuan paper flow and the points pages, each run
 * against a fresh test server. setUp signs in and keeps the intent the login screen started. The
 * mijuan test builds its home tabs from that intent; the other tests start from the profile
 * screen. Partway through a test, setMember or setMijuanPaid changes the user's state on the
 * server, and the affected screens are paused and resumed, or rebuilt, so that they fetch it
 * again. The points test loads the web view's URLs over HTTP with OkHttp and checks the pages the
 * server returns.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.module.member.MemberCenterActivity;
import com.vallenix.android.module.pay.PayActivity;
import com.vallenix.android.module.video.engine.EpisodePlayerActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.vallenix.android.uni.feature.member.activity.MemberEpisodeListActivity;
import com.vallenix.android.uni.feature.member.activity.MemberEpisodeListActivity.EpisodeForbidDialog;
import com.vallenix.android.uni.feature.member.activity.MemberLectureActivity;
import com.vallenix.android.uni.feature.member.data.MemberEpisode;
import com.vallenix.android.uni.feature.member.ui.MemberEpisodeItemView;
import com.vallenix.android.uni.feature.mijuan.MijuanAnswerActivity;
import com.vallenix.android.uni.feature.mijuan.MijuanDetailActivity;
import com.vallenix.android.uni.feature.mijuan.MijuanReportActivity;
import com.vallenix.android.uni.feature.points.activity.MyPointsActivity;
import com.vallenix.android.uni.feature.points.dialog.PointsMoreMenuDialog;
import com.vallenix.android.uni.ui.answer.ScanOptionButton;
import com.vallenix.android.webview.BrowserActivity;
import com.vallenix.truman.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppServer;
import unnamed.AccountManager;
import unnamed.GsonHolder;
import unnamed.MaterialManager;

/**
 * The member lectures, secret papers and points, each opened from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    private AppServer server;
    /**
     * The intent the login screen started after sign-in; only the mijuan test builds an activity
     * from it.
     */
    private Intent home;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.signIn(login, "13800000001", "pass1234");
        // The login screen finishes itself once signed in. Waiting for that first ensures its next
        // started intent has been recorded before it is read.
        waitFor(login::isFinishing);
        home = shadowOf(login).getNextStartedActivity();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /**
     * setup runs the activity through its creation and resume, so the views are ready to be
     * clicked and queried as soon as it returns.
     */
    private static ProfileActivity openProfile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    /**
     * Looks up a dialog fragment by its class name used as its tag. It returns null when none is
     * shown, which lets waitFor poll for the dialog's arrival and removal.
     */
    private static DialogFragment dialog(FragmentActivity activity, Class<?> cls) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    @Test
    public void memberLectures_nonMemberIsSentToTheCenterAndForbidden_memberPlaysAndDownloads() throws Exception {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.profile_member_lecture).performClick();
        MemberLectureActivity lectures = (MemberLectureActivity) startNext(profile);
        RecyclerView catalogue = lectures.findViewById(R.id.recycler_view);
        // The header, then each category's label and its sets.
        waitFor(() -> catalogue.getAdapter().getItemCount() == 5);
        // The first row of the catalogue is the header that holds the member-info button.
        View header = row(catalogue, 0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.vip_info_btn).getVisibility());
        // 了解会员: the member centre answers "not a member", and buying answers unpaid.
        header.findViewById(R.id.vip_info_btn).performClick();
        // The centre is built from the intent the lectures screen started, and kept as a
        // controller so that it can later be paused and resumed to reload the user's membership.
        ActivityController<? extends Activity> center = Robolectric.buildActivity(MemberCenterActivity.class,
                shadowOf(lectures).getNextStartedActivity()).setup();
        // The price and status line is looked for in the joined text of the whole window.
        waitFor(() -> AppTestSupport.texts(center.get().getWindow().getDecorView()).contains("行测会员 ￥198 未开通"));
        // Tapping the window's button opens payment; only the class of the next screen is checked.
        AppTestSupport.find(center.get().getWindow().getDecorView(), Button.class).performClick();
        assertTrue(startNext(center.get()) instanceof PayActivity);
        // Row 1 is the first category's label, and row 2 is a set under it, which opens that set's
        // episodes.
        assertEquals("最近更新", ((TextView) row(catalogue, 1).findViewById(R.id.title)).getText().toString());
        row(catalogue, 2).performClick();

        // The intent is kept so that the same set can be opened again later for the member case.
        Intent open = shadowOf(lectures).getNextStartedActivity();
        MemberEpisodeListActivity episodes = Robolectric.buildActivity(MemberEpisodeListActivity.class, open).setup().get();
        ListView list = episodes.findViewById(R.id.list_view);
        // Four rows: a count header, then the three episodes the header counts.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("课程列表（3堂）", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.episode_count)).getText().toString());
        // Neither the handout nor the episode opens to a non-member: each tap shows the forbid dialog.
        list.getAdapter().getView(1, null, list).findViewById(R.id.material_container).performClick();
        waitFor(() -> dialog(episodes, EpisodeForbidDialog.class) != null);
        // The tap stored no handout: the material is still not downloaded.
        assertFalse(MaterialManager.getInstance().isDownloaded(1001, "m1001", "gwy"));
        // The dialog is dismissed and its removal awaited, so that the next wait cannot pass on
        // the old dialog.
        dialog(episodes, EpisodeForbidDialog.class).dismiss();
        waitFor(() -> dialog(episodes, EpisodeForbidDialog.class) == null);
        // Position 1 is the first episode, since the count header takes position 0.
        list.performItemClick(null, 1, 1);
        waitFor(() -> dialog(episodes, EpisodeForbidDialog.class) != null);
        assertEquals("开通行测会员即可观看本课", ((TextView) dialog(episodes, EpisodeForbidDialog.class)
                .getDialog().findViewById(android.R.id.message)).getText().toString());
        // No player was started for a non-member.
        assertNull(shadowOf(episodes).getNextStartedActivity());

        // A member (set by this test) is told so by the centre, plays the episode and downloads its handout.
        server.setMember(AccountManager.getInstance().getUserId(), 1, 1);
        MemberEpisodeListActivity member = Robolectric.buildActivity(MemberEpisodeListActivity.class, open).setup().get();
        ListView memberList = member.findViewById(R.id.list_view);
        waitFor(() -> memberList.getAdapter().getCount() == 4);
        // Pausing and resuming the centre makes it query the membership again.
        center.pause().resume();
        waitFor(() -> AppTestSupport.texts(center.get().getWindow().getDecorView()).contains("行测会员 ￥198 已开通"));
        memberList.performItemClick(null, 1, 1);
        // Only the class name is compared, because the started intent is never built into a
        // player.
        assertEquals(EpisodePlayerActivity.class.getName(),
                shadowOf(member).getNextStartedActivity().getComponent().getClassName());
        memberList.getAdapter().getView(1, null, memberList).findViewById(R.id.material_container).performClick();
        // The row is built again through getView to see the new label after the download;
        // contentEquals compares the CharSequence without first converting it.
        waitFor(() -> "查看讲义".contentEquals(((TextView) memberList.getAdapter().getView(1, null, memberList)
                .findViewById(R.id.episode_material_desc)).getText()));

        // A live episode (play status 1) tells its watch progress too.
        MemberEpisodeItemView live = new MemberEpisodeItemView(member);
        // The item view is bound directly from JSON, with no server involved, to test a case the
        // set's data does not contain.
        live.bind(GsonHolder.fromJson("{\"episodeDetail\":{\"id\":1004,\"title\":\"判断推理一\",\"playStatus\":1},"
                + "\"qualified\":true}", MemberEpisode.class), "gwy", () -> true);
        assertEquals("未观看", ((TextView) live.findViewById(R.id.watch_progress)).getText().toString());
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling makes the RecyclerView bind the row, but its holder only exists after the next
        // layout pass, hence the wait.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void mijuan_answerOnlyOncePaid_payingAnswersUnpaid_thenAnswerAndReport() throws Exception {
        // Built from the login's intent, so the tabs come up as they do after signing in.
        HomeActivity tabs = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        AppTestSupport.tapMenu(tabs, "密卷");
        ActivityController<MijuanDetailActivity> controller = Robolectric.buildActivity(MijuanDetailActivity.class,
                shadowOf((Activity) tabs).getNextStartedActivity()).setup();
        MijuanDetailActivity detail = controller.get();
        TextView answer = detail.findViewById(R.id.mijuan_answer_btn);
        // The buy button turns visible once the paper's data has loaded, and the asserts below
        // rely on that.
        waitFor(() -> detail.findViewById(R.id.mijuan_buy_btn).getVisibility() == View.VISIBLE);
        assertEquals("2026国考行测密卷", ((TextView) detail.findViewById(R.id.mijuan_detail_title)).getText().toString());
        assertEquals("已有120人购买", ((TextView) detail.findViewById(R.id.mijuan_buy_num)).getText().toString());
        assertEquals("开始答题", answer.getText().toString());
        // Before payment, answering is offered but disabled.
        assertFalse(answer.isEnabled());

        // The payment stand-in answers unpaid: back on the page, answering stays closed.
        detail.findViewById(R.id.mijuan_buy_btn).performClick();
        Activity pay = startNext(detail);
        assertTrue(pay instanceof PayActivity);
        // The payment screen's whole text is the class line and the pay label, each ending in a
        // newline; 501 is the same id the server is later told was paid.
        assertEquals("班级 501\n支付\n", AppTestSupport.texts(pay.findViewById(android.R.id.content)));
        // Resuming reloads the paper. The loading dialog going away marks the end of the reload,
        // so answering is not checked too early.
        controller.pause().resume();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag(
                MijuanDetailActivity.LoadingDataDialog.class.getName()) == null);
        assertFalse(answer.isEnabled());

        // Only the server changes here; the next resume picks the change up.
        server.setMijuanPaid(AccountManager.getInstance().getUserId(), 501);
        controller.pause().resume();
        waitFor(answer::isEnabled);
        assertEquals(View.GONE, detail.findViewById(R.id.mijuan_buy_btn).getVisibility());
        answer.performClick();
        MijuanAnswerActivity sheet = (MijuanAnswerActivity) startNext(detail);
        ViewGroup rows = sheet.findViewById(R.id.container_items);
        // The sheet shows five question rows once loaded.
        waitFor(() -> rows.getChildCount() == 5);
        ViewGroup options = rows.getChildAt(0).findViewById(R.id.container_answers);
        ((ScanOptionButton) ((ViewGroup) options.getChildAt(0)).getChildAt(0)).performClick();
        sheet.findViewById(R.id.btn_submit).performClick();
        sheet.findViewById(R.id.btn_submit).performClick();
        waitFor(sheet::isFinishing);

        // The report carries the paper's average and rank among those handed in (only this one).
        MijuanReportActivity report = (MijuanReportActivity) startNext(sheet);
        // Both the report data and its fragment must exist before the scores are read.
        waitFor(() -> report.getReport() != null && report.getSupportFragmentManager().findFragmentById(R.id.report_container) != null);
        assertTrue(report.getReport().getScore() > 0);
        // The 0.001 delta is there because the scores are floating-point values.
        assertEquals(report.getReport().getScore(), report.getReport().getPaperAverageScore(), 0.001);
        assertEquals(0, report.getReport().getPaperScoreRank(), 0.001);

        // Handed in: the page now opens the report.
        controller.pause().resume();
        // Once the paper is handed in, the same button is relabelled to open the report.
        waitFor(() -> "查看报告".contentEquals(answer.getText()));
    }

    @Test
    public void points_pageFromTheWebHost_andItsMenu() throws Exception {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.profile_points).performClick();
        MyPointsActivity points = (MyPointsActivity) startNext(profile);

        // The shadow returns the URL last given to the web view to load; the view itself does not
        // fetch it.
        String url = shadowOf((WebView) points.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The URL is the server's host plus the signed-in user's id. The balance of 11 expected
        // below is 31 earned minus 20 spent.
        assertEquals("http://" + server.getHost() + "/points?userId=" + AccountManager.getInstance().getUserId(), url);
        // The server's page of the user's points: 31 earned, 20 spent.
        assertTrue(page(url).contains("<p>粉币余额：11</p><p>累计获得：31　已使用：20</p>"));

        points.findViewById(R.id.title_bar_right_icon).performClick();
        waitFor(() -> dialog(points, PointsMoreMenuDialog.class) != null);
        DialogFragment menu = dialog(points, PointsMoreMenuDialog.class);
        // The detail page opens in the in-app browser, and the menu closes.
        menu.getDialog().findViewById(R.id.detail_container).performClick();
        // The menu must be gone before the browser is taken as the next screen.
        waitFor(() -> dialog(points, PointsMoreMenuDialog.class) == null);
        BrowserActivity browser = (BrowserActivity) startNext(points);
        // The detail page is fetched directly, as the web view would load it, and its rows are
        // checked.
        String detail = page(shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(detail, detail.contains("<tr><td>2026-12-01</td><td>每日签到</td><td>+5</td></tr><tr><td>2026-11-25</td><td>兑换商品</td><td>-20</td></tr>"));

        // The menu is opened again, since choosing the detail page closed it.
        points.findViewById(R.id.title_bar_right_icon).performClick();
        waitFor(() -> dialog(points, PointsMoreMenuDialog.class) != null);
        dialog(points, PointsMoreMenuDialog.class).getDialog().findViewById(R.id.faq_container).performClick();
        browser = (BrowserActivity) startNext(points);
        String faq = page(shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(faq, faq.contains("<li>分享报告：+10粉币（每天最多1次）</li>") && faq.contains("<li>兑换商品：-20粉币</li>"));
    }

    /** The page at the url, as the web view would load it. */
    private static String page(String url) throws Exception {
        // Each call uses a new client. Try-with-resources closes the response after the body is
        // read, and any status other than 200 fails the test before the body is used.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(
                new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }
}
