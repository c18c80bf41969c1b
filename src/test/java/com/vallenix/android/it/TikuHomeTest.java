/*
 * Integration tests for the question bank tab of the home screen, each run against a fresh
 * AppServer. Each test signs in, reaches HomeActivity, and then polls with waitFor on tab labels,
 * the title text, manager singletons and fragment-held dialogs, because data from the server
 * arrives asynchronously. Static fields on TikuHomeFragment and PopInfoManager outlive a single
 * test, so setUp resets them. Some tests also set them partway through to control when pop-ups are
 * checked. tearDown closes the screens before stopping the server.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static com.vallenix.android.it.AppTestSupport.handIn;
import static com.vallenix.android.it.AppTestSupport.signIn;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.essay.util.EssayMemberFeatureUtils;
import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.module.home.tiku.TikuHomeActivity;
import com.vallenix.android.module.home.tiku.TikuHomeFragment;
import com.vallenix.android.module.home.tiku.popinfo.PopInfoDialog;
import com.vallenix.android.uni.activity.question.QuestionActivity;
import com.vallenix.truman.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.AppServer;
import unnamed.ApiUrls;
import unnamed.CouponManager;
import unnamed.CourseManager;
import unnamed.CourseSetManager;
import unnamed.FavoriteQuizManager;
import unnamed.HomeCardPagerAdapter;
import unnamed.KeypointTreeAdapter;
import unnamed.PopInfoManager;
import unnamed.QuizManager;
import unnamed.QuizSwitcher;
import unnamed.RequestParams;
import unnamed.RxApi;

/** The question bank's home: a card per followed exam, adding one, the banner link, the keypoint tree, the essay card's categories, the pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class TikuHomeTest {
    private AppServer server;
    /**
     * Tracks the activities opened through it so that tearDown can close them with closeAll.
     */
    private final AppTestSupport.Screens screens = new AppTestSupport.Screens();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Process-wide state (see TikuHomeFragment, PopInfoManager): each test starts it afresh.
        TikuHomeFragment.resumeCount = 0;
        PopInfoManager.hasPopInfo = false;
        PopInfoManager.isMember = false;
    }

    @After
    public void tearDown() throws Exception {
        // Screens are closed first, while the server they were started against is still running.
        screens.closeAll();
        AppTestSupport.stopServer(server);
    }

    /** Signs in as 13800000001 (following 国家公务员考试 and 事业单位) and opens home at its question bank tab. */
    private HomeActivity openHome() throws ClassNotFoundException {
        return screens.openHome("13800000001", "pass1234");
    }

    private static HomeActivity reopenHome(Activity from) {
        // Builds a second HomeActivity from an existing activity's context without signing in
        // again.
        return Robolectric.buildActivity(HomeActivity.class, new Intent(from, HomeActivity.class)).setup().get();
    }

    private static TikuHomeActivity tiku(HomeActivity home) {
        // Assumes the current tab is the question bank; if another tab is showing, the cast throws
        // ClassCastException.
        return (TikuHomeActivity) home.getCurrentActivity();
    }

    private static View page(HomeActivity home) {
        return tiku(home).findViewById(R.id.tiku_home_container);
    }

    private static String tabs(HomeActivity home) {
        // Tab labels come back as one string with a newline after each label; for example, two
        // followed exams give "国家公务员考试\n事业单位\n".
        return texts(page(home).findViewById(R.id.home_tab_layout));
    }

    private static String title(HomeActivity home) {
        return ((TextView) page(home).findViewById(R.id.title)).getText().toString();
    }

    /** The keypoint rows of the card shown. */
    private static KeypointTreeAdapter keypoints(HomeActivity home) {
        ViewPager pager = page(home).findViewById(R.id.home_view_pager);
        // Only the card at the pager's current item is inspected; until its fragment and view
        // exist, this returns null so that callers can keep polling.
        Fragment card = ((HomeCardPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        ListView list = card == null || card.getView() == null ? null : card.getView().findViewById(R.id.home_card_keypoints);
        // The list carries header views, so its adapter is a HeaderViewListAdapter with the tree
        // adapter wrapped inside; any other adapter also yields null.
        return list == null || !(list.getAdapter() instanceof HeaderViewListAdapter) ? null
                : (KeypointTreeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static Dialog dialog(Activity activity, Class<? extends DialogFragment> type) {
        // Dialog fragments are looked up by a tag equal to their class's full name; null means
        // none has been added under that tag.
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(type.getName());
        return fragment == null ? null : fragment.getDialog();
    }

    @Test
    public void cards_oneForEachFollowedExam_aTabSwitchesTheCurrentExam_theBannerLinkOpensItsPage() throws Exception {
        HomeActivity home = openHome();
        waitFor(() -> tabs(home).equals("国家公务员考试\n事业单位\n"));
        waitFor(() -> title(home).equals("国考公告：网上报名开始"));

        // Earlier started intents are cleared so that the next one taken is the one from the
        // banner click.
        shadowOf((Activity) home).clearNextStartedActivities();
        page(home).findViewById(R.id.title).performClick();
        Intent opened = shadowOf((Activity) home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        // The banner link reopens home at its discovery tab instead of opening a separate screen.
        assertEquals("discovery", opened.getStringExtra("tab"));

        ((ViewGroup) ((ViewGroup) page(home).findViewById(R.id.home_tab_layout)).getChildAt(0)).getChildAt(1).performClick();
        // The click above picks the second tab (index 1), 事业单位; the switch shows up as the course
        // set prefix sydw and a current quiz id of 0.
        waitFor(() -> "sydw".equals(CourseSetManager.getInstance().getCurrentCourseSetPrefix()));
        assertEquals(0, QuizManager.getInstance().getCurrentQuizId());
        // 事业单位's text link has ended: the title falls back.
        waitFor(() -> title(home).equals("练习"));
    }

    @Test
    public void addingAnExam_followsItOnTheServer_andMakesItsCardCurrent() throws Exception {
        HomeActivity home = openHome();
        waitFor(() -> tabs(home).equals("国家公务员考试\n事业单位\n"));
        // Home has finished its first sync with the server before the user adds an exam.
        waitFor(() -> CourseManager.getInstance().getCourses() != null && Thread.getAllStackTraces().keySet()
                .stream().noneMatch(thread -> thread.getName().equals("course-refresh")));

        // The add button opens the quiz picker; its two levels are clicked in turn, first the
        // category 公务员 and then the exam, each after its items have loaded.
        page(home).findViewById(R.id.add).performClick();
        waitFor(() -> dialog(tiku(home), QuizSwitcher.QuizSelectDialog.class) != null);
        Dialog picker = dialog(tiku(home), QuizSwitcher.QuizSelectDialog.class);
        waitFor(() -> texts(picker.getWindow().getDecorView()).contains("申论"));
        clickItem(picker, "公务员");
        waitFor(() -> texts(picker.getWindow().getDecorView()).contains("北京市公务员考试"));
        clickItem(picker, "北京市公务员考试");

        // The new exam becomes the third tab and the current quiz, 102, under the gwy course set;
        // three favourites show that the server recorded the follow.
        waitFor(() -> tabs(home).equals("国家公务员考试\n事业单位\n北京市公务员考试\n"));
        waitFor(() -> QuizManager.getInstance().getCurrentQuizId() == 102);
        assertEquals("gwy", CourseSetManager.getInstance().getCurrentCourseSetPrefix());
        assertEquals(3, FavoriteQuizManager.getInstance().getFavoriteQuizzes().size());
    }

    @Test
    public void keypointTree_aBranchExpandsAndFolds_theStateIsKept_aTapStartsPractice() throws Exception {
        HomeActivity home = openHome();
        // The tree has three top-level rows before any branch is expanded.
        waitFor(() -> keypoints(home) != null && keypoints(home).getCount() == 3);
        KeypointTreeAdapter tree = keypoints(home);
        // Name, then answered/all of its questions (those of its sub-keypoints included).
        assertTrue(texts(row(tree, 0)).matches("言语理解与表达\n\\d+/6\n[\\s\\S]*"));

        // Expanding the first branch inserts its two children, taking the count from 3 to 5.
        row(tree, 0).findViewById(R.id.tree_level_indicator).performClick();
        assertEquals(5, tree.getCount());
        assertTrue(texts(row(tree, 1)).matches("逻辑填空\n\\d+/3\n[\\s\\S]*"));
        // A leaf has nothing to fold.
        row(tree, 1).findViewById(R.id.tree_level_indicator).performClick();
        assertEquals(5, tree.getCount());

        // The expanded branch is kept for the course: home opened again shows it expanded.
        HomeActivity again = reopenHome(home);
        // Waiting for 5 rows on the fresh home proves the expansion was restored; folding the
        // first row brings the count back to 3.
        waitFor(() -> keypoints(again) != null && keypoints(again).getCount() == 5);
        row(keypoints(again), 0).findViewById(R.id.tree_level_indicator).performClick();
        assertEquals(3, keypoints(again).getCount());

        // Practice on a keypoint: the exercise screen makes an exercise of its questions.
        shadowOf((Activity) again).clearNextStartedActivities();
        // After the fold, row 1 is the second top-level keypoint; its practice button starts
        // QuestionActivity for course 1 with a createForm map whose keypointId is the string "2".
        row(keypoints(again), 1).findViewById(R.id.practice_sign_container).performClick();
        Intent practice = shadowOf((Activity) again).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals(1, practice.getIntExtra("courseId", 0));
        assertEquals("2", ((Map<?, ?>) practice.getSerializableExtra("createForm")).get("keypointId"));
    }

    @Test
    public void trialMembership_popsUpOnlyWhenGranted_onTheSecondResume_once_andOpensTheEssayCard() throws Exception {
        // Built directly, so that sign-in and a follow of course set 4 happen before home exists,
        // making 申论 a third tab from the start.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "13800000001", "pass1234");
        waitFor(() -> login.isFinishing() && FavoriteQuizManager.getInstance().getFavoriteQuizzes() != null);
        follow(4, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> tabs(home).equals("国家公务员考试\n事业单位\n申论\n"));

        // Nothing granted: the second resume asks the server and shows nothing.
        PopInfoManager.hasPopInfo = true;
        // hasPopInfo was set to true just before; waiting for it to drop back to false is how the
        // test knows the server was asked, and with nothing granted no dialog appears.
        resumeAgain(home);
        waitFor(() -> !PopInfoManager.hasPopInfo);
        assertNull(dialog(tiku(home), PopInfoDialog.class));

        // Grants user 1001 a trial of the essay membership type; the 30 passed here reappears as
        // the 30 days in the dialog text.
        server.setPopInfo(1001, EssayMemberFeatureUtils.MEMBER_TYPE, 7, 30, false);
        // Setting resumeCount to 1 makes the next resume count as the second one, the resume that
        // checks for pop-ups.
        TikuHomeFragment.resumeCount = 1;
        resumeAgain(home);
        waitFor(() -> dialog(tiku(home), PopInfoDialog.class) != null);
        Dialog trial = dialog(tiku(home), PopInfoDialog.class);
        assertTrue(texts(trial.getWindow().getDecorView()).startsWith("恭喜你获得30天申论会员"));
        // The granted trial also relabels the essay tab as 申论(送会员).
        assertEquals("国家公务员考试\n事业单位\n申论(送会员)\n", tabs(home));

        // The essay card counts the questions answered per category: 2001, of 归纳概括 (12).
        RequestParams sheet = new RequestParams();
        // Hands in an answer on sheet 20 for course 2 before the card is opened, so its first
        // category later reads 1 answered of 12.
        sheet.addParam("type", 3);
        sheet.addParam("sheetId", 20);
        handIn(2, sheet, "w:分类投放，定时收运");
        // The dialog's 前往领取 button switches to the essay course set, whose prefix is shenlun.
        findText(trial.getWindow().getDecorView(), "前往领取").performClick();
        waitFor(() -> "shenlun".equals(CourseSetManager.getInstance().getCurrentCourseSetPrefix()));
        waitFor(() -> keypoints(home) != null && texts(row(keypoints(home), 0)).startsWith("归纳概括\n1/12\n"));
        // The membership check stays: not a member until the server says so.
        waitFor(() -> "开通申论会员".equals(memberStatus(home)));

        // Shown once per trial membership.
        TikuHomeFragment.resumeCount = 1;
        // The server now reports a real membership; after the resume the status text becomes 申论会员
        // and PopInfoManager.isMember follows, yet no dialog appears.
        server.setMember(1001, 0, EssayMemberFeatureUtils.MEMBER_TYPE);
        resumeAgain(home);
        waitFor(() -> "申论会员".equals(memberStatus(home)) && PopInfoManager.isMember);
        assertNull(dialog(tiku(home), PopInfoDialog.class));
    }

    @Test
    public void essayCard_aCategorysQuestion_opensAnExerciseOfTheEssayCourse() throws Exception {
        Activity login = screens.login("13800000001", "pass1234");
        waitFor(() -> login.isFinishing() && FavoriteQuizManager.getInstance().getFavoriteQuizzes() != null);
        follow(4, 0);
        HomeActivity home = (HomeActivity) screens.startNext(login);
        waitFor(() -> tabs(home).equals("国家公务员考试\n事业单位\n申论\n"));
        ((ViewGroup) ((ViewGroup) page(home).findViewById(R.id.home_tab_layout)).getChildAt(0)).getChildAt(2).performClick();
        // The click above picks the third tab (index 2), the essay exam; course 2 together with a
        // non-empty tree means its card has loaded.
        waitFor(() -> CourseManager.getInstance().getCourseId() == 2 && keypoints(home) != null && keypoints(home).getCount() > 0);
        View category = row(keypoints(home), 0);
        assertTrue(texts(category), texts(category).startsWith("归纳概括\n"));
        category.performClick();
        RecyclerView questions = screens.startNext(home).findViewById(R.id.list_view);
        // The question list fills asynchronously, so each poll advances the scheduler by 50 ms and
        // then checks again, until both questions are shown.
        waitFor(() -> {
            advance(50);
            return questions.getChildCount() == 2;
        });
        questions.getChildAt(0).performClick();
        // The question click starts its activity from the application, so the intent is read from
        // the application's shadow rather than from home.
        Intent made = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, made.getIntExtra("courseId", 0));
        // The exercise is made, then shown on a screen of its own.
        Activity creating = screens.start(made);
        // The creating screen finishes once the exercise has been made, leaving the exercise
        // screen queued for startNext.
        waitFor(creating::isFinishing);
        Activity exercise = screens.startNext(creating);
        waitFor(() -> ((ViewPager) exercise.findViewById(R.id.view_pager)).getAdapter() != null);
        assertFalse(exercise.isFinishing());
    }

    @Test
    public void coupon_popsUpWhenGranted_andIsNotOfferedAgain() throws Exception {
        // The coupon is granted before home opens, so the first load already finds it.
        server.grantCoupon(1001, "满100减20", "全部课程可用");
        HomeActivity home = openHome();
        waitFor(() -> dialog(tiku(home), CouponManager.CouponDialog.class) != null);
        assertTrue(texts(dialog(tiku(home), CouponManager.CouponDialog.class).getWindow().getDecorView())
                .contains("满100减20\n全部课程可用"));
        // Once the dialog has been shown, the server's offered coupon comes back empty, which is
        // why it is not offered again.
        waitFor(() -> offeredCoupon().isEmpty());
    }

    /** Follows an exam on the server, as the picker does, and loads the followed exams again. */
    private static void follow(int courseSetId, int quizId) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("courseSetId", courseSetId);
        params.addParam("quizId", quizId);
        // The response body is ignored; refresh then reloads the followed exams so that the
        // managers see the new one.
        RxApi.postList(ApiUrls.build("/user/favorite_quizzes"), params, Object.class);
        FavoriteQuizManager.getInstance().refresh();
    }

    private static Map<?, ?> offeredCoupon() {
        try {
            return RxApi.get(ApiUrls.build("/user/coupon"), null, Map.class);
        } catch (Exception e) {
            // Any failure of the request is rethrown as an AssertionError, so it fails the test.
            throw new AssertionError(e);
        }
    }

    /** Leaves the question bank tab and comes back to it: it pauses and resumes. */
    private static void resumeAgain(HomeActivity home) {
        // Tab 3 and then tab 0: the question bank has to be tab 0 for this to bring it back to the
        // front.
        home.getTabWidget().getChildAt(3).performClick();
        home.getTabWidget().getChildAt(0).performClick();
    }

    private static String memberStatus(HomeActivity home) {
        TextView status = tiku(home).findViewById(R.id.essay_member_status);
        // Returns null when the status view is missing or not visible, so callers compare against
        // null instead of hidden text.
        return status == null || status.getVisibility() != View.VISIBLE ? null : status.getText().toString();
    }

    private static View row(KeypointTreeAdapter tree, int position) {
        // No convertView is passed, so each call builds the row for that position afresh from the
        // adapter's current state.
        return tree.getView(position, null, null);
    }

    private static View findText(View view, String text) {
        // Searches depth-first through children in order; the first exact text match wins, and
        // null means none was found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickItem(Dialog dialog, String text) {
        ListView list = findList(dialog.getWindow().getDecorView());
        // Items are compared to the text with equals, so the adapter's items must be the label
        // strings themselves; performItemClick receives no view and uses the index as the id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns the first ListView found depth-first, or null if the view tree has none.
        return null;
    }
}
