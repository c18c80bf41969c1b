/*
 * Robolectric tests of the homework list, answering a homework and its report, against a stub
 * server started and stopped around each test. openList marks lecture 201 as paid for the second
 * user, opens home, taps the homework menu and waits for two rows. rows() reads only the
 * HomeworkItemView rows of the list. answer() and submit() drive the question pager of the
 * exercise that a tap on a row leads to. Screens tracks every activity a test opens and closes
 * them in tearDown before the server stops.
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
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.uni.feature.homework.activity.HomeworkListActivity;
import com.vallenix.android.uni.feature.homework.activity.HomeworkQuestionActivity;
import com.vallenix.android.uni.feature.homework.activity.HomeworkReportActivity;
import com.vallenix.android.uni.feature.homework.ui.HomeworkItemView;
import com.vallenix.android.uni.ui.question.OptionPanel;
import com.vallenix.android.uni.ui.question.QuestionPagerAdapter;
import com.vallenix.truman.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

/** Homework: the list of the bought lectures' homework, answering one and its report. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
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

    /** 小红 (teacher recruitment) has bought lecture 201, whose two homeworks she opens from home's menu. */
    private HomeworkListActivity openList() throws Exception {
        // Marks the pair 1002/201 as paid before signing in, so the list already includes that
        // lecture's homework.
        server.setPaid(1002, 201);
        HomeActivity home = screens.openHome("13800000002", "abc12345");
        tapMenu(home, "课后作业");
        HomeworkListActivity list = (HomeworkListActivity) screens.startNext(home);
        waitFor(() -> rows(list).size() == 2);
        return list;
    }

    /** The texts of the list's rows, newest homework first. */
    private static List<String> rows(Activity list) {
        ListView listView = list.findViewById(R.id.list_view);
        List<String> rows = new ArrayList<>();
        // The adapter is checked on every pass, so a list without an adapter gives an empty
        // result.
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            // Rows that are not HomeworkItemView instances are skipped, so indexes into the result
            // count homework rows only.
            if (row instanceof HomeworkItemView) {
                rows.add(texts(row).trim());
            }
        }
        return rows;
    }

    private static void tapRow(Activity list, int position) {
        ListView listView = list.findViewById(R.id.list_view);
        // Clicks with a null view and the position doubling as the id.
        listView.performItemClick(null, position, position);
    }

    /** Waits for the exercise's pages and answers the question on a page (0 is the chapter's) with option (0 = A). */
    private static void answer(Activity exercise, int index, int option) {
        ViewPager pager = exercise.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        // Moves to the page and advances 100 ms before asking the adapter for that page's
        // fragment, since the fragment's view is read right after.
        pager.setCurrentItem(index);
        advance(100);
        View page = ((QuestionPagerAdapter) pager.getAdapter()).getFragment(pager, index).getView();
        // Options are the OptionPanel's children in order, so index 0 is the first option.
        find(page, OptionPanel.class).getChildAt(option).performClick();
    }

    private static void submit(Activity exercise) {
        ViewPager pager = exercise.findViewById(R.id.view_pager);
        // The commit button lives on the pager's last page.
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last);
        advance(100);
        ((QuestionPagerAdapter) pager.getAdapter()).getFragment(pager, last).getView()
                .findViewById(R.id.btn_commit).performClick();
        waitFor(exercise::isFinishing);
    }

    @Test
    public void homework_aNewOneIsMadeAnsweredAndReported_withTheClassesScoreChart() throws Exception {
        HomeworkListActivity list = openList();
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("赵老师-第二讲课后作业\n"));
        assertTrue(rows(list).get(0), rows(list).get(0).endsWith("共3题"));

        // Status -1: the exercise is made of the homework's paper, then opened to be answered.
        tapRow(list, 0);
        // The first screen a row starts finishes by itself and then starts the question screen, so
        // the test waits for it to finish before taking the next screen.
        Activity maker = screens.startNext(list);
        waitFor(maker::isFinishing);
        HomeworkQuestionActivity exercise = (HomeworkQuestionActivity) screens.startNext(maker);
        // Page 1 is the first question, after the chapter page at 0.
        answer(exercise, 1, 0);
        submit(exercise);

        // Opened by its route with the homework id: the class's results and 小红's one right.
        HomeworkReportActivity report = (HomeworkReportActivity) screens.startNext(exercise);
        waitFor(() -> report.findViewById(R.id.diagram_container) != null
                && report.findViewById(R.id.diagram_container).getVisibility() == View.VISIBLE);
        // The user's own count of right answers, next to the class's score list, which must
        // include a two-right entry.
        assertEquals("答对1道", ((TextView) report.findViewById(R.id.correct_num)).getText().toString());
        assertTrue(texts(report.findViewById(R.id.score_step_list)).contains("答对2道"));
    }

    @Test
    public void homework_statusBranches_startedOneResumes_handedInOneOpensTheReport() throws Exception {
        HomeworkListActivity list = openList();
        tapRow(list, 1);
        Activity maker = screens.startNext(list);
        waitFor(maker::isFinishing);
        HomeworkQuestionActivity exercise = (HomeworkQuestionActivity) screens.startNext(maker);
        // The exercise made for the homework must arrive with a positive id.
        int exerciseId = exercise.getIntent().getIntExtra("exerciseId", 0);
        assertTrue(exerciseId > 0);

        // Status 0: back on the list it is unfinished, and a tap resumes that exercise.
        screens.controller(list).pause().resume();
        waitFor(() -> rows(list).get(1).endsWith("未完成"));
        tapRow(list, 1);
        Intent resumed = shadowOf(list).getNextStartedActivity();
        assertEquals(exerciseId, resumed.getIntExtra("exerciseId", 0));
        // The resumed intent reuses the existing exercise id and carries no creation form.
        assertFalse(resumed.hasExtra("createForm"));

        // Handed in: the row counts the right answers, and a tap goes on to the homework report.
        waitFor(() -> ((ViewPager) exercise.findViewById(R.id.view_pager)).getAdapter() != null);
        submit(exercise);
        // Consumes the screen that handing in started, so it is not mistaken for a later launch.
        shadowOf(exercise).getNextStartedActivity();
        screens.controller(list).pause().resume();
        // No question was answered before the hand-in, so the row reads "做对0题".
        waitFor(() -> rows(list).get(1).endsWith("做对0题"));
        tapRow(list, 1);
        Activity reopened = screens.startNext(list);
        waitFor(reopened::isFinishing);
        Intent report = shadowOf(reopened).getNextStartedActivity();
        assertEquals(HomeworkReportActivity.class.getName(), report.getComponent().getClassName());
        // The report is opened with the homework id 1, passed as a long extra.
        assertEquals(1, report.getLongExtra("id.homework", -1));
    }
}
