/*
 * Tests the small-class screens under Robolectric against a stub server, which is told
 * setPaid(1001, 101) before each test. The helpers chain together. signedIn signs in and waits
 * until the current course id is 1. openEpisodes goes from the profile screen through my lectures
 * to the first lecture's episode list. openHome then finds the small-class entry among that list's
 * non-episode rows and builds HomeActivity from the intent it started. The tests read the home's
 * state area, whose first card is the personal info and whose second leads to the exercises, and
 * follow those cards into the exercise list and the personal-info form. One test opens the form by
 * route instead.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.signIn;
import static com.vallenix.android.it.AppTestSupport.startNext;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.login.LoginActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.vallenix.android.uni.activity.question.QuestionActivity;
import com.vallenix.android.uni.feature.xianxia.view.NationSpinner;
import com.vallenix.truman.activity.LectureEpisodeListActivity;
import com.vallenix.truman.activity.LectureMyActivity;
import com.vallenix.truman.feature.smallclass.HomeCardView;
import com.vallenix.truman.feature.smallclass.activity.CompletePersonalInfoActivity;
import com.vallenix.truman.feature.smallclass.activity.ExerciseStateActivity;
import com.vallenix.truman.feature.smallclass.activity.HomeActivity;
import com.vallenix.truman.ui.adapter.MyLectureItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import unnamed.CourseManager;
import unnamed.Router;

/**
 * A small class's home opened from its lecture's episodes, its
 * exercises (made or reopened), and the personal info its students give once.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallClassTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Marks lecture 101 as paid for by user 1001 on the stub server before any test runs. Each
        // test except the last goes through that lecture's episodes.
        server.setPaid(1001, 101);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stopServer(server);
    }

    /** Signs in as 13800000001, whose current course is 行测. */
    private static Activity signedIn() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "13800000001", "pass1234");
        // Sign-in counts as done only once the current course is 1.
        // home_ofAnotherCourseThanTheCurrent_finishes later switches it to 2.
        waitFor(() -> CourseManager.getInstance().getCurrentCourseId() == 1);
        return login;
    }

    /** Lecture 101's episodes, opened from my lectures on the profile tab. */
    private static LectureEpisodeListActivity openEpisodes() throws Exception {
        Activity login = signedIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent(login, ProfileActivity.class)).setup().get();
        profile.findViewById(R.id.profile_my_lecture).performClick();
        LectureMyActivity mine = (LectureMyActivity) startNext(profile);
        waitFor(() -> mine.findViewById(R.id.lecture_list) != null);
        ListView lectures = mine.findViewById(R.id.lecture_list);
        // More than one row must be there before the first one is used. That row is inflated from
        // the adapter, and the click goes to the surface view of its swipe action menu, which
        // starts the episode list.
        waitFor(() -> lectures.getAdapter() != null && lectures.getAdapter().getCount() > 1);
        ((MyLectureItemView) lectures.getAdapter().getView(0, null, lectures)).getSwipeActionMenu().getSurfaceView().performClick();
        return (LectureEpisodeListActivity) startNext(mine);
    }

    /** The small-class home, opened by its entry among the lecture's extras. */
    private static ActivityController<HomeActivity> openHome(LectureEpisodeListActivity episodes) {
        ListView list = episodes.findViewById(R.id.episode_list_view);
        View[] entry = new View[1];
        // A lambda cannot assign a local, so the found view is kept in a one-slot array while
        // waitFor polls. The wait goes on until some row holds the entry.
        waitFor(() -> (entry[0] = extrasEntry(list)) != null);
        assertEquals(View.VISIBLE, entry[0].getVisibility());
        entry[0].performClick();
        // The home is built from the intent the click asked for. The controller is returned so
        // that tests can pause and resume the screen later.
        Intent intent = shadowOf(episodes).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    private static View extrasEntry(ListView list) {
        // The adapter is checked on every pass, so a list with no adapter yet yields null and the
        // wait continues.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Episode items are skipped without being inflated. Only the other rows, the lecture's
            // extras, are searched for the entry.
            View row = list.getAdapter().getItem(i) instanceof Episode ? null : list.getAdapter().getView(i, null, list);
            if (row != null && row.findViewById(R.id.cell_smallclass_home) != null) {
                return row.findViewById(R.id.cell_smallclass_home);
            }
        }
        return null;
    }

    private static ViewGroup states(Activity activity) {
        // The area holding the state cards, used on both HomeActivity and ExerciseStateActivity.
        // Tests count its children to know the data has arrived.
        return activity.findViewById(R.id.smallclass_home_state_area);
    }

    @Test
    public void home_showsNumberReportPersonalInfoExerciseAndEpisodeStates() throws Exception {
        HomeActivity home = openHome(openEpisodes()).get();
        // Three cards mean the home has loaded. Its texts are then read from the whole window as
        // one string.
        waitFor(() -> states(home).getChildCount() == 3);
        String texts = texts(home.getWindow().getDecorView());
        // Each assertion carries the full text as its message, so a failure shows what the screen
        // did hold.
        assertTrue(texts, texts.contains("我的学号：XC10101001"));
        assertTrue(texts, texts.contains("完善个人信息"));
        assertTrue(texts, texts.contains("3次课程练习待完成"));
        assertTrue(texts, texts.contains("有15节视频课程未观看"));
        assertTrue(texts, texts.contains("最新直播课：判断推理一"));
        // No info given yet: the personal-info tab shows its reminder.
        assertEquals(View.VISIBLE, states(home).getChildAt(0).findViewById(R.id.remind_icon).getVisibility());
    }

    @Test
    public void home_ofAnotherCourseThanTheCurrent_finishes() throws Exception {
        LectureEpisodeListActivity episodes = openEpisodes();
        // The course is switched after the episode list is open but before the home is built. The
        // home therefore sees a current course other than its lecture's, and it finishes with a
        // toast.
        CourseManager.getInstance().switchCourse(2);
        HomeActivity home = openHome(episodes).get();
        waitFor(home::isFinishing);
        assertEquals("请在首页练习标签下切换到课程对应的题库后再进入小班课程", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exercises_expandToAll_makeOneThenReopenIt() throws Exception {
        HomeActivity home = openHome(openEpisodes()).get();
        waitFor(() -> states(home).getChildCount() == 3);
        ((HomeCardView) states(home).getChildAt(1)).getButton().performClick();
        // Child 1 is the exercises card, and its button started ExerciseStateActivity. The screen
        // is built here with a controller, kept for the pause and resume below.
        ActivityController<ExerciseStateActivity> controller = Robolectric.buildActivity(ExerciseStateActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ExerciseStateActivity list = controller.get();
        waitFor(() -> states(list).getChildCount() == 2);
        HomeCardView card = (HomeCardView) states(list).getChildAt(0);
        // Three open exercises: two shown until the card is expanded.
        assertEquals(2, card.getContentArea().getChildCount());
        card.getButton().performClick();
        // The button expands the card from two rows to all three exercises.
        assertEquals(3, card.getContentArea().getChildCount());
        assertTrue(texts(list.getWindow().getDecorView()).contains("小班专属练习"));

        // The first has no exercise yet: one is made of its paper, then reopened by its id.
        card.getContentArea().getChildAt(0).performClick();
        // Tapping an exercise with none made starts an in-between screen. That screen finishes and
        // starts QuestionActivity with the new id as exerciseId.
        Activity creating = startNext(list);
        waitFor(creating::isFinishing);
        QuestionActivity question = (QuestionActivity) startNext(creating);
        int exerciseId = question.getIntent().getIntExtra("exerciseId", 0);
        // getIntExtra gives the default 0 when the extra is missing, so a real id must be above 0.
        assertTrue(exerciseId > 0);
        // Pausing and resuming makes the list reload. The wait below holds until the first card is
        // a new view, not the old card, and both cards are back.
        controller.pause().resume();
        waitFor(() -> states(list).getChildAt(0) != card && states(list).getChildCount() == 2);
        ((HomeCardView) states(list).getChildAt(0)).getContentArea().getChildAt(0).performClick();
        // Tapping the first exercise again starts it with the id just made rather than a new one.
        assertEquals(exerciseId, shadowOf(list).getNextStartedActivity().getIntExtra("exerciseId", 0));
    }

    /** Picks a row of a spinner's list by its text. */
    private static void pick(NationSpinner spinner, String text) {
        // Clicking the current selection opens the spinner's row list.
        spinner.findViewById(R.id.text_curr_selected).performClick();
        RecyclerView rows = spinner.findViewById(R.id.data_list);
        // Robolectric does not lay views out by itself, so the list is measured 480 wide with
        // unlimited height and laid out. The RecyclerView then has a child for its rows before
        // they are searched.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rows.layout(0, 0, 480, rows.getMeasuredHeight());
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = rows.getChildAt(i).findViewById(R.id.textview);
            // contentEquals compares with the CharSequence the row holds. Each matching row is
            // clicked, and the assertion below fails if none matched.
            if (text.contentEquals(row.getText())) {
                row.performClick();
            }
        }
        assertEquals(text, spinner.getCurrSelected());
    }

    @Test
    public void personalInfo_checkedConfirmedAndSubmitted_thenReadOnly() throws Exception {
        ActivityController<HomeActivity> controller = openHome(openEpisodes());
        HomeActivity home = controller.get();
        waitFor(() -> states(home).getChildCount() == 3);
        states(home).getChildAt(0).performClick();
        CompletePersonalInfoActivity form = (CompletePersonalInfoActivity) startNext(home);
        NationSpinner districts = form.findViewById(R.id.user_applicant_district);
        // Three districts mean the options have come from the server, so the form is ready to
        // fill.
        waitFor(() -> districts.getItemCount() == 3);
        ((TextView) form.findViewById(R.id.user_name)).setText("王小明");
        pick(form.findViewById(R.id.user_sex), "男");
        pick(form.findViewById(R.id.user_nation), "回族");
        ((TextView) form.findViewById(R.id.user_phone_number)).setText("13800000001");
        ((TextView) form.findViewById(R.id.user_id_number)).setText("110101199001011237");

        // Checks stop at the first field missing: nothing is confirmed without a district.
        form.findViewById(R.id.submit).performClick();
        // Every other field is filled, so the first check to fail, and the toast, is the
        // district's.
        assertEquals("请选择报考省区", ShadowToast.getTextOfLatestToast());
        pick(districts, "上海市");
        form.findViewById(R.id.submit).performClick();
        // The confirmation is a DialogFragment tagged with ConfirmInfoDialog's class name. The
        // slot array lets the polling lambda hand it out.
        DialogFragment[] confirm = new DialogFragment[1];
        waitFor(() -> (confirm[0] = (DialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag(CompletePersonalInfoActivity.ConfirmInfoDialog.class.getName())) != null);
        AlertDialog dialog = (AlertDialog) confirm[0].getDialog();
        // The dialog's message repeats the values entered, here the district just picked.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("报考省区：上海市"));
        // The negative button is the one this test presses to submit. After it the form finishes,
        // and home later shows the info as given.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(form::isFinishing);

        // Back on home the info is there: no reminder, and the form shows it read-only.
        controller.pause().resume();
        waitFor(() -> states(home).getChildCount() == 3
                && states(home).getChildAt(0).findViewById(R.id.remind_icon).getVisibility() == View.GONE);
        states(home).getChildAt(0).performClick();
        CompletePersonalInfoActivity filled = (CompletePersonalInfoActivity) startNext(home);
        // The reopened form shows the given values in its filled_ views. Its name field is
        // disabled and submit is hidden.
        assertEquals("上海市", ((TextView) filled.findViewById(R.id.filled_user_applicant_district)).getText().toString());
        assertEquals("男", ((TextView) filled.findViewById(R.id.filled_user_sex)).getText().toString());
        assertFalse(filled.findViewById(R.id.user_name).isEnabled());
        assertEquals(View.GONE, filled.findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void personalInfo_whenTheOptionsCannotLoad_saysSoAndCloses() throws Exception {
        Activity login = signedIn();
        // Lecture 102 has no small class: its districts answer 404.
        Router.getInstance().open(login, "/xingce/lecture/102/smallclass/complete/info");
        CompletePersonalInfoActivity form = (CompletePersonalInfoActivity) startNext(login);
        waitFor(form::isFinishing);
        // When the options cannot load, the form shows the network toast and closes itself.
        assertEquals("网络问题，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
