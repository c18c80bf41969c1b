/*
 * Tests the exercise screen under Robolectric against a stub server started per test. Most tests
 * start an exercise the way the app does: Navigator opens a creating screen, which finishes and
 * starts the question screen, and the test waits for the pager's adapter. Pages are then shown by
 * moving the pager and letting the clock run, options, blanks and essays are filled in, and the
 * server's copy of the exercise is polled until the answers appear there. Other tests drive the
 * answer card, the page seek bar, the more menu, the audio bar and the scan answer sheet, which is
 * graded on a second submit.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static com.vallenix.android.it.AppTestSupport.find;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.uni.activity.question.QuestionActivity;
import com.vallenix.android.uni.activity.question.ReportActivity;
import com.vallenix.android.uni.activity.scan.SubmitExerciseActivity;
import com.vallenix.android.uni.api.question.CreateExerciseApi.CreateExerciseForm;
import com.vallenix.android.uni.api.question.CreateExerciseApi.QuickExerciseForm;
import com.vallenix.android.uni.fragment.dialog.PageSeekDialogFragment;
import com.vallenix.android.uni.fragment.dialog.QuestionMoreDialogFragment;
import com.vallenix.android.uni.ui.answer.ScanOptionButton;
import com.vallenix.android.uni.ui.bar.PageSeekBar;
import com.vallenix.android.uni.ui.question.AnswerItem;
import com.vallenix.android.uni.ui.question.BlankFillingBlank;
import com.vallenix.android.uni.ui.question.BlankFillingPanel;
import com.vallenix.android.uni.ui.question.MaterialWrapper;
import com.vallenix.android.uni.ui.question.OptionPanel;
import com.vallenix.android.uni.ui.question.QuestionAudioView;
import com.vallenix.android.uni.ui.question.QuestionPagerAdapter;
import com.vallenix.android.uni.ui.question.QuestionPanel;
import com.vallenix.android.uni.ui.UniUbbView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;
import unnamed.ApiUrls;
import unnamed.CollectManager;
import unnamed.CourseManager;
import unnamed.FontSizeManager;
import unnamed.Navigator;
import unnamed.RxApi;

/** The exercise: making one, answering every kind of question, the card, the menu, audio, the scan sheet. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {
    /**
     * Set in setUp and stopped in tearDown; the audio test reads its host to build a media URL.
     */
    private AppServer server;
    /** The screens of a test, ended after it so that none hears the next test's broadcasts. */
    private final AppTestSupport.Screens screens = new AppTestSupport.Screens();

    @Before
    public void setUp() throws Exception {
        // Each test gets a server of its own, so exercises, collects and answers from one test do
        // not show in the next.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Screens are closed before the server stops.
        screens.closeAll();
        AppTestSupport.stopServer(server);
    }

    /** The texts of a view tree, those of UBB views (as markup) included. */
    private static String allTexts(View view) {
        // Plain texts come first, then each UBB view's markup on a line of its own, because
        // question stems and materials are UBB views.
        StringBuilder out = new StringBuilder(texts(view));
        List<UniUbbView> ubbViews = new ArrayList<>();
        // The collect step stops at a matching view, so a UBB view nested in another would not be
        // added twice.
        collect(view, UniUbbView.class, ubbViews);
        for (UniUbbView ubb : ubbViews) {
            out.append(ubb.getUbb()).append('\n');
        }
        return out.toString();
    }

    // ---- helpers

    /** Signs in as 13800000001, whose current course is 行测 (1). */
    private Activity signedIn() {
        // Sign-in is treated as done only when the current course is 1, so the courses of the
        // tests start from a known value.
        return screens.signIn("13800000001", "pass1234", () -> CourseManager.getInstance().getCurrentCourseId() == 1);
    }

    /** Starts an exercise of the form the way the app does and waits for its first page. */
    private QuestionActivity start(Activity from, int courseId, CreateExerciseForm form) throws Exception {
        Navigator.startExercise(from, courseId, form);
        Activity creating = screens.startNext(from);
        waitFor(creating::isFinishing);
        // The creating screen starts the question screen, so the exercise screen is the next
        // screen from it, not from the caller.
        QuestionActivity activity = (QuestionActivity) screens.startNext(creating);
        // Pages can be shown only once the pager has an adapter.
        waitFor(() -> pager(activity).getAdapter() != null);
        return activity;
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    private static QuestionPagerAdapter adapter(Activity activity) {
        return (QuestionPagerAdapter) pager(activity).getAdapter();
    }

    /** Shows a page and returns its view. */
    private static View page(Activity activity, int position) {
        // Selecting the page and letting the clock run makes the pager create its fragment;
        // without it the view may be null.
        pager(activity).setCurrentItem(position);
        advance(100);
        Fragment fragment = adapter(activity).getFragment(pager(activity), position);
        return fragment.getView();
    }

    private static String barPage(Activity activity) {
        // Shows the position, such as "1/3", or "答题卡" on the card page.
        return ((TextView) activity.findViewById(R.id.question_bar_page)).getText().toString();
    }

    /** The exercise as the server keeps it. */
    private static JsonObject serverExercise(int exerciseId) throws Exception {
        // The course is fixed at 1; the essay test builds its own URL for course 2.
        return RxApi.get(ApiUrls.build("/courses/1/exercises/" + exerciseId), null, JsonObject.class);
    }

    private static int exerciseId(Activity activity) {
        // Gives 0 when the intent has no exercise id.
        return activity.getIntent().getIntExtra("exerciseId", 0);
    }

    private static Dialog dialog(Activity activity, Class<? extends DialogFragment> type) {
        // Dialog fragments are looked up by their class name as tag; returns null when the
        // fragment is not shown.
        DialogFragment fragment = (DialogFragment) ((android.support.v4.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(type.getName());
        return fragment == null ? null : fragment.getDialog();
    }

    @Test
    public void keypointPractice_isMadeOfTheKeypointsQuestions_andOpensOnTheFirst() throws Exception {
        QuestionActivity activity = start(signedIn(), 1, CreateExerciseForm.genKeypointForm(11));

        // 逻辑填空 holds questions 1001-1003: three question pages and the answer card.
        assertEquals(4, adapter(activity).getCount());
        // The screen opens on page 0, and the bar shows the first of three questions.
        assertEquals(0, pager(activity).getCurrentItem());
        assertEquals("1/3", barPage(activity));
        String first = allTexts(page(activity, 0));
        assertTrue(first, first.contains("逻辑填空专项练习") && first.contains("1/3") && first.contains("面对困难")
                && first.contains("A. 迎难而上"));
        // The card is the fourth page, after the three questions.
        assertTrue(adapter(activity).isAnswerCardPage(3));
    }

    @Test
    public void practiceOfAKeypointWithoutQuestions_failsAndCloses() throws Exception {
        Activity from = signedIn();
        // Keypoint 999 has no questions, so creating the exercise fails.
        Navigator.startExercise(from, 1, CreateExerciseForm.genKeypointForm(999));
        Activity creating = screens.startNext(from);
        waitFor(creating::isFinishing);
        // The creating screen finishes without starting an exercise screen, leaving only the
        // toast.
        assertNull(shadowOf(creating).getNextStartedActivity());
        assertEquals("练习加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choices_areSaved_surviveGoingBack_andReachTheServerOnPaging() throws Exception {
        QuestionActivity activity = start(signedIn(), 1, CreateExerciseForm.genKeypointForm(11));

        OptionPanel single = find(page(activity, 0), OptionPanel.class);
        // On a single choice a second tap moves the choice, so B is unchecked once C is tapped.
        single.getChildAt(1).performClick();
        single.getChildAt(2).performClick();
        assertFalse(((OptionPanel.OptionItem) single.getChildAt(1)).isChecked());

        OptionPanel multi = find(page(activity, 2), OptionPanel.class);
        multi.getChildAt(0).performClick();
        // On a multiple choice both options stay, saved as "0,3".
        multi.getChildAt(3).performClick();

        OptionPanel back = find(page(activity, 0), OptionPanel.class);
        // Going back to the first page shows C still chosen and A not.
        assertTrue(((OptionPanel.OptionItem) back.getChildAt(2)).isChecked());
        assertFalse(((OptionPanel.OptionItem) back.getChildAt(0)).isChecked());

        waitFor(() -> {
            try {
                // Answers are keyed by question index as a string, "0" and "2"; any failure while
                // polling counts as not yet saved, and the wait tries again.
                JsonObject answers = serverExercise(exerciseId(activity)).getAsJsonObject("userAnswers");
                return answers.has("0") && answers.has("2")
                        && "2".equals(answers.getAsJsonObject("0").getAsJsonObject("answer").get("choice").getAsString())
                        && "0,3".equals(answers.getAsJsonObject("2").getAsJsonObject("answer").get("choice").getAsString());
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void paper_blanksAreSaved_andAMaterialIsShownAboveItsQuestion_withTheHeightDraggedKept() throws Exception {
        QuestionActivity activity = start(signedIn(), 1, CreateExerciseForm.genPaperForm(1));
        QuestionPagerAdapter adapter = adapter(activity);
        // Chapter pages: 言语理解与表达, Q1-3, 数量关系, Q4-5, answer card.
        assertEquals(8, adapter.getCount());
        // Pages 0 and 4 are chapter pages, so the eight pages are 2 chapters, 5 questions and the
        // card.
        assertTrue(adapter.isChapterPage(0) && adapter.isChapterPage(4));
        assertTrue(texts(page(activity, 0)).contains("言语理解与表达"));

        // Only Q3 (1004) is asked about a material.
        assertNull(find(page(activity, adapter.getPageOfQuestion(0)), MaterialWrapper.class));
        MaterialWrapper wrapper = find(page(activity, adapter.getPageOfQuestion(2)), MaterialWrapper.class);
        assertTrue(allTexts(wrapper).contains("读书是一种习惯"));

        // Dragging the handle down by 100px makes the material taller.
        int before = wrapper.getContentHeight();
        View handle = wrapper.findViewById(R.id.material_handle);
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 110, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 110, 0));
        assertEquals(before + 100, wrapper.getContentHeight());
        // The layout is kept for the material: laying it out again (as after the keyboard) keeps it.
        wrapper.adjust(0);
        wrapper.restore();
        assertEquals(before + 100, wrapper.getContentHeight());

        // Q5 (1008) has two blanks.
        BlankFillingPanel blanks = find(page(activity, adapter.getPageOfQuestion(4)), BlankFillingPanel.class);
        ((EditText) blanks.getChildAt(1).findViewById(R.id.edit_blank)).setText(" 3 ");
        ((EditText) blanks.getChildAt(2).findViewById(R.id.edit_blank)).setText("6");
        // Children 1 and 2 are taken as the two blanks; the check confirms that child 1 is a
        // blank.
        assertTrue(blanks.getChildAt(1) instanceof BlankFillingBlank);
        // Opening the card sends the typed blanks to the server.
        activity.findViewById(R.id.question_bar_answer_card).performClick();
        advance(100);

        waitFor(() -> {
            try {
                JsonObject answer = serverExercise(exerciseId(activity)).getAsJsonObject("userAnswers").getAsJsonObject("4");
                // " 3 " is saved trimmed, so the blanks arrive as ["3","6"].
                return answer != null && answer.getAsJsonObject("answer").get("blanks").toString().equals("[\"3\",\"6\"]");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void essay_isTypedInADialog_shownOnItsPage_andSaved() throws Exception {
        Activity from = signedIn();
        // Switching to course 2 is needed because keypoint 4 and its essay are in that course.
        CourseManager.getInstance().switchCourse(2);
        QuestionActivity activity = start(from, 2, CreateExerciseForm.genKeypointForm(4));

        View essay = page(activity, 0);
        assertTrue(allTexts(essay).contains("概括当地推进垃圾分类"));
        // Tapping the writing area opens a dialog for typing the essay instead of typing on the
        // page.
        essay.findViewById(R.id.question_writing_input).performClick();
        AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.writing_input)).setText("设立投放点，志愿者指导，积分奖励。");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(100);
        // The confirmed text is shown on the page itself.
        assertTrue(texts(essay).contains("设立投放点，志愿者指导，积分奖励。"));

        // Opening the card saves the essay to the server, under answer text and not choice.
        activity.findViewById(R.id.question_bar_answer_card).performClick();
        waitFor(() -> {
            try {
                JsonObject answers = RxApi.get(ApiUrls.build("/courses/2/exercises/" + exerciseId(activity)), null,
                        JsonObject.class).getAsJsonObject("userAnswers");
                // Course 2 is used in the URL because serverExercise is fixed to course 1.
                return answers.has("0") && answers.getAsJsonObject("0").getAsJsonObject("answer").get("answer")
                        .getAsString().equals("设立投放点，志愿者指导，积分奖励。");
            } catch (Exception e) {
                return false;
            }
        });
    }

    // ---- the answer card and grading

    @Test
    public void answerCard_showsAnsweredItems_jumps_countsTime_andSubmitGradesRightAndWrong() throws Exception {
        QuestionActivity activity = start(signedIn(), 1, CreateExerciseForm.genKeypointForm(11));
        // Q1 right (迎难而上 = A), Q2 wrong (松散 = B, the right one is A), Q3 left open.
        find(page(activity, 0), OptionPanel.class).getChildAt(0).performClick();
        // Three seconds pass on Q1 before Q2 is answered, so Q1's time on the server is at least
        // 3.
        advance(3000);
        find(page(activity, 1), OptionPanel.class).getChildAt(1).performClick();

        View card = page(activity, 3);
        assertEquals("答题卡", barPage(activity));
        ViewGroup cells = card.findViewById(R.id.chapter_answer_card);
        List<AnswerItem> items = new ArrayList<>();
        collect(cells, AnswerItem.class, items);
        // One cell per question, three for this keypoint.
        assertEquals(3, items.size());
        assertEquals(R.color.text_answer_answered, textColor(items.get(0)));
        assertEquals(R.color.text_answer_answered, textColor(items.get(1)));
        assertEquals(R.color.text_answer_not_answered, textColor(items.get(2)));

        // About 5.3 s have passed (3 s, 2 s and three page changes of 0.1 s each), so the clock
        // shows 5 or 6 seconds.
        advance(2000);
        String time = ((TextView) card.findViewById(R.id.answer_card_time)).getText().toString();
        assertTrue(time, time.endsWith(":05") || time.endsWith(":06"));

        // Tapping the third cell jumps to question 3, page 2.
        items.get(2).findViewById(R.id.btn_answer).performClick();
        advance(100);
        assertEquals(2, pager(activity).getCurrentItem());

        // The commit button's text must differ from its background colour.
        assertReadable(page(activity, 3).findViewById(R.id.btn_commit));
        page(activity, 3).findViewById(R.id.btn_commit).performClick();
        waitFor(activity::isFinishing);
        // Committing finishes the exercise screen and opens the report.
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());

        JsonArray answers = RxApi.get(ApiUrls.build("/courses/1/exercises/" + exerciseId(activity) + "/report"), null,
                JsonObject.class).getAsJsonArray("answers");
        // Server states follow the answers: 1 right, -1 wrong, 0 left open.
        assertEquals(1, answers.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(-1, answers.get(1).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, answers.get(2).getAsJsonObject().get("status").getAsInt());
        assertTrue(answers.get(0).getAsJsonObject().get("time").getAsInt() >= 3);
    }

    /**
     * Adds the matching views in depth-first order and does not search below a view that matches.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** A button's text stands out from its background colour. */
    private static void assertReadable(TextView button) {
        // The background must be a ColorDrawable, or the cast fails.
        assertNotEquals(((ColorDrawable) button.getBackground()).getColor(), button.getCurrentTextColor());
    }

    private static int textColor(AnswerItem item) {
        TextView button = item.findViewById(R.id.btn_answer);
        int color = button.getCurrentTextColor();
        // Maps the shown colour back to the answered or not answered colour resource, and gives 0
        // when it is neither.
        for (int id : new int[]{R.color.text_answer_answered, R.color.text_answer_not_answered}) {
            if (item.getResources().getColor(id) == color) {
                return id;
            }
        }
        return 0;
    }

    @Test
    public void pageSeekJumps_andTheMoreMenuCollectsTheQuestion_changesFontSizeAndTheme() throws Exception {
        // The quick form makes an exercise of five questions, 1001 to 1005.
        QuestionActivity activity = start(signedIn(), 1, QuickExerciseForm.create());
        activity.findViewById(R.id.question_bar_page).performClick();
        advance(100);
        // The seek bar sits in the dialog opened by tapping the page label.
        PageSeekBar bar = dialog(activity, PageSeekDialogFragment.class).findViewById(R.id.page_seek_bar);
        // The end of the bar is the last question (5, 1005); the pages of 1-3 are dropped.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, bar.getWidth(), 10, 0));
        advance(100);
        assertEquals("5/5", barPage(activity));

        activity.findViewById(R.id.question_bar_more).performClick();
        advance(100);
        Dialog menu = dialog(activity, QuestionMoreDialogFragment.class);
        // The menu reads "收藏本题" before the question is collected.
        assertEquals("收藏本题", ((TextView) menu.findViewById(R.id.text_collect)).getText().toString());
        menu.findViewById(R.id.wrapper_collect).performClick();
        // The label changes to "取消收藏" once the server accepts the collect.
        waitFor(() -> "取消收藏".equals(((TextView) menu.findViewById(R.id.text_collect)).getText().toString()));
        assertTrue(CollectManager.getInstance().isCollected(1, 1005));
        // The server's collects now list only question 1005.
        assertEquals("[1005]", RxApi.get(ApiUrls.build("/courses/1/collects"), null, JsonArray.class).toString());

        menu.findViewById(R.id.large_font_btn).performClick();
        advance(100);
        // The large font is size 22, and the page already shown takes it at once.
        assertEquals(22, FontSizeManager.getInstance().getFontSize());
        View last = adapter(activity).getFragment(pager(activity), pager(activity).getCurrentItem()).getView();
        assertEquals(22f, find(last, QuestionPanel.class).getUbbView().getTextSize(), 0);

        // The theme and page background before the switch are kept so both can be checked after
        // switching twice.
        ThemePlugin.THEME before = ThemePlugin.getInstance().getCurrentTheme();
        View page = last.findViewById(R.id.container_linear);
        int shown = ((ColorDrawable) page.getBackground()).getColor();
        View band = last.findViewById(R.id.question_index_bar);
        menu.findViewById(R.id.checked_text_theme).performClick();
        advance(100);
        // One tap on the theme switch changes the theme and the page background.
        assertFalse(before == ThemePlugin.getInstance().getCurrentTheme());
        assertNotEquals(shown, ((ColorDrawable) page.getBackground()).getColor());
        // The title band shown follows the switch both ways.
        assertEquals(activity.getResources().getColor(R.color.bg_question_title_default_night),
                ((ColorDrawable) band.getBackground()).getColor());
        // A second tap switches back, so the background and band return to their first colours.
        menu.findViewById(R.id.checked_text_theme).performClick();
        advance(100);
        assertEquals(shown, ((ColorDrawable) page.getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.bg_question_title_default),
                ((ColorDrawable) band.getBackground()).getColor());
    }

    @Test
    public void audio_aTapPlaysTheQuestionsRecording_andTheBarFollows() throws Exception {
        Activity from = signedIn();
        // 片段阅读 holds 1004-1006; 1006 has a recording of 2 s.
        QuestionActivity activity = start(from, 1, CreateExerciseForm.genKeypointForm(12));
        // Page 2 is the third question, 1006.
        View page = page(activity, 2);
        QuestionAudioView audio = find(page, QuestionAudioView.class);
        assertNotNull(audio);
        assertTrue(texts(audio).contains("00:02"));
        // The URL is built from the stub server's host, so it matches the recording the question
        // names.
        String url = "http://" + server.getHost() + "/media/q1006.wav";
        assertTrue(audio.isAudioUrl(url));
        // The shadow player is given a 2000 ms recording at that URL, so playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));

        SeekBar progress = audio.findViewById(R.id.question_audio_progress);
        // The bar is measured and laid out to 600 by 60 so a touch has a place on it.
        progress.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        progress.layout(0, 0, 600, 60);
        // A tap at x 1 on the progress bar starts the recording near its start.
        progress.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 30, 0));
        progress.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 30, 0));
        advance(1000);
        // After one second of playback the bar has moved at least 900, so it follows the
        // recording.
        assertTrue(progress.getProgress() >= 900);
        // The shared progress cache now tracks this recording's URL.
        assertEquals(url, QuestionAudioView.ProgressCache.getInstance().getCurrentUrl());
    }

    @Test
    public void scanSheet_answersAreTyped_openOnesAreMarkedFirst_thenTheSheetIsGraded() throws Exception {
        Activity from = signedIn();
        // The sheet's exercise is made directly through the API with type 2 and paper 1.
        JsonObject exercise = RxApi.request(ApiUrls.build("/courses/1/exercises"), form("type", "2", "paperId", "1"),
                JsonObject.class, true);
        int exerciseId = exercise.get("id").getAsInt();
        unnamed.Router.getInstance().open(from, "/xingce/exercise/submit?courseId=1&exerciseId=" + exerciseId);
        SubmitExerciseActivity sheet = (SubmitExerciseActivity) screens.startNext(from);
        ViewGroup rows = sheet.findViewById(R.id.container_items);
        // One row per paper question, five in all.
        waitFor(() -> rows.getChildCount() == 5);

        // Q1 right (A), Q2 wrong (B), Q5 blanks "3" (of "3|6": wrong).
        option(rows, 0, 0).performClick();
        option(rows, 1, 1).performClick();
        ((EditText) find(rows.getChildAt(4), EditText.class)).setText("3");
        // The submit button's text must differ from its background colour.
        assertReadable(sheet.findViewById(R.id.btn_submit));
        sheet.findViewById(R.id.btn_submit).performClick();
        // Two questions, Q3 and Q4, are still open, so the first submit only warns and starts
        // nothing.
        assertEquals("还有2题没有填写，再点一次交卷", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sheet).getNextStartedActivity());

        // The second submit hands in the sheet with the open questions as they are.
        sheet.findViewById(R.id.btn_submit).performClick();
        waitFor(sheet::isFinishing);
        assertEquals(ReportActivity.class.getName(),
                shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
        JsonArray answers = RxApi.get(ApiUrls.build("/courses/1/exercises/" + exerciseId + "/report"), null,
                JsonObject.class).getAsJsonArray("answers");
        // Q3 and Q4 are unanswered (0); Q5 is wrong (-1) because only "3" of "3|6" was filled in.
        int[] expected = {1, -1, 0, 0, -1};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("question " + i, expected[i], answers.get(i).getAsJsonObject().get("status").getAsInt());
        }
    }

    private static ScanOptionButton option(ViewGroup rows, int row, int index) {
        ViewGroup options = rows.getChildAt(row).findViewById(R.id.container_answers);
        // Options sit in rows of five: index 7 is row 1, column 2.
        return (ScanOptionButton) ((ViewGroup) options.getChildAt(index / 5)).getChildAt(index % 5);
    }

    private static unnamed.RequestParams form(String... pairs) {
        unnamed.RequestParams params = new unnamed.RequestParams();
        // Arguments are read as key and value pairs; an odd count fails on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            params.addParam(pairs[i], pairs[i + 1]);
        }
        return params;
    }
}
