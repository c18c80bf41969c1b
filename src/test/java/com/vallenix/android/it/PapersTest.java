/*
 * Drives the paper screens against a stub server. It covers the course's recommended papers and
 * its labels tab, a label's and a sprint's paper lists, a paper's PDF from the long-press menu,
 * and the year range chooser. Helpers find a fragment by class, read laid-out rows as text, and
 * count adapter items that are not null, because banner and footer rows are null items. They also
 * build a row's context menu by calling the fragment's onCreateContextMenu directly. Lists load
 * asynchronously, so tests poll with waitFor and advance the clock before reading rows. Most
 * opened screens are checked through the intents the shadow records, not launched.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.vallenix.android.uni.activity.paper.LabelPapersActivity;
import com.vallenix.android.uni.activity.paper.NewSprintPapersActivity;
import com.vallenix.android.uni.activity.paper.PaperLabelsFragment;
import com.vallenix.android.uni.activity.paper.PapersActivity;
import com.vallenix.android.uni.activity.paper.RecommendPapersFragment;
import com.vallenix.android.uni.activity.paper.SprintPapersFragment;
import com.vallenix.android.uni.activity.profile.YearRangeActivity;
import com.vallenix.android.uni.activity.question.GiantPaperSolutionActivity;
import com.vallenix.android.uni.activity.question.QuestionActivity;
import com.vallenix.android.uni.fragment.dialog.PaperPdfTipDialog;
import com.vallenix.android.uni.ui.UniUbbView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import stubserver.AppServer;
import unnamed.CourseManager;
import unnamed.Navigator;
import unnamed.RouteRequest;
import unnamed.Router;

/** Papers: the course's papers and labels, a label's and a sprint's papers, a paper's PDF. */
@RunWith(RobolectricTestRunner.class)
public class PapersTest {
    private AppServer server;
    private final AppTestSupport.Screens screens = new AppTestSupport.Screens();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        screens.closeAll();
        AppTestSupport.stopServer(server);
    }

    /** Signs in as 13800000001 (current course 行测, 1, of 公务员, which has several quizzes). */
    private Activity signedIn() {
        // Sign-in waits until the current course is 1, the course the tests open.
        return screens.signIn("13800000001", "pass1234", () -> CourseManager.getInstance().getCurrentCourseId() == 1);
    }

    /** The papers screen, opened as the home menu's 历年真题 opens it. */
    private static PapersActivity papers(Activity from) throws Exception {
        Navigator.openPaperList(from, 1);
        return (PapersActivity) startNext(from);
    }

    private static Fragment page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of that type. If there is none, the AssertionError fails the
        // test and names the type.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.list_view);
    }

    /** The rows' texts after the headers. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Reads only the list's children, the rows actually laid out, which is why tests advance
        // the clock before calling this.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(texts(list.getChildAt(i)));
        }
        return out.toString();
    }

    /** The paper rows the list's adapter holds (banner and footer rows left out). */
    private static int paperCount(ListView list) {
        ListAdapter adapter = list.getAdapter();
        int count = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Null items are the non-paper rows. For example, eight papers under a banner give 9
            // items and a count of 8.
            if (adapter.getItem(i) != null) {
                count++;
            }
        }
        return count;
    }

    /** The long-press menu of a row, as the list builds it for its fragment. */
    private static ContextMenuBuilder contextMenu(Activity activity, Fragment fragment, ListView list, int position) {
        // Rebuilds what a long-press would produce. The row's position serves as both position and
        // id in the menu info, and the fragment's own onCreateContextMenu fills the menu. Items
        // get the info set here, so onContextItemSelected can tell which row they belong to.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list.getChildAt(position), position, position);
        menu.setCurrentMenuInfo(info);
        fragment.onCreateContextMenu(menu, list, info);
        return menu;
    }

    @Test
    public void coursePapers_showBannerAndPages_openAPaperAndTheLabels() throws Exception {
        PapersActivity activity = papers(signedIn());
        Fragment recommend = page(activity, RecommendPapersFragment.class);
        ListView list = list(recommend);

        // First page: 8 papers under the course set's banner; scrolling to the end loads the 9th.
        waitFor(() -> paperCount(list) == 8 && list.getAdapter().getItem(0) == null);
        assertTrue(rows(list), rows(list).contains("2026年行测模拟卷\n难度 3.2\n"));
        // Selecting the last adapter position scrolls to the footer and asks for the next page.
        // Each poll advances 50 ms until the ninth paper arrives.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> {
            advance(50);
            return paperCount(list) == 9;
        });

        // A paper without an exercise opens a new exercise of it, from the papers (14).
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), opened.getComponent().getClassName());
        // Both extras are compared as strings: createForm must name paperId=1, and "from" must be
        // 14.
        assertTrue(String.valueOf(opened.getExtras()), String.valueOf(opened.getExtras().get("createForm")).contains("paperId=1"));
        assertEquals("14", String.valueOf(opened.getExtras().get("from")));

        // 公务员 has several quizzes: the second tab lists the course's labels.
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Lets the pager create the labels page before its fragment is looked up.
        advance(100);
        ListView labels = list(page(activity, PaperLabelsFragment.class));
        waitFor(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == 2);
        advance(100);
        assertEquals("国考\n平均难度 3.2\n3套\n省考\n平均难度 3.1\n3套\n", rows(labels));

        // Papers closed once their page asked for its banner, before it comes in: nothing fails.
        List<Throwable> errors = new ArrayList<>();
        // Routes RxJava's otherwise undeliverable errors into the list, so any error from the
        // closed screen shows in the final assertion.
        RxJavaPlugins.setErrorHandler(errors::add);
        Navigator.openPaperList(activity, 1);
        PapersActivity closed = (PapersActivity) screens.startNext(activity);
        // Measuring the pager at an exact 720 by 720 makes it lay out and create its first page,
        // so the recommend fragment exists and has asked for its banner.
        int size = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
        closed.findViewById(R.id.pager).measure(size, size);
        page(closed, RecommendPapersFragment.class);
        screens.close(closed);
        // Real time passes for work on other threads, and the clock is advanced for what they
        // post. The default handler is restored before asserting that nothing failed.
        Thread.sleep(500);
        advance(100);
        RxJavaPlugins.reset();
        assertEquals("[]", errors.toString());
    }

    @Test
    public void interviewCoursePaper_opensItsSolutionUnderTheCoursePrefix() throws Exception {
        Activity login = signedIn();
        // The course is switched to 3 before its papers open, and the papers screen is opened for
        // that course.
        CourseManager.getInstance().switchCourse(3);
        Navigator.openPaperList(login, 3);
        PapersActivity activity = (PapersActivity) startNext(login);
        ListView list = list(page(activity, RecommendPapersFragment.class));
        waitFor(() -> paperCount(list) == 1);
        advance(100);

        // The paper is row 1 if a banner (a null item) leads the adapter, and row 0 otherwise.
        int row = list.getAdapter().getItem(0) == null ? 1 : 0;
        list.performItemClick(list.getChildAt(row), row, row);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiantPaperSolutionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("mianshi", opened.getStringExtra("coursePrefix"));
        assertEquals("10", opened.getStringExtra("paperId"));
        // The paper's own (interview) questions, with their solutions.
        Activity solution = screens.start(opened);
        waitFor(() -> AppTestSupport.find(solution.getWindow().getDecorView(), UniUbbView.class) != null);
        assertEquals("请谈谈你对年轻干部到基层锻炼的看法。",
                AppTestSupport.find(solution.getWindow().getDecorView(), UniUbbView.class).getUbb());
        // The solution's pager holds two pages.
        assertEquals(2, ((ViewPager) solution.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void labelAndSprintPapers_listOnlyTheirPapers() throws Exception {
        Activity login = signedIn();
        PapersActivity activity = papers(login);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        advance(100);
        ListView labels = list(page(activity, PaperLabelsFragment.class));
        waitFor(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == 2);
        advance(100);
        // Child 1 is the second label, 省考, whose three papers follow.
        labels.performItemClick(labels.getChildAt(1), 1, 1);

        LabelPapersActivity label = (LabelPapersActivity) startNext(activity);
        ListView labelList = label.findViewById(R.id.list_view);
        waitFor(() -> paperCount(labelList) == 3);
        advance(100);
        assertTrue(texts(label.findViewById(R.id.title_bar)).contains("省考"));
        assertTrue(rows(labelList), rows(labelList).contains("2025年行测真题\n"));
        assertTrue(rows(labelList).contains("2023年行测真题\n"));

        // A sprint's papers; one opens as a paper of the sprint.
        Router.getInstance().open(login, new RouteRequest.RouterRequestBuilder()
                .path("/xingce/paper/sprint")
                .param("courseId", 1)
                .param("sprint", "{\"id\":1,\"type\":2,\"name\":\"考前冲刺\"}")
                .build());
        // The route opens the sprint screen; its id 1, type 2 and name come from the sprint JSON
        // param.
        NewSprintPapersActivity sprint = (NewSprintPapersActivity) startNext(login);
        ListView sprintList = list(page(sprint, SprintPapersFragment.class));
        waitFor(() -> paperCount(sprintList) == 3);
        advance(100);
        assertTrue(texts(sprint.findViewById(R.id.title_bar)).contains("考前冲刺"));
        assertTrue(rows(sprintList), rows(sprintList).contains("2022年行测真题\n"));
        // The form must carry the sprint's id and type from that JSON, together with the tapped
        // paper's id 5.
        sprintList.performItemClick(sprintList.getChildAt(2), 2, 2);
        String form = String.valueOf(shadowOf(sprint).getNextStartedActivity().getExtras().get("createForm"));
        assertTrue(form, form.contains("sprintId=1") && form.contains("sprintType=2") && form.contains("paperId=5"));
    }

    @Test
    public void paperPdf_downloadsFromTheLongPressMenu_thenShowsDownloaded() throws Exception {
        PapersActivity activity = papers(signedIn());
        Fragment recommend = page(activity, RecommendPapersFragment.class);
        ListView list = list(recommend);
        waitFor(() -> paperCount(list) == 8);
        advance(100);

        // Row 1 (after the banner) is 2026年行测模拟卷: never downloaded.
        ContextMenuBuilder menu = contextMenu(activity, recommend, list, 1);
        assertEquals(1, menu.size());
        assertEquals("下载试卷PDF", menu.getItem(0).getTitle().toString());
        // Selecting the single item starts the download and shows the PDF tip dialog.
        recommend.onContextItemSelected(menu.getItem(0));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(PaperPdfTipDialog.class.getName()) != null);
        // Shown as downloaded once the file is there (the download runs in the background).
        waitFor(() -> "已下载".equals(contextMenu(activity, recommend, list, 1).getItem(0).getTitle().toString()));
        // The menu is rebuilt on each poll because a built item's title is fixed. After the
        // download it still holds just one item.
        assertEquals(1, contextMenu(activity, recommend, list, 1).size());
        // Another paper is still offered for download.
        assertEquals("下载试卷PDF", contextMenu(activity, recommend, list, 2).getItem(0).getTitle().toString());
    }

    /** Column {@code column} of row {@code row} of the year ranges. */
    private static CheckedTextView range(ListView list, int row, int column) {
        // Each row is a ViewGroup of columns, and the CheckedTextView is the first child of each
        // column.
        return (CheckedTextView) ((android.view.ViewGroup) ((android.view.ViewGroup) list.getChildAt(row)).getChildAt(column)).getChildAt(0);
    }

    /** The year ranges, as the home menu's 考题年份 opens them: fewer than three are refused, three are saved. */
    @Test
    public void yearRanges_keepAtLeastThree_andSaveTheChoice() throws Exception {
        Activity login = signedIn();
        Navigator.openYearSelect(login);
        YearRangeActivity activity = (YearRangeActivity) startNext(login);
        ListView list = activity.findViewById(R.id.list_view);
        // The five years of 国家公务员考试, two to a row, all chosen until the user saves a choice.
        waitFor(() -> list.getAdapter().getCount() == 3);
        advance(100);
        assertEquals("2026年\n2025年\n2024年\n2023年\n2022年\n", rows(list));
        assertTrue(range(list, 2, 0).isChecked());

        // Two left: saving is refused with the limit dialog and the screen stays.
        range(list, 0, 0).performClick();
        range(list, 0, 1).performClick();
        range(list, 1, 0).performClick();
        activity.findViewById(R.id.title_bar_right_text).performClick();
        waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(YearRangeActivity.ExamRangeLimitWarningDialog.class.getName()) != null);
        assertFalse(activity.isFinishing());

        // Three: saved, and the screen closes with RESULT_OK; opened again it shows the choice.
        range(list, 0, 1).performClick();
        activity.findViewById(R.id.title_bar_right_text).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Navigator.openYearSelect(login);
        // The same layout is read from the newly started screen, which must come back with the
        // saved choice.
        ListView again = startNext(login).findViewById(R.id.list_view);
        waitFor(() -> again.getAdapter().getCount() == 3);
        advance(100);
        assertFalse(range(again, 0, 0).isChecked() || range(again, 1, 0).isChecked());
        assertTrue(range(again, 0, 1).isChecked() && range(again, 1, 1).isChecked() && range(again, 2, 0).isChecked());
    }
}
