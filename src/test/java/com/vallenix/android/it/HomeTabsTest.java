/*
 * Robolectric tests of the home shell: its four tabs and their click broadcasts, the tab query
 * parameter and new intents, the mask broadcasts, and the tab icon animations. They also cover the
 * question bank card's paged menu grid and its more menu with the course picker. setUp starts the
 * stub server and registers, before any test runs, a local receiver that records each
 * "home.tab.click" intent into tabClicks. openHome signs in through LoginActivity and builds
 * HomeActivity from the intent the login screen started. tab, icon, menuGrid, pagerOf and slotName
 * reach into the view tree, and tests rely on the layout structure those helpers assume.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static com.vallenix.android.it.AppTestSupport.signIn;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.module.home.activity.DiscoveryActivity;
import com.vallenix.android.module.home.tiku.HomeMoreMenuFragment;
import com.vallenix.android.module.home.tiku.TikuHomeActivity;
import com.vallenix.android.module.home.ui.TiHomeMenuView;
import com.vallenix.android.uni.activity.guide.TemplatePracticeGuideActivity;
import com.vallenix.android.uni.activity.list.GiantsActivity;
import com.vallenix.android.uni.activity.list.HistoryDetailActivity;
import com.vallenix.android.uni.activity.portal.UserReportActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.vallenix.android.uni.fragment.dialog.CourseSelectFragment;
import com.vallenix.truman.activity.HomeActivity;
import com.vallenix.truman.activity.LectureAllActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;
import unnamed.AnimationEntityDrawable;
import unnamed.CourseManager;
import unnamed.Router;

/**
 * Home: the tab shell (four tabs, the tab click broadcast, /home?tab=, the mask, the tab animations),
 * the question bank card's menu grid, its more menu and the course picker.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private AppServer server;
    /**
     * Receives the tab click intents in the order they were broadcast; JUnit creates a new test
     * instance for each test, so the list starts empty every time.
     */
    private final List<Intent> tabClicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The receiver is registered with the application's LocalBroadcastManager, so it also sees
        // broadcasts sent through an activity's manager.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tabClicks.add(intent);
            }
        }, new IntentFilter("home.tab.click"));
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /** Signs in through the sign-in screen, which opens the path (home, as at the app's start, when null). */
    private static ActivityController<HomeActivity> openHome(String path) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "13800000001", "pass1234");
        // Home is built only after the login screen is finishing.
        waitFor(login::isFinishing);
        if (path != null) {
            // Drops the intent the login screen started itself, so the next started intent is the
            // one the router produces for the path. With a null path, the login screen's own
            // intent is used.
            shadowOf(login).clearNextStartedActivities();
            Router.getInstance().open(login, path);
        }
        // setup() drives the activity through create, start and resume, so its tabs exist when
        // this returns.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    private static View tab(HomeActivity home, int index) {
        // Indexes are tab widget children, 0 to 3 in the order the labels are checked.
        return home.getTabWidget().getChildAt(index);
    }

    private static ImageView icon(HomeActivity home, int index) {
        return tab(home, index).findViewById(R.id.tab_item_icon);
    }

    @Test
    public void home_showsFourTabs_andATapSwitchesAndBroadcasts() throws Exception {
        HomeActivity home = openHome(null).get();
        TabWidget tabs = home.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        String[] labels = {"题库", "课程", "发现", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], ((TextView) tab(home, i).findViewById(R.id.tab_item_text)).getText().toString());
        }
        assertTrue(home.getCurrentActivity() instanceof TikuHomeActivity);

        // Taps go to tabs 2, 3, 1 and then 1 again, so four broadcasts arrive in total. Only the
        // first one and the last one are inspected.
        tab(home, 2).performClick();
        waitFor(() -> tabClicks.size() == 1);
        assertEquals(2, tabClicks.get(0).getIntExtra("home.tab.index", -1));
        assertTrue(tabClicks.get(0).getBooleanExtra("home.is.switch.tab", false));
        assertEquals(2, home.getTabHost().getCurrentTab());
        assertTrue(home.getCurrentActivity() instanceof DiscoveryActivity);

        tab(home, 3).performClick();
        assertTrue(home.getCurrentActivity() instanceof ProfileActivity);
        tab(home, 1).performClick();
        assertTrue(home.getCurrentActivity() instanceof LectureAllActivity);

        tab(home, 1).performClick();
        waitFor(() -> tabClicks.size() == 4);
        // The fourth tap lands on the tab that is already current, so its broadcast carries false
        // for "home.is.switch.tab".
        assertFalse(tabClicks.get(3).getBooleanExtra("home.is.switch.tab", true));
        assertEquals(1, home.getTabHost().getCurrentTab());
    }

    @Test
    public void tabAnimation_playsOnSwitch_thenTheStaticIconComesBack() throws Exception {
        HomeActivity home = openHome(null).get();
        tab(home, 3).performClick();
        // Switching to a tab swaps its icon for an animation drawable; after 1,100 ms the static
        // tab_settings resource is back.
        assertTrue(icon(home, 3).getDrawable() instanceof AnimationEntityDrawable);
        advance(1100);
        assertEquals(R.drawable.tab_settings, shadowOf(icon(home, 3).getDrawable()).getCreatedFromResId());

        // Tapping the current tab plays only the discovery tab's animation.
        tab(home, 3).performClick();
        // Re-tapping tab 3 leaves the static icon in place. Tab 2 is switched to, allowed to
        // settle for 1,100 ms and then re-tapped, and that re-tap does animate.
        assertFalse(icon(home, 3).getDrawable() instanceof AnimationEntityDrawable);
        tab(home, 2).performClick();
        advance(1100);
        tab(home, 2).performClick();
        assertTrue(icon(home, 2).getDrawable() instanceof AnimationEntityDrawable);
    }

    @Test
    public void tabParameter_opensThatTab_newIntentSwitches_unknownNameIgnored() throws Exception {
        ActivityController<HomeActivity> controller = openHome("/home?tab=profile");
        HomeActivity home = controller.get();
        // The tab named in the path is not applied during setup: the current tab is still 0 and
        // becomes 3 only after 100 ms.
        assertEquals(0, home.getTabHost().getCurrentTab());
        advance(100);
        assertEquals(3, home.getTabHost().getCurrentTab());

        // A new intent's "tab" extra switches the tab after a short delay, and the name "lecture"
        // maps to index 1.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("tab", "lecture"));
        advance(100);
        assertEquals(1, home.getTabHost().getCurrentTab());

        // "settings" matches no tab, so the tab stays at 1.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("tab", "settings"));
        advance(100);
        assertEquals(1, home.getTabHost().getCurrentTab());
    }

    @Test
    public void maskBroadcasts_showAndHideTheMask() throws Exception {
        HomeActivity home = openHome(null).get();
        View mask = home.findViewById(R.id.tabs_mask);
        assertEquals(View.GONE, mask.getVisibility());
        // Both broadcasts go through the activity's LocalBroadcastManager; "mask.on" shows the
        // view and "mask.remove" sets it back to GONE.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("home.tab.mask.on"));
        waitFor(() -> mask.getVisibility() == View.VISIBLE);
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("home.tab.mask.remove"));
        waitFor(() -> mask.getVisibility() == View.GONE);
    }

    /** The menu grid of the question bank tab's current card, once its page has loaded. */
    private static TiHomeMenuView menuGrid(HomeActivity home) {
        Activity tiku = home.getCurrentActivity();
        // Both the menu view and its pager's adapter must exist, because the adapter is set only
        // once the card's page has loaded.
        waitFor(() -> {
            TiHomeMenuView menu = tiku.findViewById(R.id.home_card_menu);
            return menu != null && pagerOf(menu).getAdapter() != null;
        });
        return tiku.findViewById(R.id.home_card_menu);
    }

    private static ViewPager pagerOf(TiHomeMenuView menu) {
        // Reaches the pager as the first child of the menu's first child, matching the path used
        // in the history test.
        return (ViewPager) ((ViewGroup) menu.getChildAt(0)).getChildAt(0);
    }

    private static String slotName(View page, int slot) {
        // Returns the label of the slot's menu, or null when the slot is not VISIBLE, which marks
        // an empty slot.
        View item = page.findViewById(SLOTS[slot]);
        return item.getVisibility() == View.VISIBLE
                ? ((TextView) item.findViewById(R.id.home_menu_name)).getText().toString() : null;
    }

    /**
     * One id for each of the four slots on a menu page, indexed 0 to 3.
     */
    private static final int[] SLOTS = {R.id.home_card_menu_0, R.id.home_card_menu_1, R.id.home_card_menu_2, R.id.home_card_menu_3};

    @Test
    public void menuGrid_pagesTheCardsMenusByFour_andATapOpensWhatItsTypeStandsFor() throws Exception {
        HomeActivity home = openHome(null).get();
        TiHomeMenuView menu = menuGrid(home);
        ViewPager pager = pagerOf(menu);
        // The current card is 国家公务员考试: fourteen menus of every quiz and its own 估分.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, menu.getTopMenuCurrPage());
        // Pages are found by the tag "menuItemView" plus their index. Only pages the pager has
        // created can be found, which is why each page change below waits for its tag.
        View first = pager.findViewWithTag("menuItemView0");
        assertEquals("做题报告", slotName(first, 0));
        assertEquals("模考大赛", slotName(first, 3));
        ImageView reportIcon = first.findViewById(R.id.home_card_menu_0).findViewById(R.id.home_menu_icon);
        assertEquals(R.drawable.home_menu_report_unknown, shadowOf(reportIcon.getDrawable()).getCreatedFromResId());

        first.findViewById(R.id.home_card_menu_0).performClick();
        // Launched intents are taken from the application's shadow instead of from one activity's.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserReportActivity.class.getName(), report.getComponent().getClassName());
        int courseId = CourseManager.getInstance().getCurrentCourseId();
        // The report is opened for the current course, read back from CourseManager.
        assertEquals(courseId, report.getIntExtra("course_id", 0));

        pager.setCurrentItem(1, false);
        waitFor(() -> pager.findViewWithTag("menuItemView1") != null);
        assertEquals(1, menu.getTopMenuCurrPage());
        View second = pager.findViewWithTag("menuItemView1");
        assertEquals("模板练习", slotName(second, 1));
        second.findViewById(R.id.home_card_menu_1).performClick();
        Intent template = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TemplatePracticeGuideActivity.class.getName(), template.getComponent().getClassName());

        pager.setCurrentItem(2, false);
        waitFor(() -> pager.findViewWithTag("menuItemView2") != null);
        View last = pager.findViewWithTag("menuItemView2");
        assertEquals("会员", slotName(last, 0));
        assertEquals("周报", slotName(last, 1));
        assertEquals("练习历史", slotName(last, 2));
        assertEquals("错题本", slotName(last, 3));
        last.findViewById(R.id.home_card_menu_3).performClick();
        // The 错题本 slot opens its screen with type "Error".
        assertEquals("Error", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("type"));

        // The user's own: favourite and noted questions, and every keypoint's questions.
        pager.setCurrentItem(3, false);
        waitFor(() -> pager.findViewWithTag("menuItemView3") != null);
        View mine = pager.findViewWithTag("menuItemView3");
        // Slot 3 of the last page is empty.
        assertNull(slotName(mine, 3));
        String[] types = {"Collect", "Note"};
        // Slots 0 and 1 both open HistoryDetailActivity and differ only by the "type" extra, in
        // the order of the types array.
        for (int slot = 0; slot < 2; slot++) {
            mine.findViewById(SLOTS[slot]).performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(HistoryDetailActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(types[slot], opened.getStringExtra("type"));
        }
        assertEquals("题库大全", slotName(mine, 2));
        mine.findViewById(R.id.home_card_menu_2).performClick();
        Intent giant = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GiantsActivity.class.getName(), giant.getComponent().getClassName());
    }

    @Test
    public void moreMenu_switchesTheCardsCourse_andCancelBroadcasts() throws Exception {
        HomeActivity home = openHome(null).get();
        menuGrid(home);
        FbActivity tiku = (FbActivity) home.getCurrentActivity();
        // Collects the action of each cancel broadcast from the course picker.
        List<String> cancels = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cancels.add(intent.getAction());
            }
        }, new IntentFilter("home.course.select.cancel"));
        int before = CourseManager.getInstance().getCurrentCourseId();

        ListView courses = openCourseSelect(tiku);
        assertTrue(courses.getCount() > 1);
        // Picks position 0 unless it holds the current course, and position 1 otherwise. For
        // example, with current course 1 and position 0 holding id 1, other is 1. The assert above
        // that the list has more than one course guarantees position 1 exists.
        int other = ((CourseWithConfig) courses.getItemAtPosition(0)).getId() != before ? 0 : 1;
        int otherId = ((CourseWithConfig) courses.getItemAtPosition(other)).getId();
        // getChildAt uses the visible child index, which equals the adapter position while the
        // list is at its top.
        courses.performItemClick(courses.getChildAt(other), other, other);
        // Picking a course closes the picker and switches the current course without sending a
        // cancel broadcast.
        waitFor(() -> tiku.getSupportFragmentManager().findFragmentByTag(CourseSelectFragment.class.getName()) == null);
        assertEquals(otherId, CourseManager.getInstance().getCurrentCourseId());
        assertTrue(cancels.isEmpty());

        openCourseSelect(tiku);
        CourseSelectFragment select = (CourseSelectFragment) tiku.getSupportFragmentManager()
                .findFragmentByTag(CourseSelectFragment.class.getName());
        // Closing the picker with its close button sends exactly one cancel broadcast and leaves
        // the course picked earlier in place.
        select.getDialog().findViewById(R.id.close).performClick();
        waitFor(() -> cancels.size() == 1);
        assertEquals(otherId, CourseManager.getInstance().getCurrentCourseId());
    }

    /** Opens the card's more menu and picks 切换科目; answers the course picker's list. */
    private static ListView openCourseSelect(FbActivity tiku) {
        // Each step waits for the next dialog, found by its class-name tag. The more menu is an
        // AlertDialog whose first list item must be "切换科目". That item is clicked with a null view
        // and is expected to open the course picker.
        tiku.findViewById(R.id.more).performClick();
        waitFor(() -> tiku.getSupportFragmentManager().findFragmentByTag(HomeMoreMenuFragment.class.getName()) != null);
        HomeMoreMenuFragment more = (HomeMoreMenuFragment) tiku.getSupportFragmentManager()
                .findFragmentByTag(HomeMoreMenuFragment.class.getName());
        ListView items = ((AlertDialog) more.getDialog()).getListView();
        assertEquals("切换科目", items.getItemAtPosition(0));
        items.performItemClick(null, 0, 0);
        waitFor(() -> tiku.getSupportFragmentManager().findFragmentByTag(CourseSelectFragment.class.getName()) != null);
        CourseSelectFragment select = (CourseSelectFragment) tiku.getSupportFragmentManager()
                .findFragmentByTag(CourseSelectFragment.class.getName());
        ListView list = select.getDialog().findViewById(R.id.course_list);
        // Returns only once the picker's list has laid out at least one row.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }
}
