/*
 * Robolectric tests of the mock exams against a fresh test server: the report history and its
 * label menu, enrolment in a position by code or by cascading levels, sitting a timed exam, the
 * daily mini exam, and a PK duel. Screens are started through AppTestSupport.Screens, and tearDown
 * closes them before stopping the server. The server's clock is moved with jamData().shiftClock,
 * so that within one test an exam can end and its report come out, while advance lets the app's
 * own timers run for the countdown and for page changes. Helpers find sign-up rows by subject
 * text, pick options on question pages, and read dialogs by their fragment tag.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static com.vallenix.android.it.AppTestSupport.find;
import static com.vallenix.android.it.AppTestSupport.tapMenu;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallenix.truman.activity.HomeActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsHomeActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsListActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsPositionSelectActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsQuestionActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsReportActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsSolutionActivity;
import com.vallenix.android.module.pk.ui.PkScoreBar;
import com.vallenix.android.uni.feature.miniMkds.ui.MiniMkdsExplainationDialog;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPosition;
import com.vallenix.android.uni.feature.mkds.view.MkdsListItemView;
import com.vallenix.android.uni.feature.mkds.view.MkdsPositionSpinner;
import com.vallenix.android.uni.feature.pk.question.PkQuestionActivity;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;
import com.vallenix.android.uni.ui.question.OptionPanel;
import com.vallenix.android.uni.ui.question.QuestionPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import unnamed.ApiUrls;
import unnamed.CourseManager;
import unnamed.RxApi;
import unnamed.MkdsQuestionNavigator;

/** Mock exams: the history and trend, the sign-up with a position, sitting one, its reports. */
@RunWith(RobolectricTestRunner.class)
public class MkdsTest {
    /**
     * Started before and stopped after each test, so enrolments, hand-ins and shifted clocks never
     * leak into another test.
     */
    private AppServer server;
    /** The screens of a test, ended after it so that none hears the next test's broadcasts. */
    private final AppTestSupport.Screens screens = new AppTestSupport.Screens();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Screens are closed first, while the server is still up.
        screens.closeAll();
        AppTestSupport.stopServer(server);
    }

    // ---- helpers

    /** Signs in as 13800000001 (course 行测), who sat past mock exams and is enrolled in the running one. */
    private Activity signedIn() {
        // Sign-in counts as done only when course 1 has become the current course, so the later
        // screens see that course.
        return screens.signIn("13800000001", "pass1234", () -> CourseManager.getInstance().getCurrentCourseId() == 1);
    }

    /** Signs in as 13800000001 and opens home at its question bank tab, as the start does. */
    private HomeActivity openHome() throws ClassNotFoundException {
        return screens.openHome("13800000001", "pass1234");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the Dialog of the fragment tagged with the class name, or null when no such fragment
     * exists, so waitFor can poll for its arrival and removal. The cast to FragmentActivity fails
     * for a plain activity.
     */
    private static Dialog dialog(Activity activity, Class<? extends DialogFragment> type) {
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(type.getName());
        return fragment == null ? null : fragment.getDialog();
    }

    /** The row of the sign-up list whose subject is given (made by its adapter, as a scroll would). */
    private static MkdsListItemView row(Activity list, String subject) {
        ListView listView = list.findViewById(R.id.mkds_list);
        // The adapter is checked for null on every pass, so a call made before the data arrives
        // returns null instead of throwing, which lets waitFor poll this method.
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            View child = listView.getAdapter().getView(i, null, listView);
            // Matches on the row's joined text beginning with the subject and a newline. The
            // newline keeps a subject from matching a longer one that merely starts with it.
            if (texts(child).startsWith(subject + "\n")) {
                return (MkdsListItemView) child;
            }
        }
        return null;
    }

    /** Opens the sign-up list as the history's banner does and waits for its rows. */
    private Activity openSignUp(Activity from) throws Exception {
        // The navigator starts the list from the given screen, with a source tag.
        MkdsQuestionNavigator.openSignUp(from, "from.test");
        Activity list = screens.startNext(from);
        // The fourth season's row is the sign for the whole list having loaded.
        waitFor(() -> row(list, "2026国考行测模考（第四季）") != null);
        return list;
    }

    @Test
    public void history_graphsTheReportsOfALabel_theMenuSwitchesLabel_andReloadsOnSubmit() throws Exception {
        HomeActivity home = openHome();
        // The home menu's 模考大赛 opens the history, the user having reports.
        tapMenu(home, "模考大赛");
        // peek leaves the intent in place so that startNext can still take it.
        waitFor(() -> shadowOf((Activity) home).peekNextStartedActivity() != null);
        MkdsHomeActivity history = (MkdsHomeActivity) screens.startNext(home);
        waitFor(() -> history.findViewById(R.id.mkds_home_main_wrapper).getVisibility() == View.VISIBLE);

        // Labels in reverse order of appearance: 省考 first; its latest report is the second part of the joint exam.
        assertEquals("省考", text(history, R.id.mkds_history_label));
        assertEquals("2026省考联考·申论", text(history, R.id.mkds_home_report_title));
        // The history shows the latest report of the label chosen, here with its score, the count
        // of sitters and the share the user beat.
        assertEquals("3分", text(history, R.id.mkds_home_report_score));
        assertEquals("共3人参加", text(history, R.id.mkds_home_report_attend));
        assertEquals("0%", text(history, R.id.mkds_home_report_defeat));
        // It is a part of a joint exam whose report is out: the entry to the total report shows.
        waitFor(() -> history.findViewById(R.id.enter_final_report).getVisibility() == View.VISIBLE);
        // The running exam's banner.
        assertEquals(View.VISIBLE, history.findViewById(R.id.mkds_banner).getVisibility());
        // The total report of the joint exam: 4 in 行测 and 3 in 申论.
        history.findViewById(R.id.enter_final_report).performClick();
        MkdsReportActivity total = (MkdsReportActivity) screens.startNext(history);
        waitFor(() -> total.findViewById(R.id.mkds_header_score) != null
                && !text(total, R.id.mkds_header_score).isEmpty());
        // The total is the two parts added: 4 plus 3 gives 7.
        assertEquals("7分", text(total, R.id.mkds_header_score));
        assertTrue(texts(total.findViewById(R.id.report_bar)).contains("行测申论总体情况"));

        // The label menu: 国考's latest report is the second season (5 of 5, better than 2 of 3).
        history.findViewById(R.id.mkds_label_container).performClick();
        waitFor(() -> dialog(history, MkdsHomeActivity.MenuFragment.class) != null);
        ViewGroup menu = dialog(history, MkdsHomeActivity.MenuFragment.class).findViewById(R.id.mkds_home_menu_container);
        // Two labels are offered, and child 1 is the 国考 label.
        assertEquals(2, menu.getChildCount());
        menu.getChildAt(1).performClick();
        waitFor(() -> text(history, R.id.mkds_history_label).equals("国考"));
        assertEquals("2026国考行测模考（第二季）", text(history, R.id.mkds_home_report_title));
        assertEquals("5分", text(history, R.id.mkds_home_report_score));
        // Beating 2 of 3 sitters is 2/3, which shows as 66.67% when rounded to two places.
        assertEquals("66.67%", text(history, R.id.mkds_home_report_defeat));

        // A hand-in elsewhere reloads the history, keeping the label chosen.
        LocalBroadcastManager.getInstance(history).sendBroadcast(new Intent("mkds.action.submit"));
        // The wait passes only once the history has reloaded and the chosen label has survived the
        // reload.
        waitFor(() -> history.findViewById(R.id.mkds_home_main_wrapper).getVisibility() == View.VISIBLE
                && text(history, R.id.mkds_history_label).equals("国考"));

        // The banner leads to the sign-up list.
        history.findViewById(R.id.mkds_banner).performClick();
        // Only the started component is checked; the list screen is not built here.
        assertEquals(MkdsListActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enrolment_byPositionCode_andByCascade_returnsTheEnrolment() throws Exception {
        Activity list = openSignUp(signedIn());
        MkdsListItemView byCode = row(list, "2026国考行测模考（第四季）");
        // Not yet enrolled, so the button offers to sign up.
        assertEquals("报名", byCode.getBtnSubmit().getText().toString());

        // Mode 2: the 13-character code of a position.
        byCode.getBtnSubmit().performClick();
        // The select screen opens with a loading dialog, and its removal means the exam's mode is
        // known.
        MkdsPositionSelectActivity select = (MkdsPositionSelectActivity) screens.startNext(list);
        waitFor(() -> dialog(select, MkdsPositionSelectActivity.LoadingDataDialog.class) == null);
        assertEquals("输入职位代码", text(select, R.id.position_type));
        EditText code = select.findViewById(R.id.position_code_input);
        // A 12-character code, one short of the 13 a position code needs, is rejected at once when
        // finish is tapped, with no wait.
        code.setText("300013000100");
        select.findViewById(R.id.btn_finish).performClick();
        assertEquals("未找到该职位，请检查职位代码", text(select, R.id.position_search_result));
        // With 13 characters the search runs, and its result is awaited.
        code.setText("3000130001001");
        waitFor(() -> text(select, R.id.position_search_result).equals("已找到职位：一级行政执法员（一）"));
        select.findViewById(R.id.btn_finish).performClick();
        waitFor(select::isFinishing);
        // The screen returns the enrolment through its result intent: the status, the numeric
        // position id, the code and the name.
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(1, result.getIntExtra("enroll_result", 0));
        assertEquals(1101L, result.getLongExtra("position_id", 0));
        assertEquals("3000130001001", result.getStringExtra("position_id_str"));
        assertEquals("一级行政执法员（一）", result.getStringExtra("position_name"));

        // Mode 3: a level at a time; a level with more below opens the next (the server's hashMore).
        shadowOf(list).clearNextStartedActivities();
        row(list, "2026省考行测模考").getBtnSubmit().performClick();
        MkdsPositionSelectActivity cascade = (MkdsPositionSelectActivity) screens.startNext(list);
        ViewGroup levels = cascade.findViewById(R.id.position_select_container);
        // The cascade starts with a single level, and each choice that has more below it adds the
        // next spinner.
        waitFor(() -> levels.getChildCount() == 1);
        choose((MkdsPositionSpinner) levels.getChildAt(0), "北京市");
        waitFor(() -> levels.getChildCount() == 2);
        // Finish stays disabled while a lower level is still to be chosen.
        assertFalse(cascade.findViewById(R.id.btn_finish).isEnabled());
        choose((MkdsPositionSpinner) levels.getChildAt(1), "国家税务总局北京市税务局");
        waitFor(() -> levels.getChildCount() == 3);
        choose((MkdsPositionSpinner) levels.getChildAt(2), "一级行政执法员（二）");
        waitFor(() -> cascade.findViewById(R.id.btn_finish).isEnabled());
        cascade.findViewById(R.id.btn_finish).performClick();
        waitFor(cascade::isFinishing);
        // The chosen path comes back as a parcel of metas, one per level. The Gson dump is the
        // assertion's message, so a wrong size shows the whole path.
        JamEnrollPosition chosen = shadowOf(cascade).getResultIntent().getParcelableExtra("position_meta");
        assertEquals(new com.google.gson.Gson().toJson(chosen), 3, chosen.getMetas().size());
        // The last level, index 2, holds the position that was chosen.
        assertEquals(1102L, chosen.getMetas().get(2).getPositionId());

        // Back on the list both exams are enrolled with their positions.
        shadowOf(list).clearNextStartedActivities();
        // Resuming the list makes it reload its rows, which now show the enrolments.
        screens.controller(list).pause().resume();
        waitFor(() -> row(list, "2026省考行测模考") != null
                && "修改职位".equals(row(list, "2026省考行测模考").getBtnSubmit().getText().toString()));
        assertTrue(texts(row(list, "2026国考行测模考（第四季）")).contains("报考职位：一级行政执法员（一）"));
        assertTrue(texts(row(list, "2026省考行测模考")).contains("报考职位：一级行政执法员（二）"));
    }

    @Test
    public void enrolment_anExamThatHasStartedOrDoesNotExist_saysWhy() throws Exception {
        Activity home = signedIn();
        // Jam 4 has already started and jam 999 does not exist, so each gives its own refusal.
        for (int jamId : new int[]{4, 999}) {
            // The extras are the ones the list would pass: the jam, an enrol status, mode 2 and a
            // type.
            Intent intent = new Intent(home, MkdsPositionSelectActivity.class)
                    .putExtra("mkds.jam.id", jamId).putExtra("mkds.enroll.status", 10)
                    .putExtra("mkds.enroll.mode", 2).putExtra("type", 1);
            MkdsPositionSelectActivity select = (MkdsPositionSelectActivity) screens.start(intent);
            // Skipping the position enrols without one.
            select.findViewById(R.id.skip).performClick();
            String expected = jamId == 4 ? "报名已截止" : "考试不存在";
            // The refusal arrives as a toast once the server has answered.
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
            // On a refusal the screen stays open.
            assertFalse(select.isFinishing());
        }
    }

    /** Enters the running third season from the sign-up list and waits for its first page. */
    private MkdsQuestionActivity enterRunningExam(Activity list) throws Exception {
        // Clearing the started intents makes startNext return the exam and not a screen opened
        // earlier.
        shadowOf(list).clearNextStartedActivities();
        MkdsListItemView row = row(list, "2026国考行测模考（第三季）");
        // The running third season offers entry to the exam.
        assertEquals("进入考试", row.getBtnSubmit().getText().toString());
        row.getBtnSubmit().performClick();
        MkdsQuestionActivity exam = (MkdsQuestionActivity) screens.startNext(list);
        // The pager's adapter is set only once the questions have loaded.
        waitFor(() -> ((ViewPager) exam.findViewById(R.id.view_pager)).getAdapter() != null);
        return exam;
    }

    /**
     * Finds the page that holds the question through the adapter and moves the pager there.
     * advance(100) gives the pager time to create the page's fragment, and the option is then the
     * child index in that page's OptionPanel.
     */
    private static void choose(MkdsQuestionActivity exam, int questionIndex, int option) {
        ViewPager pager = exam.findViewById(R.id.view_pager);
        QuestionPagerAdapter adapter = (QuestionPagerAdapter) pager.getAdapter();
        int page = adapter.getPageOfQuestion(questionIndex);
        pager.setCurrentItem(page);
        advance(100);
        find(adapter.getFragment(pager, page).getView(), OptionPanel.class).getChildAt(option).performClick();
    }

    @Test
    public void sitting_countsDownTheServersTime_reportComesOutAfterTheExam_withRankAndSolutions() throws Exception {
        Activity list = openSignUp(signedIn());
        MkdsQuestionActivity exam = enterRunningExam(list);
        // 90 minutes are left by the server's clock.
        String time = text(exam, R.id.question_bar_time);
        // The server's clock starts on a whole minute, so up to a minute has gone already.
        assertTrue(time, time.matches("1:2[89]:\\d\\d|1:30:00"));

        // 言语 Q1 right, Q2 wrong, three left open: the hand-in asks first.
        choose(exam, 0, 0);
        choose(exam, 1, 1);
        ViewPager pager = exam.findViewById(R.id.view_pager);
        // The commit button is on the pager's last page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        advance(100);
        ((QuestionPagerAdapter) pager.getAdapter()).getFragment(pager, pager.getAdapter().getCount() - 1).getView()
                .findViewById(R.id.btn_commit).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Five questions minus the two answered leaves 3 unanswered, the number the confirmation
        // asks about.
        assertEquals("还有3题未作答，确定交卷吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(exam::isFinishing);
        assertEquals("交卷成功，考试结束后可查看报告", ShadowToast.getTextOfLatestToast());

        // Once the exam is over (by the server's clock) the history shows the result is being counted.
        server.jamData().shiftClock(91 * 60_000L);
        // Opens the history from the list, as the exam's report entry does.
        MkdsQuestionNavigator.openJamReports(list);
        MkdsHomeActivity history = (MkdsHomeActivity) screens.startNext(list);
        waitFor(() -> history.findViewById(R.id.mkds_home_main_wrapper).getVisibility() == View.VISIBLE);
        history.findViewById(R.id.mkds_label_container).performClick();
        waitFor(() -> dialog(history, MkdsHomeActivity.MenuFragment.class) != null);
        ((ViewGroup) dialog(history, MkdsHomeActivity.MenuFragment.class).findViewById(R.id.mkds_home_menu_container))
                .getChildAt(1).performClick();
        // While the result is being counted, a tip area shows in place of the report area.
        waitFor(() -> history.findViewById(R.id.mkds_home_tip_area).getVisibility() == View.VISIBLE);
        assertEquals("2026国考行测模考（第三季）", text(history, R.id.mkds_home_tip_title));
        assertEquals(View.GONE, history.findViewById(R.id.mkds_home_report_area).getVisibility());

        // An hour later the report is out: 1 of 5 right, the lowest of three sitters.
        server.jamData().shiftClock(60 * 60_000L);
        screens.controller(list).pause().resume();
        waitFor(() -> "查看报告".equals(row(list, "2026国考行测模考（第三季）").getBtnSubmit().getText().toString()));
        shadowOf(list).clearNextStartedActivities();
        row(list, "2026国考行测模考（第三季）").getBtnSubmit().performClick();
        MkdsReportActivity report = (MkdsReportActivity) screens.startNext(list);
        waitFor(() -> report.findViewById(R.id.mkds_header_score) != null);
        String header = texts(report.findViewById(R.id.report_content));
        // An average of 2.67 is 8/3 rounded: with the user's 1 and the top score of 5, the third
        // sitter scored 2.
        assertTrue(header, header.contains("共3人参加，平均分2.67，最高分5"));
        assertTrue(header, header.contains("1分\n目前击败了0%的考生"));
        // 1 right plus 1 wrong plus 3 unanswered accounts for all five questions.
        assertTrue(header, header.contains("答对1题，答错1题，未答3题"));

        // All solutions: the sitting's questions with the answers given.
        report.findViewById(R.id.btn_solution_all).performClick();
        MkdsSolutionActivity solutions = (MkdsSolutionActivity) screens.startNext(report);
        waitFor(() -> ((ViewPager) solutions.findViewById(R.id.view_pager)).getAdapter() != null);
        // The solutions open at the first of the five questions.
        assertEquals("1/5", text(solutions, R.id.question_bar_page));
    }

    @Test
    public void sitting_whenTheTimeIsUp_handsTheAnswersIn() throws Exception {
        Activity list = openSignUp(signedIn());
        MkdsQuestionActivity exam = enterRunningExam(list);
        choose(exam, 0, 0);
        // Letting 90 minutes of app time pass runs the countdown out, and the exam hands itself
        // in.
        advance(90 * 60_000L);
        waitFor(exam::isFinishing);
        // The server's list of running jams is read directly; the first entry's status must be 21
        // after the automatic hand-in.
        JsonObject running = RxApi.get(ApiUrls.build("/jams/running"), null, JsonObject.class);
        assertEquals(21, running.getAsJsonArray("running").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void miniMock_reportIsOutAtOnce_withTheOrderOfHandIn_explanation_andAnInAppShare() throws Exception {
        Activity list = openSignUp(signedIn());
        shadowOf(list).clearNextStartedActivities();
        // The daily mini exam is entered from its own row in the same list.
        row(list, "每日小模考").getBtnSubmit().performClick();
        MkdsQuestionActivity exam = (MkdsQuestionActivity) screens.startNext(list);
        ViewPager pager = exam.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        choose(exam, 0, 0);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        advance(100);
        ((QuestionPagerAdapter) pager.getAdapter()).getFragment(pager, pager.getAdapter().getCount() - 1).getView()
                .findViewById(R.id.btn_commit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The hand-in is confirmed and the exam awaited to finish; the report opens straight away.
        waitFor(exam::isFinishing);

        // Three sat it before: 1 of 5 right beats none of them; the best got 5 right, on average 3.
        MkdsReportActivity report = (MkdsReportActivity) screens.startNext(exam);
        waitFor(() -> report.findViewById(R.id.finish_tip) != null);
        assertEquals("已完成【每日小模考】", text(report, android.support.v4.R.id.title));
        // This sitter finishes 4th, after the three earlier ones, which also makes 4 sitters in
        // all.
        assertEquals("你是第  4  位完成考试的", text(report, R.id.finish_tip));
        assertEquals("已击败 0% 的考生", text(report, R.id.defeat_number));
        assertTrue(text(report, R.id.join_status).startsWith("共4人参加模考（截止至"));
        assertEquals("5题", text(report, R.id.max_answer_right_number));
        assertEquals("3题", text(report, R.id.averge_answer_right_number));
        // The answers' card (最多答对, 平均, exam status) stands below the state card, on the screen.
        View state = report.findViewById(R.id.state_container);
        View answers = report.findViewById(R.id.answer_number_container);
        // Positions can only be compared after layout, which the non-zero height shows has
        // happened.
        waitFor(() -> answers.getHeight() > 0);
        // The answers card starts at or below the bottom of the state card and shares its left
        // edge.
        assertTrue(answers.getTop() >= state.getBottom());
        assertEquals(state.getLeft(), answers.getLeft());

        report.findViewById(R.id.explaination).performClick();
        waitFor(() -> dialog(report, MiniMkdsExplainationDialog.class) != null);
        dialog(report, MiniMkdsExplainationDialog.class).findViewById(R.id.known_btn).performClick();
        // The known button closes the explanation dialog.
        waitFor(() -> dialog(report, MiniMkdsExplainationDialog.class) == null);

        // Share type 5 (inside the app) registers the share of the sheet and exercise.
        report.findViewById(R.id.report_bar).findViewById(R.id.title_bar_right_text).performClick();
        waitFor(() -> dialog(report, BaseExerciseReportFragment.ReportShareFragment.class) != null);
        ((android.app.AlertDialog) dialog(report, BaseExerciseReportFragment.ReportShareFragment.class))
                .getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> "已分享到站内".equals(ShadowToast.getTextOfLatestToast()));
        // The first share recorded by the server is an array, and its third element is read as the
        // JSON that was sent.
        JsonObject share = (JsonObject) server.jamData().shares().get(0)[2];
        assertEquals(2, share.get("type").getAsInt());
        assertEquals(1, share.get("sheetId").getAsInt());
        assertEquals("查看报告详情", share.get("jumpText").getAsString());
        // The native URL carries course 1 and jam 20, so the report can be reopened from the
        // share.
        assertEquals("/xingce/report/jam?courseId=1&jamId=20&from=0", share.get("nativeUrl").getAsString());
    }

    @Test
    public void pk_eachAnswerIsScoredByTheServer_theBarSplitsTheScores_andTheLastAnswerEndsTheDuel() throws Exception {
        HomeActivity home = openHome();
        tapMenu(home, "PK场");
        // Waiting on peek leaves the PK screen's intent in place for startNext.
        waitFor(() -> shadowOf((Activity) home).peekNextStartedActivity() != null);
        PkQuestionActivity pk = (PkQuestionActivity) screens.startNext(home);
        assertEquals("小刚", text(pk, R.id.pk_question_info_right_name));
        ViewPager pager = pk.findViewById(R.id.pk_question_viewpager);

        // A single choice is sent when tapped; right, it earns 10 and a point a second under 10 s.
        optionPanel(pk, 0).getChildAt(0).performClick();
        // The pattern accepts 10 to 20, that is, 10 for a right answer plus 0 to 10 for speed.
        waitFor(() -> text(pk, R.id.pk_question_info_left_score).matches("1\\d|20"));
        int first = Integer.parseInt(text(pk, R.id.pk_question_info_left_score));
        // The increment shown equals the whole first score, since the duel started at 0.
        assertEquals("+" + first, text(pk, R.id.pk_question_score_incr_text));
        // A second of app time moves the pager on to the second question.
        advance(1000);
        assertEquals(1, pager.getCurrentItem());
        // A multiple choice is sent with its button; the opponent got this one right.
        OptionPanel multiple = optionPanel(pk, 1);
        // Options 0, 1 and 3 are the multiple-choice answer.
        for (int option : new int[]{0, 1, 3}) {
            multiple.getChildAt(option).performClick();
        }
        ((View) multiple.getParent().getParent()).findViewById(R.id.pk_question_next).performClick();
        waitFor(() -> "14".equals(text(pk, R.id.pk_question_info_right_score)));
        int mine = Integer.parseInt(text(pk, R.id.pk_question_info_left_score));
        // This answer is scored as right too, so the score rises by at least 10.
        assertTrue(mine >= first + 10);
        PkScoreBar bar = pk.findViewById(R.id.pk_question_score_rate_bar);
        // The bar gives the left side its share of both scores; for example, 30 against 14 gives
        // 30/44, about 0.682.
        assertEquals((float) mine / (mine + 14), bar.getLeftRate(), 0.001);

        // The last answer, wrong, earns nothing and ends the duel.
        advance(1000);
        optionPanel(pk, 2).getChildAt(1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("+0", text(pk, R.id.pk_question_score_incr_text));
        // The result dialog states both final scores, the user's first.
        assertEquals("比分 " + mine + " : 14", ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(pk::isFinishing);
    }

    /** The option panel of a PK page, once its question has arrived. */
    private static OptionPanel optionPanel(PkQuestionActivity pk, int position) {
        ViewPager pager = pk.findViewById(R.id.pk_question_viewpager);
        // The pager moves only when needed, and 100 ms lets the new page's fragment be created.
        if (pager.getCurrentItem() != position) {
            pager.setCurrentItem(position);
            advance(100);
        }
        // A one-slot array, because the lambda cannot assign a local variable.
        OptionPanel[] panel = new OptionPanel[1];
        waitFor(() -> {
            for (android.support.v4.app.Fragment fragment : pk.getSupportFragmentManager().getFragments()) {
                if (fragment.getView() != null && fragment.getArguments() != null
                        && fragment.getArguments().getInt("arrayIndex", -1) == position) {
                    panel[0] = find(fragment.getView(), OptionPanel.class);
                }
            }
            return panel[0] != null;
        });
        return panel[0];
    }

    /** Picks a position of a level's spinner as a tap would. */
    private static void choose(MkdsPositionSpinner spinner, String name) {
        // Picks the item by its label; setSelection fires the spinner's selection as a tap would,
        // and a name that is missing throws AssertionError.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no position " + name);
    }
}
