/*
 * Exercises the search screen from three entry points: the question bank home's search button, the
 * lecture tab's search view, and the search icon on the user's lecture list. Each test signs in
 * through Screens.openHome against a fresh stub server, and tearDown closes all screens through
 * Screens. The helpers reach into the SearchActivity's ViewPager for each page's SearchFragment
 * list, unwrap the header adapter so counts hold only results, and render result rows to read
 * their UBB markup. type sets the query and presses the search button; tapFirst waits for a
 * laid-out row before clicking it, then builds the screen that row starts.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.module.home.tiku.TikuHomeActivity;
import com.vallenix.android.uni.activity.list.SearchActivity;
import com.vallenix.android.uni.activity.question.SearchSolutionActivity;
import com.vallenix.android.uni.fragment.list.SearchFragment;
import com.vallenix.android.uni.ui.UniUbbView;
import com.vallenix.android.uni.ui.list.SearchItem;
import com.vallenix.truman.activity.HomeActivity;
import com.vallenix.truman.activity.LectureDetailActivity;
import com.vallenix.truman.activity.LectureAllActivity;
import com.vallenix.truman.activity.LectureEpisodeListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;
import unnamed.BasePagerAdapter;
import unnamed.CacheStore;

/** Searching the stored questions from the question bank's home, a page per course. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private AppServer server;
    /**
     * Every screen opened through it, home included, is closed by closeAll in tearDown.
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

    private SearchActivity openSearch() throws Exception {
        HomeActivity home = screens.openHome("13800000001", "pass1234");
        // The home's current activity is the question bank tab at sign-in.
        TikuHomeActivity tiku = (TikuHomeActivity) home.getCurrentActivity();
        // The search button is looked up within the tab's container view, so only that subtree is
        // searched.
        View search = tiku.findViewById(R.id.tiku_home_container).findViewById(R.id.search);
        search.performClick();
        return (SearchActivity) startNext(tiku);
    }

    private static ListView list(SearchActivity search, int page) {
        ViewPager pager = search.findViewById(R.id.pager);
        // The page's fragment comes from the pager's adapter by index: page 0 is the first course,
        // page 1 the second.
        SearchFragment fragment = (SearchFragment) ((BasePagerAdapter) pager.getAdapter()).getFragment(pager, page);
        return fragment.getView().findViewById(R.id.list_view);
    }

    private static ListAdapter results(SearchActivity search, int page) {
        ListAdapter adapter = list(search, page).getAdapter();
        // A ListView with headers or footers wraps its adapter, and the wrapper's count includes
        // them; unwrapping leaves only the results, so a count of 1 means one hit.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Taps the first result of the page, once the list shows it, and builds the screen it opens. */
    private static Activity tapFirst(SearchActivity search, int page) throws ClassNotFoundException {
        ListView list = list(search, page);
        // A row can be clicked only after the list is laid out, so the test waits for both
        // children and a nonzero height.
        waitFor(() -> list.getChildCount() > 0 && list.getHeight() > 0);
        // Positions count the header rows, so the first result sits at index headerViewsCount; the
        // id passed is 0.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        return startNext(search);
    }

    private static String ubb(SearchActivity search, int page, int row, int viewId) {
        // Builds a new row from the adapter, with no view to recycle and a throwaway parent, so
        // the markup is read from the data regardless of what is on screen.
        View item = results(search, page).getView(row, null, new ListView(search));
        assertTrue(item instanceof SearchItem);
        return ((UniUbbView) item.findViewById(viewId)).getUbb();
    }

    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_bar_input)).setText(text);
        // The text is set first and then the button click runs it, so each call is one search.
        search.findViewById(R.id.search_bar_search).performClick();
    }

    @Test
    public void search_marksTheHitsOfTheCourse_aCourseSwitchRerunsTheText_noHitShowsEmpty() throws Exception {
        SearchActivity search = openSearch();
        type(search, "根据");
        waitFor(() -> results(search, 0).getCount() == 1);
        // Question 1004 of 行测 (a material question): its tag in the pinned colour, the hit marked.
        assertTrue(ubb(search, 0, 0, R.id.ubb_content).startsWith(
                "[em=@" + R.color.search_tag + "](材料)[/em] [em]根据[/em]材料，"));
        // The tag colour is written into the markup as its resource id number, so this assertion
        // pins the generated id to that value.
        assertEquals(2131690254, R.color.search_tag);
        assertEquals("来源：自编模拟题", ubb(search, 0, 0, R.id.ubb_source));
        // The result shows below the bar; a tap opens its solution.
        SearchSolutionActivity solution = (SearchSolutionActivity) tapFirst(search, 0);
        ViewPager solutionPager = solution.findViewById(R.id.view_pager);
        // The solution pages fill in later, so the test waits for an adapter with at least one
        // page before reading question ids.
        waitFor(() -> solutionPager.getAdapter() != null && solutionPager.getAdapter().getCount() > 0);
        assertEquals(1004, solution.getQuestionId(0));
        assertEquals("行测题目", ((TextView) solution.findViewById(R.id.solution_title)).getText().toString());
        // Kept as the course's search text, which the rows highlight.
        assertEquals("根据", CacheStore.getDefault().get("search_text_1"));

        // 申论: the selector moves the pager and the same text is searched there.
        ViewGroup options = (ViewGroup) ((ViewGroup) search.findViewById(R.id.container_course)).getChildAt(0);
        ((ViewGroup) options.getChildAt(0)).getChildAt(1).performClick();
        // Index 1 in the course option row is the second course; choosing it moves the pager to
        // page 1.
        assertEquals(1, ((ViewPager) search.findViewById(R.id.pager)).getCurrentItem());
        // No text is typed again: the query from page 0 is searched on page 1.
        waitFor(() -> results(search, 1).getCount() == 1);
        assertTrue(ubb(search, 1, 0, R.id.ubb_content).contains("[em]根据[/em]给定资料"));

        type(search, "没有这样的题");
        waitFor(() -> texts(search.getWindow().getDecorView()).contains("没有找到相关题目"));
        // Empty because the page the query ran on, page 1, has no results, and its list shows the
        // no-result text.
        assertEquals(0, results(search, 1).getCount());
    }

    @Test
    public void lectureTabSearch_listsTheLecturesWhoseTitleHoldsTheWord() throws Exception {
        HomeActivity home = screens.openHome("13800000001", "pass1234");
        // Tab 1 is the lecture tab, as the cast to LectureAllActivity below confirms.
        home.getTabWidget().getChildAt(1).performClick();
        LectureAllActivity tab = (LectureAllActivity) home.getCurrentActivity();
        tab.findViewById(R.id.searchView).performClick();
        SearchActivity search = (SearchActivity) startNext(tab);
        type(search, "冲刺");
        waitFor(() -> results(search, 0).getCount() == 1);
        assertEquals("申论冲刺班", ubb(search, 0, 0, R.id.ubb_content));
        // A lecture result opens that lecture's detail screen rather than a question solution.
        assertTrue(tapFirst(search, 0) instanceof LectureDetailActivity);
    }

    @Test
    public void myLecturesSearch_findsOnlyTheUsersOwnLectures_aTapOpensItsEpisodes() throws Exception {
        server.setPaid(1001, 102);
        // Marks lectures 102 and 201 as paid by user 1001, the account signed in below, which
        // makes them that user's own lectures.
        server.setPaid(1001, 201);
        HomeActivity home = screens.openHome("13800000001", "pass1234");
        // Tab 3 is the profile tab, whose lecture entry opens the user's lecture list.
        home.getTabWidget().getChildAt(3).performClick();
        Activity profile = home.getCurrentActivity();
        profile.findViewById(R.id.profile_my_lecture).performClick();
        Activity mine = startNext(profile);
        // The right icon of that list's title bar opens the search scoped to the user's lectures.
        mine.findViewById(R.id.title_bar_right_icon).performClick();
        SearchActivity search = (SearchActivity) startNext(mine);
        // 国考行测系统班 holds 班 too, but is not the user's.
        type(search, "班");
        // Two hits for 班 among the user's own lectures, with 申论冲刺班 in the first row.
        waitFor(() -> results(search, 0).getCount() == 2);
        assertEquals("申论冲刺班", ubb(search, 0, 0, R.id.ubb_content));
        type(search, "全程");
        waitFor(() -> results(search, 0).getCount() == 1);
        LectureEpisodeListActivity episodes = (LectureEpisodeListActivity) tapFirst(search, 0);
        // The episode list sets its title after it loads, so the test polls until the lecture's
        // title shows.
        waitFor(() -> "教师招聘笔试全程班".equals(((TextView) episodes.findViewById(R.id.title_bar_title)).getText().toString()));
    }
}
