/*
 * Tests the screens that follow an exercise, run under Robolectric against a stub server that is
 * started before each test and stopped after it. Each test signs in and hands in exercises, either
 * by tapping through the exercise screen or through the handIn helper. It then opens a report, the
 * user report, a guide or a tip screen and checks the texts and answer states shown against
 * numbers worked out from the answers given. Activities come from the shared screens field, so a
 * test reaches each new screen through the one that started it.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static com.vallenix.android.it.AppTestSupport.handIn;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.uni.activity.addon.ErrorTipActivity;
import com.vallenix.android.uni.activity.guide.QuickExerciseGuideActivity;
import com.vallenix.android.uni.activity.guide.TemplatePracticeGuideActivity;
import com.vallenix.android.uni.activity.portal.UserReportActivity;
import com.vallenix.android.uni.activity.question.BaseSolutionActivity;
import com.vallenix.android.uni.activity.question.QuestionActivity;
import com.vallenix.android.uni.activity.question.ReportActivity;
import com.vallenix.android.uni.data.sikao.ProgressReport;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.fragment.dialog.PaperPdfTipDialog;
import com.vallenix.android.uni.fragment.dialog.ProgressReportDialogFragment;
import com.vallenix.android.uni.storage.table.PaperPdfBean;
import com.vallenix.android.uni.ui.question.AnswerItem;
import com.vallenix.android.uni.ui.question.OptionPanel;
import com.vallenix.android.uni.ui.question.QuestionPagerAdapter;
import com.vallenix.android.uni.ui.report.ProgressReportItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.AppServer;
import unnamed.ApiUrls;
import unnamed.CachePaths;
import unnamed.DatabaseHelper;
import unnamed.GsonHolder;
import unnamed.Navigator;
import unnamed.RxApi;

/**
 * The report side of the exercise: the report of a handed-in practice and paper counted from the answers,
 * the user report and the practice progress, the guides before an exercise and the tip screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseReportTest {
    /**
     * Set in setUp and handed to stopServer in tearDown, so every test works against a server of
     * its own.
     */
    private AppServer server;
    /** The screens of a test, ended after it so that none hears the next test's broadcasts. */
    private final AppTestSupport.Screens screens = new AppTestSupport.Screens();

    @Before
    public void setUp() throws Exception {
        // The totals asserted below, such as the number of users who handed in or the paper's
        // highest score, count only what the same test handed in.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        screens.closeAll();
        // Runs after closeAll, so the screens are ended while the server is still up.
        AppTestSupport.stopServer(server);
    }

    /** Opens the report the way the exercise screen does after handing in. */
    private ReportActivity openReport(Activity from, int exerciseId) throws Exception {
        // The route takes the exercise id in its query; from=0 is passed as the exercise screen
        // does, unlike the failure test, which leaves it out.
        unnamed.Router.getInstance().open(from, "/xingce/report/exercise?courseId=1&exerciseId=" + exerciseId + "&from=0");
        ReportActivity report = (ReportActivity) screens.startNext(from);
        // The report fragment is added to report_container after the activity starts, so callers
        // can read report views only once this wait has passed.
        waitFor(() -> report.getSupportFragmentManager().findFragmentById(R.id.report_container) != null);
        return report;
    }

    private static int state(ReportActivity report, int index) {
        // The state is read from the model, not from the view. In these tests 1 is right, -1
        // wrong, 0 not answered and 2 a multiple choice with only some right options.
        return ((AnswerItem.JudgeItemModel) report.getAnswerItem(index)).getState();
    }

    private static String text(View root, int id) {
        // Fails with a ClassCastException if the id is not a TextView and with a
        // NullPointerException if the root does not hold it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of an exercise page, shown first. */
    private static View page(QuestionActivity exercise, int position) {
        ViewPager pager = exercise.findViewById(R.id.view_pager);
        // Selecting the page first and letting the clock run lets the pager create the page's
        // fragment; without this getFragment may return a fragment with no view yet.
        pager.setCurrentItem(position);
        advance(100);
        return ((QuestionPagerAdapter) pager.getAdapter()).getFragment(pager, position).getView();
    }

    /** Taps options of a choice question's page. */
    private static void choose(QuestionActivity exercise, int position, int... options) {
        // Children of the panel are indexed by option, so 0 is A and 1 is B.
        ViewGroup panel = AppTestSupport.find(page(exercise, position), OptionPanel.class);
        for (int option : options) {
            panel.getChildAt(option).performClick();
        }
        // The clock is moved on after the taps; the report later checks only the text before 用时,
        // so the time spent is never asserted.
        advance(10_000);
    }

    @Test
    public void practiceReport_isCountedFromTheAnswersTyped() throws Exception {
        Activity login = screens.signIn("13800000001", "pass1234", 1001);
        // The creating screen finishes once the exercise is made and starts the exercise screen,
        // which is why the next screen is taken from it and not from login.
        Navigator.startExercise(login, 1, CreateExerciseApi.CreateExerciseForm.genKeypointForm(11));
        Activity creating = screens.startNext(login);
        waitFor(creating::isFinishing);
        QuestionActivity exercise = (QuestionActivity) screens.startNext(creating);
        waitFor(() -> ((ViewPager) exercise.findViewById(R.id.view_pager)).getAdapter() != null);
        // 逻辑填空: 1001 right (A), 1002 wrong (B), the multiple choice 1003 with two of its three right options
        choose(exercise, 0, 0);
        choose(exercise, 1, 1);
        // Options A and B on the multiple choice give the partly right state 2 asserted below.
        choose(exercise, 2, 0, 1);
        // Page 3 is the answer card after the three question pages; committing from it finishes
        // the exercise screen and opens the report.
        page(exercise, 3).findViewById(R.id.btn_commit).performClick();
        waitFor(exercise::isFinishing);

        ReportActivity report = (ReportActivity) screens.startNext(exercise);
        waitFor(() -> report.getSupportFragmentManager().findFragmentById(R.id.report_container) != null);
        View page = report.findViewById(R.id.report_container);
        ListView tree = page.findViewById(R.id.capacity_tree);
        // rows: the title, the answer-card header, the keypoint tree, the capacity footer
        HeaderViewListAdapter rows = (HeaderViewListAdapter) tree.getAdapter();
        assertEquals("逻辑填空专项练习", text(rows.getView(0, null, tree), R.id.text_title));
        assertEquals("3.0", text(rows.getView(1, null, tree), R.id.difficulty_value));
        assertEquals(1, state(report, 0));
        assertEquals(-1, state(report, 1));
        assertEquals(2, state(report, 2));
        String keypoint = texts(rows.getView(2, null, tree));
        // Only the fully right answer counts: 1 of 3 gives 33%, and the partly right multiple
        // choice is not counted as right.
        assertTrue(keypoint, keypoint.startsWith("言语理解与表达\n共3题，答对1题，正确率33%，用时"));
        // capacity 0 -> 2 (1 of 3 right) on the keypoint and its child
        View footer = rows.getView(rows.getCount() - 1, null, tree);
        assertEquals("言语理解与表达\n逻辑填空\n", texts(footer.findViewById(R.id.capacity_list)));
    }

    @Test
    public void reportShare_isLoadedThenShown() throws Exception {
        Activity login = screens.signIn("13800000001", "pass1234", 1001);
        // Each answer string is one question's choice, with a comma between the options of a
        // multiple choice; these are the same answers that the previous test tapped in.
        ReportActivity report = openReport(login, handIn(1, CreateExerciseApi.CreateExerciseForm.genKeypointForm(11), "0", "1", "0,1"));
        report.findViewById(R.id.title_bar_right_text).performClick();
        // The dialog is looked up twice because shareDialog returns null until a ShareFragment has
        // a dialog; the enabled positive button is taken as the sign that the share text has
        // loaded.
        waitFor(() -> shareDialog(report) != null && shareDialog(report).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // The share message repeats the count 1/3 from the report and a score of 1.
        assertEquals("我在「逻辑填空专项练习」中答对了1/3题，得1分",
                ((TextView) shareDialog(report).findViewById(android.R.id.message)).getText().toString());
    }

    private static AlertDialog shareDialog(ReportActivity report) {
        // Scans every fragment and returns the first ShareFragment that already has a dialog, or
        // null.
        for (Fragment fragment : report.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShareFragment && ((ShareFragment) fragment).getDialog() != null) {
                return (AlertDialog) ((ShareFragment) fragment).getDialog();
            }
        }
        return null;
    }

    @Test
    public void paperReport_gradesRightAndWrong_andStandsAmongAllWhoHandedIn() throws Exception {
        // A second user hands in a fully right paper first, so the first user's report has another
        // sitting to compare with.
        screens.signIn("13800000002", "abc12345", 1002);
        handIn(1, CreateExerciseApi.CreateExerciseForm.genPaperForm(1), "0", "0", "0", "0", "3|6");
        Activity login = screens.signIn("13800000001", "pass1234", 1001);
        // 1001 right, 1002 wrong, 1004 right, 1007 not answered, 1008 (blanks) right
        int id = handIn(1, CreateExerciseApi.CreateExerciseForm.genPaperForm(1), "0", "1", "0", "", "3|6");

        ReportActivity report = openReport(login, id);
        View page = report.findViewById(R.id.report_container);
        // Three right of five: 1001, 1004 and 1008 score one each.
        assertEquals("3", text(page, R.id.text_score));
        assertEquals("5", text(page, R.id.text_total_score));
        assertEquals("共5题，答对3题，答错1题，未作答1题，用时50秒", text(page, R.id.text_exam_status_desc));
        assertEquals("5", text(page.findViewById(R.id.stat_item_highest_score), R.id.text_content));
        // The other user scored 5 and this one 3, so the highest is 5 and the average (5 + 3) / 2
        // = 4; with no lower score this user beats 0.
        assertEquals("4", text(page.findViewById(R.id.stat_item_avg_score), R.id.text_content));
        assertEquals("0", text(page.findViewById(R.id.stat_item_beat), R.id.text_content));
        // States follow question order: right, wrong, right, unanswered, right.
        int[] states = {1, -1, 1, 0, 1};
        for (int i = 0; i < states.length; i++) {
            assertEquals(states[i], state(report, i));
        }
        String card = texts(page.findViewById(R.id.chapter_answer_card));
        // The card groups answers under their chapters, three under the first and two under the
        // second.
        assertTrue(card, card.startsWith("言语理解与表达\n1\n2\n3\n数量关系\n4\n5\n"));
        // The wrong-answer solution button is enabled when there is a wrong answer to show.
        assertTrue(page.findViewById(R.id.btn_solution_wrong).isEnabled());
    }

    @Test
    public void reportHeaders_openTheTappedAnswer_andNameThePapersHighestScore() throws Exception {
        Activity login = screens.signIn("13800000001", "pass1234", 1001);
        int practiceId = handIn(1, CreateExerciseApi.CreateExerciseForm.genKeypointForm(11), "0", "1", "0,1");
        ReportActivity practice = openReport(login, practiceId);
        ListView tree = practice.findViewById(R.id.capacity_tree);
        // Row 1 of the list is the answer-card header, as in the first test.
        View header = ((HeaderViewListAdapter) tree.getAdapter()).getView(1, null, tree);
        // The quick header's card: the second answer opens its solution.
        shadowOf(practice).clearNextStartedActivities();
        ((ViewGroup) ((ViewGroup) header.findViewById(R.id.answer_card)).getChildAt(0)).getChildAt(1)
                .findViewById(R.id.btn_answer).performClick();
        // Started activities were cleared before the tap, so the next one is the solution screen
        // the tap opened.
        Intent solution = shadowOf(practice).getNextStartedActivity();
        assertEquals(BaseSolutionActivity.class.getName(), solution.getComponent().getClassName());
        assertEquals(String.valueOf(practiceId), solution.getStringExtra("exerciseId"));
        // The index extra is zero-based, so the second answer sends "1".
        assertEquals("1", solution.getStringExtra("index"));

        // The paper header: a paper's best is the whole site's; one sitting (sigma 0) shows no trend.
        View page = openReport(login, handIn(1, CreateExerciseApi.CreateExerciseForm.genPaperForm(1), "0")).findViewById(R.id.report_container);
        assertEquals("全站最高分", text(page.findViewById(R.id.stat_item_highest_score), R.id.text_label));
        // Both the trend area and the video container are hidden for a paper with one sitting.
        assertEquals(View.GONE, page.findViewById(R.id.report_header_trend_area).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.report_video_container).getVisibility());
    }

    @Test
    public void reportOfAnExerciseNotHandedIn_showsTheFailure() throws Exception {
        Activity login = screens.signIn("13800000001", "pass1234", 1001);
        // The exercise is created directly through the API and never handed in, so the report
        // request for it cannot succeed.
        JsonObject open = RxApi.request(ApiUrls.build("/courses/1/exercises"),
                CreateExerciseApi.CreateExerciseForm.genKeypointForm(11), JsonObject.class, true);
        unnamed.Router.getInstance().open(login, "/xingce/report/exercise?courseId=1&exerciseId=" + open.get("id").getAsInt());
        ReportActivity report = (ReportActivity) screens.startNext(login);
        ViewGroup container = report.findViewById(R.id.report_container);
        waitFor(() -> texts(container).contains("报告加载失败"));
        // After the failure no report object is held by the activity.
        assertEquals(null, report.getReport());
    }

    @Test
    public void userReport_andProgress_countEveryExerciseHandedIn() throws Exception {
        screens.signIn("13800000002", "abc12345", 1002);
        handIn(1, CreateExerciseApi.CreateExerciseForm.genPaperForm(1), "0", "0", "0", "0", "3|6");
        Activity login = screens.signIn("13800000001", "pass1234", 1001);
        // This user hands in three practice answers and a paper with four of five answered.
        handIn(1, CreateExerciseApi.CreateExerciseForm.genKeypointForm(11), "0", "1", "0,1");
        handIn(1, CreateExerciseApi.CreateExerciseForm.genPaperForm(1), "0", "1", "0", "", "3|6");

        Navigator.openReport(login, 1);
        UserReportActivity userReport = (UserReportActivity) screens.startNext(login);
        TextView forecast = userReport.findViewById(R.id.text_forecast);
        // 4 of the 7 graded answers right: 57.1 of 100, second to 1002's 100; but most answers
        waitFor(() -> "57.1".contentEquals(forecast.getText()));
        View rank = userReport.findViewById(R.id.container_forecast_rank);
        assertEquals("100", text(rank, R.id.text_max_forecast));
        assertEquals("2", text(rank, R.id.text_my_rank));
        // Two users have handed in, so the rank 2 is last of 2.
        assertEquals("2", text(rank, R.id.text_total_count));
        assertEquals(View.VISIBLE, userReport.findViewById(R.id.container_graph_dist).getVisibility());
        View exercise = userReport.findViewById(R.id.user_report_exercise_view);
        assertEquals("7", text(exercise, R.id.text_answer_count));
        assertEquals("57", text(exercise, R.id.text_correct_rate));
        // On the exercise view this user ranks first, having 7 answers against the other user's 5.
        assertEquals("1", text(exercise, R.id.text_my_rank));
        // Counts exercises handed in by this user: one practice and one paper.
        assertEquals("2", text(userReport.findViewById(R.id.stat_item_exercise_count), R.id.text_content));

        // 言语理解与表达 (6 questions): 1003 and 1004 answered once, 1001 and 1002 twice, one of each right last
        JsonObject progress = RxApi.get(ApiUrls.build("/courses/1/keypoints/1/progress_report"), null, JsonObject.class);
        Bundle args = new Bundle();
        // The reports are passed as their JSON text and the count as an int, the arguments the
        // dialog is built from.
        args.putString("progress_report", progress.get("reports").toString());
        args.putInt("count", progress.get("count").getAsInt());
        ProgressReportDialogFragment dialog = userReport.getContextDelegate().showDialog(ProgressReportDialogFragment.class, args);
        waitFor(() -> dialog.getDialog() != null);
        // One row per number of times practiced: two questions once and two twice out of six, half
        // of each right.
        assertEquals("练习进度\n练习了1次的题目\n2/6题\n正确率50%\n练习了2次的题目\n2/6题\n正确率50%\n",
                texts(dialog.getDialog().getWindow().getDecorView()));
        // A question practiced 12 times: its bar takes the colour of 7 and more.
        ProgressReportItem twelve = new ProgressReportItem(userReport);
        // A count of 12 is passed so that the bar reaches the colour for 7 and more.
        twelve.bind(6, GsonHolder.fromJson("{\"count\":12,\"answerCount\":1,\"correctCount\":1}", ProgressReport.class));
        View bar = twelve.findViewById(R.id.question_count_progress);
        // The bar is laid out and drawn onto a bitmap only so that its drawing code runs with that
        // count; the test passes if drawing does not throw.
        bar.layout(0, 0, 60, 10);
        bar.draw(new Canvas(Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void quickGuide_startsThePractice_andIsSkippedOnceTicked() throws Exception {
        Activity login = screens.signIn("13800000001", "pass1234", 1001);
        Navigator.openInstantExercise(login, 1, 1);
        QuickExerciseGuideActivity guide = (QuickExerciseGuideActivity) screens.startNext(login);
        // Turned, the guide's page is the one restored with it.
        guide = (QuickExerciseGuideActivity) screens.controller(guide).recreate().get();
        // Ticking this box is what lets the second start skip the guide.
        guide.findViewById(R.id.checked_i_know).performClick();
        guide.findViewById(R.id.text_next).performClick();
        assertTrue(guide.isFinishing());
        Intent exercise = shadowOf(guide).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), exercise.getComponent().getClassName());

        Navigator.openInstantExercise(login, 1, 1);
        // The second start goes from login straight to the exercise screen, with no guide in
        // between.
        assertEquals(QuestionActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void templateGuide_downloadsThePaperPdf_once() throws Exception {
        Activity login = screens.signIn("13800000001", "pass1234", 1001);
        Navigator.openCourseActivity(login, TemplatePracticeGuideActivity.class, 1);
        TemplatePracticeGuideActivity guide = (TemplatePracticeGuideActivity) screens.startNext(login);
        guide.findViewById(R.id.download_paper_btn).performClick();
        waitFor(() -> hasFragment(guide, PaperPdfTipDialog.class));
        // One download stores exactly one row describing the paper's PDF.
        List<PaperPdfBean> rows = DatabaseHelper.getDao(PaperPdfBean.class).queryForAll();
        assertEquals(1, rows.size());
        assertEquals("2026年行测模拟卷", rows.get(0).getPaperPdf().getName());
        // The file is named after the paper PDF's id, so it is found by that name anywhere under
        // the cache root.
        String name = rows.get(0).getPaperPdf().getId() + ".pdf";
        waitFor(() -> find(new File(CachePaths.getCacheRoot()), name) != null);
        File pdf = find(new File(CachePaths.getCacheRoot()), name);
        // ISO-8859-1 maps every byte to one char, so the binary PDF can be searched as text.
        String body = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        // The file must start with a PDF header and name the font used for the Chinese text.
        assertTrue(body.startsWith("%PDF-1.4") && body.contains("STSong-Light"));

        // A second tap finds the PDF already there and only shows a toast.
        guide.findViewById(R.id.download_paper_btn).performClick();
        waitFor(() -> "2026年行测模拟卷已存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static File find(File dir, String name) {
        File[] files = dir.listFiles();
        // A directory that cannot be listed gives null, which is read as empty.
        for (File file : files == null ? new File[0] : files) {
            // Searches depth first and returns the first file with the name; a directory is always
            // searched, never matched itself.
            File found = file.isDirectory() ? find(file, name) : name.equals(file.getName()) ? file : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean hasFragment(TemplatePracticeGuideActivity activity, Class<?> cls) {
        // Only fragments held by the support fragment manager are checked.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void errorTip_showsTheGivenTexts_elseItsOwn() {
        Intent intent = new Intent().putExtra("title", "上传失败").putExtra("desc", "网络不可用");
        // setup takes the activity through create, start and resume, so its texts are filled in
        // before they are read.
        Activity tip = Robolectric.buildActivity(ErrorTipActivity.class, intent).setup().get();
        assertEquals("上传失败\n网络不可用\n", texts(tip.findViewById(android.R.id.content)));
        // An empty title makes the screen fall back to its own title and description, not just its
        // own title.
        Activity plain = Robolectric.buildActivity(ErrorTipActivity.class, new Intent().putExtra("title", "")).setup().get();
        assertEquals("出错了\n请稍后再试\n", texts(plain.findViewById(android.R.id.content)));
    }
}
