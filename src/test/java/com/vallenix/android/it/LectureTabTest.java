/*
 * Checks the lecture tab under Robolectric against a stub server, reached the way a user would:
 * launcher welcome screen, sign-in, then home's second tab. The tests cover the goods and lecture
 * rows with their prices, tags and sale counts, the taps that route to detail pages, the course
 * picker's drag-to-reorder and selection with the saved order, the sale-count text helper on its
 * own, and the failure tip once the server stops. Rows are found by their title text. The selected
 * course tab carries a trailing asterisk in tabs(). routed() accepts either a started Intent with
 * matching extras or a Router log line for the path.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advanceTo;
import static com.vallenix.android.it.AppTestSupport.signIn;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.uni.activity.portal.WelcomeActivity;
import com.vallenix.truman.activity.HomeActivity;
import com.vallenix.truman.activity.LectureAllActivity;
import com.vallenix.truman.data.LectureCourse;
import com.vallenix.truman.ui.adapter.LectureAllItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;
import unnamed.AppSession;
import unnamed.ItemMoveAdapter;
import unnamed.ItemTouchCallback;
import unnamed.LectureCourseApi;

/** The lecture tab: goods and lectures of the current course, the course picker, the search box. */
@RunWith(RobolectricTestRunner.class)
public class LectureTabTest {
    /**
     * A fresh stub server per test. serverUnreachable stops it in the middle of the test.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /** Signs in from the app's start, then taps home's 课程 tab. */
    private static LectureAllActivity openLectureTab() throws Exception {
        // The start time is captured before the welcome screen exists, so advanceTo can move the
        // clock 1000 ms past it, far enough for the welcome screen to hand over to login.
        long start = SystemClock.uptimeMillis();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        advanceTo(start, 1000);
        Activity login = startNext(welcome);
        signIn(login, "13800000001", "pass1234");
        // Login finishing marks the sign-in as done, and its next started activity is home.
        waitFor(login::isFinishing);
        HomeActivity home = (HomeActivity) startNext(login);
        // Child 1 of the tab widget is the course tab. The activity shown in that tab is taken
        // from home's tab host.
        home.getTabWidget().getChildAt(1).performClick();
        return (LectureAllActivity) home.getCurrentActivity();
    }

    /**
     * Scans only the section's direct children by their lectureTitle text. If no title matches, it
     * throws with the section's texts to show what was there.
     */
    private static LectureAllItemView row(Activity activity, int sectionId, String title) {
        ViewGroup section = activity.findViewById(sectionId);
        for (int i = 0; i < section.getChildCount(); i++) {
            View row = section.getChildAt(i);
            if (((TextView) row.findViewById(com.vallenix.android.it.R.id.lectureTitle)).getText().toString().equals(title)) {
                return (LectureAllItemView) row;
            }
        }
        throw new AssertionError("no row " + title + " in\n" + texts(section));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The last tap took the route: the Router started its screen with these path variables, or
     * logged that the screen is not there yet.
     */
    private static boolean routed(String path, String... variables) {
        // getNextStartedActivity pops the started Intent, so each call consumes one tap's result.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            // With no started activity, the route counts as taken only if a Router log line ends
            // with "route " and this path.
            return ShadowLog.getLogsForTag("Router").stream().anyMatch(log -> log.msg.endsWith("route " + path));
        }
        // variables is read as key/value pairs. For example ("kePrefix","gwy","lectureId","102")
        // checks two extras, each compared as String.valueOf(extra). The path itself is not
        // compared in this branch, and an empty list passes whenever any activity started.
        for (int i = 0; i < variables.length; i += 2) {
            if (!variables[i + 1].equals(String.valueOf(next.getExtras().get(variables[i])))) {
                return false;
            }
        }
        return true;
    }

    private static List<String> tabs(Activity activity) {
        TabLayout tabs = activity.findViewById(com.vallenix.android.it.R.id.course_tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The selected tab gets a trailing asterisk, so "[公务员*, 教师, 事业单位, 考研]" means the first
            // course is current.
            names.add(tabs.getTabAt(i).getText() + (tabs.getTabAt(i).isSelected() ? "*" : ""));
        }
        return names;
    }

    @Test
    public void lectureTab_showsGoodsAndLecturesOfCurrentCourse_andTapsRoute() throws Exception {
        LectureAllActivity tab = openLectureTab();
        // Four lecture rows show that the current course's data has loaded.
        waitFor(() -> ((ViewGroup) tab.findViewById(com.vallenix.android.it.R.id.lecture_list)).getChildCount() == 4);
        assertEquals("[公务员*, 教师, 事业单位, 考研]", tabs(tab).toString());

        // Goods: the lecture set with its price range and slogan, then a discounted lecture.
        View set = row(tab, com.vallenix.android.it.R.id.goods_list, "国考全程套餐");
        assertEquals("套课", text(set, com.vallenix.android.it.R.id.lecture_set_label));
        assertEquals("1299-1999", text(set, com.vallenix.android.it.R.id.lecturePrice));
        assertEquals("报名送资料", text(set, com.vallenix.android.it.R.id.lecturePriceTip));
        assertEquals("320人购买", text(set, com.vallenix.android.it.R.id.lectureSaleCount));

        // A discount: its price, the origin price struck through, its tag, seats and the days to the stop.
        View discounted = row(tab, com.vallenix.android.it.R.id.lecture_list, "申论冲刺班");
        assertEquals("399", text(discounted, com.vallenix.android.it.R.id.lecturePrice));
        TextView origin = discounted.findViewById(com.vallenix.android.it.R.id.lecturePriceOrigin);
        assertEquals("￥499", origin.getText().toString());
        // The origin price is struck through by a paint flag rather than by a span, so the flag is
        // checked on the TextView's paint.
        assertTrue((origin.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("限时优惠", text(discounted, com.vallenix.android.it.R.id.lecturePriceTip));
        assertEquals("剩余60席位  距离停售4天", text(discounted, com.vallenix.android.it.R.id.lectureSaleCount));

        // An open groupon: the lowest group price and the button; the offline tag; four teachers, three shown.
        View groupon = row(tab, com.vallenix.android.it.R.id.lecture_list, "面试小班课");
        assertEquals("  最低￥", text(groupon, com.vallenix.android.it.R.id.lecturePriceRmb));
        assertEquals("199", text(groupon, com.vallenix.android.it.R.id.lecturePrice));
        assertEquals("立即开团", text(groupon, com.vallenix.android.it.R.id.groupon_btn));
        assertEquals(View.VISIBLE, groupon.findViewById(com.vallenix.android.it.R.id.tag_xianxia).getVisibility());
        assertEquals(View.VISIBLE, groupon.findViewById(com.vallenix.android.it.R.id.teacher3).getVisibility());

        // Not on sale yet: the seats and the sale's start, with the buying limit's tag.
        View presale = row(tab, com.vallenix.android.it.R.id.lecture_list, "省考预售班");
        assertTrue(text(presale, com.vallenix.android.it.R.id.lectureSaleCount).matches("限售200人  .+开售"));
        assertEquals("新学员专享", text(presale, com.vallenix.android.it.R.id.lecturePriceTip));

        // A tap on a lecture opens its detail; a teacher, the set and the search box route too.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        discounted.performClick();
        assertTrue(routed("/gwy/lecture/102", "kePrefix", "gwy", "lectureId", "102"));
        groupon.findViewById(com.vallenix.android.it.R.id.teacher1).performClick();
        assertTrue(routed("/gwy/teacher/episode/list", "kePrefix", "gwy"));
        set.performClick();
        // The set tap passes no variables, so only the start or the log line counts.
        assertTrue(routed("/gwy/lectureSet/901"));
        tab.findViewById(com.vallenix.android.it.R.id.searchView).performClick();
        assertTrue(routed("/lecture/search"));
    }

    @Test
    public void coursePicker_dragReordersAndSavesOrder_tapSelectsCourse() throws Exception {
        LectureAllActivity tab = openLectureTab();
        waitFor(() -> ((ViewGroup) tab.findViewById(com.vallenix.android.it.R.id.lecture_list)).getChildCount() == 4);
        tab.findViewById(com.vallenix.android.it.R.id.open_course_container).performClick();
        // Idling the main looper lets the picker fragment's transaction run before its views are
        // searched.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = tab.findViewById(com.vallenix.android.it.R.id.recycler_view);
        // The RecyclerView needs a measure and layout before findViewHolderForAdapterPosition
        // returns holders.
        layout(tab);
        assertEquals("全部课程\n长按拖动排序\n完成\n公务员\n教师\n事业单位\n考研\n", texts(tab.findViewById(com.vallenix.android.it.R.id.container_root)));

        // Drag 公务员 onto the third place, then tap 考研.
        ItemTouchCallback drag = new ItemTouchCallback((ItemMoveAdapter) grid.getAdapter());
        // Moving position 0 onto 2 turns 公务员, 教师, 事业单位, 考研 into 教师, 事业单位, 公务员, 考研. The layout that
        // follows refreshes the holders, so position 3 is 考研.
        assertTrue(drag.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2)));
        layout(tab);
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Tapping a course closes the picker, so its fragment tag is gone and 考研 becomes the
        // selected tab.
        assertEquals(null, tab.getSupportFragmentManager().findFragmentByTag("all.courses"));
        assertEquals("[教师, 事业单位, 公务员, 考研*]", tabs(tab).toString());
        waitFor(() -> tab.findViewById(com.vallenix.android.it.R.id.lecture_tip).getVisibility() == View.VISIBLE);
        assertEquals("暂无课程", text(tab, com.vallenix.android.it.R.id.lecture_tip));
        // The saved order is fetched from the server on every check. A failed call becomes an
        // AssertionError, so the test stops instead of waiting on an error.
        waitFor(() -> {
            try {
                List<String> saved = new ArrayList<>();
                for (LectureCourse course : new LectureCourseApi().syncCall(null)) {
                    saved.add(course.getPrefix());
                }
                return saved.toString().equals("[jszp, sydw, gwy, kaoyan]");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static void layout(Activity activity) {
        // The whole window is measured at exactly 720x1280 and laid out at that size, so nested
        // lists create their children.
        View decor = activity.getWindow().getDecorView().getRootView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void saleCountText_countsDownToTheStopAndToTheStart() {
        // stop lies 1000 weeks after time 0. The other times are offsets from it, which keeps
        // every case far from zero.
        long stop = 1_000L * DateUtils.WEEK_IN_MILLIS;
        // More than a week left: buyers and seats; none of either reads 0.
        assertEquals("5人购买  剩余0席位", LectureAllItemView.buildSaleCountText(0, 5, 5, stop - 8 * DateUtils.DAY_IN_MILLIS, 0, stop, false, null).toString());
        // With every count 0, the text is only the buyer count.
        assertEquals("0人购买", LectureAllItemView.buildSaleCountText(0, 0, 0, stop - 8 * DateUtils.DAY_IN_MILLIS, 0, stop, false, null).toString());
        // Within the week: days rounded up, buyers only without a seat limit; the number is emphasized.
        CharSequence days = LectureAllItemView.buildSaleCountText(0, 0, 7, stop - 3 * DateUtils.DAY_IN_MILLIS - 1, 0, stop,
                false, AppSession.getInstance().getContext());
        assertEquals("7人购买  距离停售4天", days.toString());
        // The first ForegroundColorSpan must cover exactly "4天", the number and its unit.
        ForegroundColorSpan span = ((Spanned) days).getSpans(0, days.length(), ForegroundColorSpan.class)[0];
        assertEquals("4天", days.subSequence(((Spanned) days).getSpanStart(span), ((Spanned) days).getSpanEnd(span)).toString());
        // Within the day hours, within the hour minutes, never 0 minutes.
        assertEquals("距离停售6小时", LectureAllItemView.buildSaleCountText(0, 0, 0, stop - 5 * DateUtils.HOUR_IN_MILLIS - 1, 0, stop, false, null).toString());
        // 30 seconds remain, which is shown as 1 minute, not 0.
        assertEquals("距离停售1分钟", LectureAllItemView.buildSaleCountText(0, 0, 0, stop - 30_000, 0, stop, false, null).toString());
        // Before the sale: a set shows no seats; within the last hour the minutes to the start.
        long start = stop + 12 * DateUtils.HOUR_IN_MILLIS;
        // With the flag true (a set), the seat limit of 10 is left out and only the minutes to the
        // start remain. With it false, the limit is shown first.
        assertEquals("20分钟后开售", LectureAllItemView.buildSaleCountText(2, 10, 0, start - 20 * DateUtils.MINUTE_IN_MILLIS, start, stop * 2, true, null).toString());
        assertEquals("限售10人  20分钟后开售", LectureAllItemView.buildSaleCountText(2, 10, 0, start - 20 * DateUtils.MINUTE_IN_MILLIS, start, stop * 2, false, null).toString());
    }

    @Test
    public void serverUnreachable_showsLoadFailedTip() throws Exception {
        LectureAllActivity tab = openLectureTab();
        waitFor(() -> ((ViewGroup) tab.findViewById(com.vallenix.android.it.R.id.lecture_list)).getChildCount() == 4);
        // Stopping the server makes the next course load fail.
        server.stop();
        ((TabLayout) tab.findViewById(com.vallenix.android.it.R.id.course_tabs)).getTabAt(1).select();
        waitFor(() -> tab.findViewById(com.vallenix.android.it.R.id.lecture_tip).getVisibility() == View.VISIBLE);
        assertEquals("课程加载失败，点击重试", text(tab, com.vallenix.android.it.R.id.lecture_tip));
        // After the failure, the lecture list holds no rows at all, and the tip offers to retry.
        assertEquals(0, ((ViewGroup) tab.findViewById(com.vallenix.android.it.R.id.lecture_list)).getChildCount());
    }
}
