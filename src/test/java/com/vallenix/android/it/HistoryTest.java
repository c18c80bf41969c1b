/*
 * Robolectric tests of the exercise, small-class and forecast history screens, each run against a
 * stub server started in setUp and stopped in tearDown. Each test signs in through the shared
 * Screens helper and creates its data by sending API requests straight to that server, mostly
 * through exercise(). It then opens a history screen and reads that screen's ListView. list()
 * finds the list inside a given fragment, and rows() counts its data rows. tearDown closes every
 * screen that Screens opened before it stops the server.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.tapMenu;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vallenix.android.uni.activity.question.ReportActivity;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.feature.exercise.history.activity.ExamHistoryFragment;
import com.vallenix.android.uni.feature.exercise.history.activity.ExerciseHistoryActivity;
import com.vallenix.android.uni.feature.exercise.history.activity.PractiseHistoryFragment;
import com.vallenix.android.uni.feature.forecast.activity.ForecastHistoryActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastListActivity;
import com.vallenix.android.uni.feature.forecast.activity.ForecastReportActivity;
import com.vallenix.android.uni.fragment.dialog.PaperPdfTipDialog;
import com.vallenix.truman.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import stubserver.AppServer;
import unnamed.ApiUrls;
import unnamed.CourseManager;
import unnamed.ExerciseNavigator;
import unnamed.ForecastNavigator;
import unnamed.PaperPdfDownloadManager;
import unnamed.RequestParams;
import unnamed.RxApi;

/** Histories: the exercise history (practices and papers), the small class's with its PDFs, forecasts. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private AppServer server;
    /**
     * Tracks the screens opened in a test so that tearDown can close them all.
     */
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

    /** Signs in as 13800000001 (current course 行测, 1). */
    private Activity signedIn() {
        // The lambda is the condition for sign-in to count as complete: the course manager must
        // report course 1 as the current course.
        return screens.signIn("13800000001", "pass1234", () -> CourseManager.getInstance().getCurrentCourseId() == 1);
    }

    /** Makes an exercise of course 1 on the server; hands it in with its first question answered "0" when submit. */
    private static int exercise(RequestParams form, boolean submit) throws Exception {
        // The form is posted to course 1's exercise endpoint, and the id of the new exercise is
        // read from the returned object.
        JsonObject exercise = RxApi.request(ApiUrls.build("/courses/1/exercises"), form, JsonObject.class, true);
        int id = exercise.get("id").getAsInt();
        if (submit) {
            JsonObject answer = new JsonObject();
            answer.addProperty("type", 201);
            answer.addProperty("choice", "0");
            JsonObject userAnswer = new JsonObject();
            // Only the first entry of the sheet's questionIds is answered, at index 0 with a time
            // of 10; an empty questionIds array would make get(0) throw here.
            userAnswer.addProperty("questionId", exercise.getAsJsonObject("sheet").getAsJsonArray("questionIds").get(0).getAsInt());
            userAnswer.addProperty("questionIndex", 0);
            userAnswer.addProperty("time", 10);
            userAnswer.add("answer", answer);
            JsonArray sheet = new JsonArray();
            sheet.add(userAnswer);
            // The submit body is the one-entry answer array serialized to a string; the response
            // is discarded, so only an exception from the request can fail the test here.
            RxApi.request(ApiUrls.build("/courses/1/exercises/" + id + "/submit"), sheet.toString(), JsonObject.class);
        }
        return id;
    }

    private static ListView list(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the list view of the first fragment of the given type; if the fragment has no
        // view yet, getView() returns null and the next call throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.base_list_view);
            }
        }
        // Fails the test when no fragment of that type is attached.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int rows(ListView list) {
        // Counts data rows only, leaving out header and footer views: an adapter count of 22 with
        // one header and one footer gives 20. A list with no adapter yet counts 0, so waitFor can
        // poll this before the list is set up.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void exerciseHistory_pagesPracticesByTwenty_papersOnTheirTab_aHandedInOneOpensItsReport() throws Exception {
        HomeActivity home = screens.openHome("13800000001", "pass1234");
        // Creation order sets the history order: the handed-in paper, then the handed-in quick
        // practice, then twenty open keypoint practices. The twenty are newest, so they fill the
        // first page of twenty and push the quick practice onto the second page.
        exercise(CreateExerciseApi.CreateExerciseForm.genPaperForm(1), true);
        exercise(CreateExerciseApi.QuickExerciseForm.create(), true);
        for (int i = 0; i < 20; i++) {
            exercise(CreateExerciseApi.CreateExerciseForm.genKeypointForm(11), false);
        }
        // The home card's menu, on its last page.
        waitFor(() -> home.getCurrentActivity().findViewById(R.id.home_card_menu) != null);
        // The pager is reached as the first child of the menu view's first child, so this depends
        // on the menu's layout.
        ViewPager menuPages = (ViewPager) ((ViewGroup) ((ViewGroup) home.getCurrentActivity()
                .findViewById(R.id.home_card_menu)).getChildAt(0)).getChildAt(0);
        waitFor(() -> menuPages.getAdapter() != null);
        // Jumps to the last menu page without a smooth scroll so the "练习历史" entry is on screen for
        // tapMenu.
        menuPages.setCurrentItem(menuPages.getAdapter().getCount() - 1, false);
        tapMenu(home, "练习历史");
        ExerciseHistoryActivity history = (ExerciseHistoryActivity) startNext(home);
        ListView practices = list(history, PractiseHistoryFragment.class);
        ListView papers = list(history, ExamHistoryFragment.class);
        waitFor(() -> rows(practices) == 20 && rows(papers) == 1);
        assertTrue(texts(papers), texts(papers).startsWith("2026年行测模拟卷\n"));
        // Newest first: the open keypoint practices, not finished.
        assertTrue(texts(practices.getChildAt(0)), texts(practices.getChildAt(0)).endsWith(" 未完成\n"));

        // The end of the list loads the next page: the quick practice, handed in; no page after it.
        practices.setSelection(19);
        waitFor(() -> rows(practices) == 21);
        // allLoaded is read by reflection; true means the list will request no further page.
        assertEquals(true, ReflectionHelpers.getField(practices, "allLoaded"));
        // The row at position 20 is built directly from the adapter instead of taken from the
        // visible children, because it may be scrolled off screen.
        String row = texts(practices.getAdapter().getView(20, null, practices));
        assertTrue(row, row.startsWith("快速练习\n") && row.contains(" 共5题，答对"));
        // the counts' colour reads on the white row
        TextView desc = practices.getAdapter().getView(20, null, practices).findViewById(R.id.exercise_history_item_time);
        // Two coloured spans are expected in the row's description. A luminance below 0.5 means
        // each colour is darker than mid-grey.
        ForegroundColorSpan[] counts = ((Spanned) desc.getText()).getSpans(0, desc.length(), ForegroundColorSpan.class);
        assertEquals(2, counts.length);
        for (ForegroundColorSpan count : counts) {
            assertTrue(Color.luminance(count.getForegroundColor()) < 0.5f);
        }
        // Position and id are both 20, the handed-in quick practice; the only check is which
        // activity the click starts.
        practices.performItemClick(practices.getAdapter().getView(20, null, practices), 20, 20);
        Intent report = shadowOf(history).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
    }

    /** The long-press menu of a row, as the list builds it for its fragment. */
    private static ContextMenuBuilder contextMenu(Activity activity, Fragment fragment, ListView list, int position) {
        // Builds the menu the same way the list would: the menu info carries the row's view, with
        // its position also used as its id. getChildAt counts visible children, so it matches the
        // adapter position only while the list is at its top with no header.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list.getChildAt(position), position, position);
        menu.setCurrentMenuInfo(info);
        fragment.onCreateContextMenu(menu, list, info);
        return menu;
    }

    @Test
    public void smallClassHistory_downloadsTheHandedInExercisesPdf_notAnOpenOnes() throws Exception {
        Activity login = signedIn();
        // Marks the pair 1001/101 as paid, which is the same pair the handed-in exercise below is
        // created for; the open exercise uses 1002.
        server.setPaid(1001, 101);
        exercise(CreateExerciseApi.CreateExerciseForm.genSmallclassForm(101, 1001), true);
        exercise(CreateExerciseApi.CreateExerciseForm.genSmallclassForm(101, 1002), false);
        ExerciseNavigator.openHistory(login, "gwy", 101);
        FragmentActivity history = (FragmentActivity) startNext(login);
        // Takes the first attached fragment as the history list.
        Fragment fragment = history.getSupportFragmentManager().getFragments().get(0);
        ListView list = fragment.getView().findViewById(R.id.base_list_view);
        waitFor(() -> rows(list) == 2);
        advance(100);
        assertTrue(texts(list), texts(list).startsWith("言语理解一课后练习\n"));

        // The open exercise (newest, first) offers no PDF.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals("请完成练习后再下载PDF版本", ShadowToast.getTextOfLatestToast());

        // The handed-in one downloads it, then shows it downloaded.
        ContextMenuBuilder menu = contextMenu(history, fragment, list, 1);
        assertEquals("下载PDF", menu.getItem(0).getTitle().toString());
        // Selecting the item starts the download. The tip dialog, tagged with its class name, must
        // appear, and then a freshly built menu must read "已下载".
        fragment.onContextItemSelected(menu.getItem(0));
        waitFor(() -> history.getSupportFragmentManager().findFragmentByTag(PaperPdfTipDialog.class.getName()) != null);
        waitFor(() -> "已下载".equals(contextMenu(history, fragment, list, 1).getItem(0).getTitle().toString()));
        // running is read by reflection from the download manager, and the test ends only after
        // the set is empty.
        Set<?> running = ReflectionHelpers.getField(PaperPdfDownloadManager.getInstance(), "running");
        waitFor(running::isEmpty);
    }

    @Test
    public void forecastHistory_fromTheForecastList_listsTheSatForecastsReports_aRowOpensItsReport() throws Exception {
        Activity login = signedIn();
        // 2026国考行测估分 (jam 10) sat, and over by the server's clock: its report is not out yet.
        RxApi.request(ApiUrls.build("/courses/1/jams/10/exercise"), new RequestParams(), JsonObject.class, true);
        // Moves the server's clock on by 92 × 60,000 = 5,520,000 ms.
        server.jamData().shiftClock(92 * 60_000L);
        ForecastNavigator.open(login, "home");
        ForecastListActivity forecasts = (ForecastListActivity) startNext(login);
        // The title bar's right-hand text is the entry point from the forecast list to its
        // history.
        forecasts.findViewById(R.id.title_bar_right_text).performClick();
        ForecastHistoryActivity history = (ForecastHistoryActivity) startNext(forecasts);
        ListView list = history.findViewById(R.id.list_view);
        // The pending one, its rank being counted, then 2025国考行测估分 (jam 13) from the history, its report out.
        waitFor(() -> list.getAdapter().getCount() == 4);
        String pending = texts(list.getAdapter().getView(1, null, list));
        assertTrue(pending, pending.startsWith("2026国考行测估分\n") && pending.endsWith("排名统计中\n"));
        assertTrue(texts(list), texts(list.getAdapter().getView(2, null, list)).startsWith("2025国考行测估分\n"));
        assertFalse(texts(list.getAdapter().getView(2, null, list)).contains("排名统计中"));
        // Clicking row 2, the jam whose report is already out, must start the forecast report
        // screen.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent report = shadowOf(history).getNextStartedActivity();
        assertEquals(ForecastReportActivity.class.getName(), report.getComponent().getClassName());
    }
}
