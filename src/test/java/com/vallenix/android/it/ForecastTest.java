/*
 * Signs in as a user enrolled in a running forecast and drives the forecast list, a sitting, the
 * history, the report and its solutions in one long test. It moves the test server's clock forward
 * to make forecasts start and end. Screens are opened and closed through a Screens helper, which
 * tearDown closes before stopping the server, and each new screen is taken from the activity that
 * launched it. Rows are found by the subject at the start of their texts, and dialogs by their
 * class name used as the fragment tag. Both helpers return null until their target appears, which
 * lets waitFor poll them.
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.truman.activity.HomeActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastHistoryActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastListActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastQuestionActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastReportActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastSolutionActivity;
import com.vallenix.android.uni.feature.forecast.view.ForecastListItemView;
import com.vallenix.android.uni.feature.mkds.activity.MkdsQuestionActivity;
import com.vallenix.android.uni.ui.question.OptionPanel;
import com.vallenix.android.uni.ui.question.QuestionPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppServer;
import unnamed.ForecastNavigator;

/** Forecasts: the enrolments, sitting a forecast on the server's clock, its report and solutions. */
@RunWith(RobolectricTestRunner.class)
public class ForecastTest {
    private AppServer server;
    /**
     * Tracks the screens this test opens so that tearDown can close all of them, even after a step
     * fails.
     */
    private final AppTestSupport.Screens screens = new AppTestSupport.Screens();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Screens are closed first, while the server they load from is still running.
        screens.closeAll();
        AppTestSupport.stopServer(server);
    }

    /** Signs in as 13800000003, enrolled in the running forecast with no forecast report, and opens home. */
    private HomeActivity openHome() throws ClassNotFoundException {
        return screens.openHome("13800000003", "pass5678");
    }

    private static Dialog dialog(Activity activity, Class<? extends DialogFragment> type) {
        // The cast fails if the activity is not a FragmentActivity. The result is null until the
        // dialog has been shown, so callers can poll it.
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(type.getName());
        return fragment == null ? null : fragment.getDialog();
    }

    /** The forecast row whose subject is given (made by the list's adapter). */
    private static ForecastListItemView row(Activity list, String subject) {
        ListView listView = list.findViewById(R.id.forecast_list);
        // Builds each row afresh through the adapter rather than reading visible children, so rows
        // off screen are found too. A null adapter ends the loop at once and returns null.
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            View child = listView.getAdapter().getView(i, null, listView);
            // Matching the subject plus a newline keeps a subject from matching another subject
            // that merely starts with it.
            if (child instanceof ForecastListItemView && texts(child).startsWith(subject + "\n")) {
                return (ForecastListItemView) child;
            }
        }
        return null;
    }

    private static String button(Activity list, String subject) {
        ForecastListItemView row = row(list, subject);
        // Null while the row is absent, so waiting on a non-null label waits for the list to load.
        return row == null ? null : row.getBtnSubmit().getText().toString();
    }

    @Test
    public void forecast_enrol_sitOnTheServersClock_endedOnes_andTheReportWithSolutions() throws Exception {
        HomeActivity home = openHome();
        tapMenu(home, "估分");
        ForecastListActivity list = (ForecastListActivity) screens.startNext(home);
        waitFor(() -> button(list, "2026国考行测估分") != null);
        // Running and enrolled; two to enrol in; the one of last year is not listed.
        assertEquals("进入估分", button(list, "2026国考行测估分"));
        assertEquals("报名估分", button(list, "2026事业单位估分"));
        assertEquals("报名估分", button(list, "2026省考行测估分"));
        assertEquals(null, row(list, "2025国考行测估分"));

        // Mode 0 enrols at once.
        row(list, "2026事业单位估分").getBtnSubmit().performClick();
        // Enrolment changes the label in place, without opening a new screen.
        waitFor(() -> "进入估分".equals(button(list, "2026事业单位估分")));

        // Sitting the running one: the server's time counts down; the hand-in leaves a notice.
        row(list, "2026国考行测估分").getBtnSubmit().performClick();
        ForecastQuestionActivity forecast = (ForecastQuestionActivity) screens.startNext(list);
        ViewPager pager = forecast.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        String time = ((TextView) forecast.findViewById(R.id.question_bar_time)).getText().toString();
        // The server's clock starts on a whole minute, so up to a minute has gone already.
        assertTrue(time, time.matches("1:2[89]:\\d\\d|1:30:00"));
        QuestionPagerAdapter adapter = (QuestionPagerAdapter) pager.getAdapter();
        // Pages are found from question indexes through the adapter instead of being assumed equal
        // to them.
        pager.setCurrentItem(adapter.getPageOfQuestion(0));
        advance(100);
        // Picks the first option of the first question, so the hand-in carries one answer.
        find(adapter.getFragment(pager, adapter.getPageOfQuestion(0)).getView(), OptionPanel.class).getChildAt(0)
                .performClick();
        pager.setCurrentItem(adapter.getCount() - 1);
        advance(100);
        // The last page holds the hand-in button.
        adapter.getFragment(pager, adapter.getCount() - 1).getView().findViewById(R.id.btn_commit).performClick();
        waitFor(() -> dialog(forecast, ForecastQuestionActivity.SubmitSuccessRemindDialog.class) != null);
        // The screen stays open while the notice shows and finishes only once the notice is
        // cancelled.
        assertFalse(forecast.isFinishing());
        dialog(forecast, ForecastQuestionActivity.SubmitSuccessRemindDialog.class).cancel();
        waitFor(forecast::isFinishing);

        // As the notice says, the history lists it at once with its score, its rank being counted.
        list.findViewById(R.id.title_bar_right_text).performClick();
        ForecastHistoryActivity history = (ForecastHistoryActivity) screens.startNext(list);
        ListView rows = history.findViewById(R.id.list_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        String pending = texts(rows.getAdapter().getView(1, null, rows));
        assertEquals("2026国考行测估分\n1分\n难度：2.6\n排名统计中\n", pending);
        screens.close(history);

        // A day later the one enrolled in above runs; a sitting whose time ends while away says so on return.
        server.jamData().shiftClock(1441 * 60_000L);
        // Pausing and resuming the list makes it load again with the moved clock, so the running
        // forecast ends and drops out of the list.
        screens.controller(list).pause().resume();
        waitFor(() -> "进入估分".equals(button(list, "2026事业单位估分")) && row(list, "2026国考行测估分") == null);
        // Cleared so that startNext returns the sitting about to start, not an older started
        // intent.
        shadowOf(list).clearNextStartedActivities();
        row(list, "2026事业单位估分").getBtnSubmit().performClick();
        ActivityController<? extends Activity> sitting = screens.controller(screens.startNext(list));
        waitFor(() -> pager(sitting.get()).getAdapter() != null);
        // The sitting is stopped while 122 more minutes pass, then brought back through restart so
        // its resume sees the later time.
        sitting.pause().stop();
        server.jamData().shiftClock(122 * 60_000L);
        sitting.restart().start().resume();
        waitFor(() -> dialog(sitting.get(), MkdsQuestionActivity.IllegalExamRemindDialog.class) != null);
        Dialog remind = dialog(sitting.get(), MkdsQuestionActivity.IllegalExamRemindDialog.class);
        assertEquals("本次估分已结束", ((TextView) remind.findViewById(android.R.id.message)).getText().toString());
        // Entered again from the list not yet reloaded, it says the same.
        shadowOf(list).clearNextStartedActivities();
        // The list still shows the old label because nothing has reloaded it.
        row(list, "2026事业单位估分").getBtnSubmit().performClick();
        Activity again = screens.startNext(list);
        waitFor(() -> dialog(again, MkdsQuestionActivity.IllegalExamRemindDialog.class) != null);
        // This time the screen stays open behind the notice.
        assertFalse(again.isFinishing());

        // The first one's report is out: the history lists it once, no longer waiting; its report has the solutions.
        shadowOf(list).clearNextStartedActivities();
        list.findViewById(R.id.title_bar_right_text).performClick();
        ForecastHistoryActivity ranked = (ForecastHistoryActivity) screens.startNext(list);
        ListView reports = ranked.findViewById(R.id.list_view);
        // The one that ended while away waits for its rank.
        waitFor(() -> reports.getAdapter() != null && reports.getAdapter().getCount() == 4);
        assertTrue(texts(reports.getAdapter().getView(1, null, reports)).startsWith("2026事业单位估分\n"));
        assertEquals("2026国考行测估分\n1分\n难度：2.6\n", texts(reports.getAdapter().getView(2, null, reports)));
        screens.close(ranked);
        shadowOf(list).clearNextStartedActivities();
        // Opens the report directly rather than through a history row.
        ForecastNavigator.open(list, 1, 10);
        ForecastReportActivity report = (ForecastReportActivity) screens.startNext(list);
        waitFor(() -> report.findViewById(R.id.mkds_header_score) != null);
        assertTrue(texts(report.findViewById(R.id.report_bar)).contains("估分报告"));
        String page = texts(report.findViewById(R.id.report_content));
        assertTrue(page, page.contains("估分名称：\n2026国考行测估分"));
        assertTrue(page, page.contains("1分"));
        report.findViewById(R.id.btn_solution_all).performClick();
        ForecastSolutionActivity solutions = (ForecastSolutionActivity) screens.startNext(report);
        waitFor(() -> pager(solutions).getAdapter() != null);
        // The solutions open on the first of 5 questions.
        assertEquals("1/5", ((TextView) solutions.findViewById(R.id.question_bar_page)).getText().toString());
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.view_pager);
    }
}
