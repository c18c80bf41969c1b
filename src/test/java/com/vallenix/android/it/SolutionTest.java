/*
 * Tests the solution screens under Robolectric against a stub server. Each test signs users in and
 * hands in answers through AppTestSupport. It then opens a solution screen by route, from a
 * report, from a history list or from the giant keypoint tree, and reads the page in front of its
 * ViewPager as text lines. The helpers find that page by the arrayIndex argument of the visible
 * fragment, flatten view trees to text, pick views by type or by exact text, and wait on pop-up
 * fragments until their progress view is hidden. category reads the server's own lists to check
 * the wrong-question and favourite books. Screens opened through screens are closed after each
 * test, and the theme and the audio player's instance are reset around it.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static com.vallenix.android.it.AppTestSupport.handIn;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.ui.ExpandableCardView;
import com.vallenix.android.uni.activity.list.GiantsActivity;
import com.vallenix.android.uni.activity.list.HistoryDetailActivity;
import com.vallenix.android.uni.activity.question.BaseSolutionActivity;
import com.vallenix.android.uni.activity.question.CollectSolutionActivity;
import com.vallenix.android.uni.activity.question.GiantPaperSolutionActivity;
import com.vallenix.android.uni.activity.question.GiantSolutionActivity;
import com.vallenix.android.uni.activity.question.NoteSolutionActivity;
import com.vallenix.android.uni.activity.question.ReportActivity;
import com.vallenix.android.uni.activity.question.WrongSolutionActivity;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.paper.Paper;
import com.vallenix.android.uni.fragment.PopupTipFragment;
import com.vallenix.android.uni.fragment.TipFragment;
import com.vallenix.android.uni.fragment.dialog.QuestionMoreDialogFragment;
import com.vallenix.android.uni.fragment.loaddata.KeypointFragment;
import com.vallenix.android.uni.fragment.loaddata.LawFragment;
import com.vallenix.android.uni.fragment.loaddata.MediaTipFragment;
import com.vallenix.android.uni.fragment.loaddata.TagFragment;
import com.vallenix.android.uni.service.MediaPlayService;
import com.vallenix.android.uni.ui.UniUbbView;
import com.vallenix.android.uni.ui.question.OptionPanel;
import com.vallenix.android.uni.ui.question.SolutionAudioView;
import com.vallenix.android.uni.ui.question.SolutionSlidingView;
import com.vallenix.android.uni.ui.question.scratch.ScratchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.AppServer;
import unnamed.ApiStatusException;
import unnamed.ApiUrls;
import unnamed.CollectManager;
import unnamed.CourseManager;
import unnamed.GsonHolder;
import unnamed.KeypointManager;
import unnamed.MediaPlayControl;
import unnamed.Navigator;
import unnamed.RequestParams;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.RxApi;
/**
 * Solutions: an exercise's solutions from its report, the essay's marking, the keypoint,
 * law, tag and tip pop-ups, the wrong questions done again, the collected and noted questions, and
 * the giant keypoints' solutions.
 */
@RunWith(RobolectricTestRunner.class)
public class SolutionTest {
    private AppServer server;
    /** The screens of a test, ended after it so that none hears the next test's broadcasts. */
    private final AppTestSupport.Screens screens = new AppTestSupport.Screens();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // The audio player binds anew to each test's app.
        Field player = MediaPlayControl.class.getDeclaredField("instance");
        player.setAccessible(true);
        // The field is static, so null is passed as the target. Clearing it keeps an instance
        // bound to an earlier test's application from being reused.
        player.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        screens.closeAll();
        AppTestSupport.stopServer(server);
        // The night-colour test switches the shared theme. Setting day here keeps later tests from
        // starting in night colours.
        ThemePlugin.getInstance().setCurrentTheme(ThemePlugin.THEME.DAY);
    }

    /** The ids of the user's questions of a category, as the server lists them (the top keypoints'). */
    private static List<Integer> category(String filter) throws Exception {
        // The server answers one element per top keypoint, and their questionIds are joined in
        // order. Questions 1002 and 1004 in the book read as [1002, 1004].
        List<Integer> ids = new ArrayList<>();
        for (com.google.gson.JsonElement keypoint : RxApi.<JsonArray>request(
                ApiUrls.build("/courses/1/categories?filter=" + filter), null, JsonArray.class, false)) {
            for (com.google.gson.JsonElement id : keypoint.getAsJsonObject().getAsJsonArray("questionIds")) {
                ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    /** Waits for a browser's pages and answers the view of the page in front. */
    private static View currentPage(FragmentActivity screen) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // The wait needs an adapter, a page for the current item, and some visible text on that
        // page. Pages fill in after they are created.
        waitFor(() -> pager.getAdapter() != null && pageOf(screen, pager.getCurrentItem()) != null
                && texts(pageOf(screen, pager.getCurrentItem())).length() > 0);
        // The page is looked up again after the wait, so the caller gets the page that passed it.
        return pageOf(screen, pager.getCurrentItem());
    }

    private static View pageOf(FragmentActivity screen, int position) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // A fragment counts only if its arrayIndex argument equals the position, it has a
            // view, and its user-visible hint is set. The default of -1 keeps fragments without
            // that argument out.
            if (fragment.getArguments() != null && fragment.getArguments().getInt("arrayIndex", -1) == position
                    && fragment.getView() != null && fragment.getUserVisibleHint()) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The nth (from 0) view of a type in a view tree, depth first, or null. */
    private static <T extends View> T find(View root, Class<T> type, int nth) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        // All matches are collected in depth-first order, parent before children. An index past
        // the last match gives null.
        return nth < found.size() ? found.get(nth) : null;
    }

    private static <T extends View> void collect(View root, Class<T> type, List<T> into) {
        // The root is tested before its children, so the root itself can be match 0.
        if (type.isInstance(root)) {
            into.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            collect(((ViewGroup) root).getChildAt(i), type, into);
        }
    }

    /** Opens a history list the way home's menu does and taps its first keypoint. */
    private Activity openFromHistory(Activity from, HistoryDetailActivity.ExerciseType type) throws Exception {
        // Opens course 1's history of the given type.
        Navigator.openHistoryDetail(from, 1, type);
        HistoryDetailActivity history = (HistoryDetailActivity) screens.startNext(from);
        ListView list = history.findViewById(R.id.tree_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The first row of the history tree is inflated from the adapter and clicked. The screen
        // it starts is returned.
        list.getAdapter().getView(0, null, list).performClick();
        return screens.startNext(history);
    }

    /** The texts of a view tree, a line each, with what its UBB views show (their markup). */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not VISIBLE gives nothing, and neither do its children. Hidden solutions
        // therefore never reach the text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // UBB views add their markup, not their drawn text. They are tested first, so their own
        // text is never also read as a TextView's.
        if (view instanceof UniUbbView) {
            out.append(((UniUbbView) view).getUbb()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The text view showing a text in a view tree, or null. */
    private static TextView findText(View root, String text) {
        // Only an exact match of the whole text counts, and the first in depth-first order wins.
        // With no match the result is null, and a caller's click would then throw.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the pop-up (keypoint, law, tag, tip) shown over a screen once it has its data. */
    private static String popup(FragmentActivity screen, Class<? extends Fragment> type) {
        waitFor(() -> {
            // The fragment is found with its class name as tag. It counts as loaded once its
            // container_progress is not VISIBLE.
            Fragment shown = screen.getSupportFragmentManager().findFragmentByTag(type.getName());
            return shown != null && shown.getView() != null
                    && shown.getView().findViewById(R.id.container_progress).getVisibility() != View.VISIBLE;
        });
        return texts(screen.getSupportFragmentManager().findFragmentByTag(type.getName()).getView());
    }

    /** Signs in 1002 to hand in paper 1 all right, then 1001 to hand it in; answers 1001's exercise id. */
    private int paperOfTwoUsers(String... answers) throws Exception {
        screens.signIn("13800000002", "abc12345", 1002);
        // 1002's answers to paper 1 are handed in before 1001's exercise is made, so the
        // statistics include another user.
        handIn(1, CreateExerciseApi.CreateExerciseForm.genPaperForm(1), "0", "0", "0", "0", "3|6");
        screens.signIn("13800000001", "pass1234", 1001);
        return handIn(1, CreateExerciseApi.CreateExerciseForm.genPaperForm(1), answers);
    }

    @Test
    public void exerciseSolutions_fromTheReport_showTheAnswerAgainstTheCorrectOne_andHowAllAnswered() throws Exception {
        // Against 1002's answers, 1001 gives B on the second question and leaves the fourth blank.
        int id = paperOfTwoUsers("0", "1", "0", "", "3|6");
        Activity login = screens.last();
        // The router opens the report of that exercise for course 1.
        Router.getInstance().open(login, "/xingce/report/exercise?courseId=1&exerciseId=" + id + "&from=0");
        ReportActivity report = (ReportActivity) screens.startNext(login);
        waitFor(() -> report.findViewById(R.id.btn_solution_wrong) != null);

        // the wrong ones only: 1002, answered B where A is right; 1 of the 2 who answered it was right
        report.findViewById(R.id.btn_solution_wrong).performClick();
        // Only 1002 was answered wrong. The blank 1007 is not among the wrong ones, so the page
        // bar reads 1/1.
        BaseSolutionActivity wrongOnes = (BaseSolutionActivity) screens.startNext(report);
        String page = texts(currentPage(wrongOnes));
        assertTrue(page, page.contains("正确答案是A，你的答案是B。"));
        // The rate is read from the server's solution meta for 1002 and rounded to a whole number.
        // The assertion thus follows whatever the server counts.
        JsonObject meta = RxApi.<JsonArray>request(ApiUrls.build("/courses/1/solutions?ids=1002"), null, JsonArray.class,
                false).get(0).getAsJsonObject().getAsJsonObject("meta");
        assertTrue(page, page.contains("10秒\n你的用时\n" + Math.round(meta.get("correctRatio").getAsDouble()) + "%\n全站正确率\n"));
        assertTrue(page, page.contains("B\n易错项"));
        // the statistics band is laid out under the answer, not squeezed beside its divider
        assertTrue(currentPage(wrongOnes).findViewById(R.id.answer_statistics_fallibility).getWidth() > 0);
        assertTrue(page, page.contains("解析\n\"严谨\"形容结构严密"));
        assertTrue(page, page.contains("考点\n逻辑填空\n标签\n词义辨析\n来源\n2023年国考行测"));
        assertEquals("1/1", ((TextView) wrongOnes.findViewById(R.id.question_bar_page)).getText().toString());

        // all of them, opened at the blank filling question, then the answer card
        report.findViewById(R.id.btn_solution_all).performClick();
        BaseSolutionActivity all = (BaseSolutionActivity) screens.startNext(report);
        // Waits for the pager to fill before changing its item.
        currentPage(all);
        ((ViewPager) all.findViewById(R.id.view_pager)).setCurrentItem(4);
        page = texts(currentPage(all));
        // Item 4 above is the fifth question, the one answered 3|6.
        assertTrue(page, page.contains("正确答案是3、6。"));
        all.findViewById(R.id.question_bar_answer_card).performClick();
        advance(100);
        // Five questions plus the answer card make 6 pages once the card is opened.
        assertEquals(6, ((ViewPager) all.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("答题卡", ((TextView) all.findViewById(R.id.question_bar_page)).getText().toString());
    }

    @Test
    public void wrongQuestions_doneAgain_leaveTheBookWhenRight_andPauseWhenIdle() throws Exception {
        Activity login = screens.signIn("13800000002", "abc12345", 1002);
        // paper 1: 1001 right, 1002 wrong, 1004 wrong, 1007 not answered, 1008 right
        handIn(1, CreateExerciseApi.CreateExerciseForm.genPaperForm(1), "0", "1", "2", "", "3|6");
        // Only wrongly answered questions enter the book. Blank 1007 is left out, and so are 1001
        // and 1008, which were answered right.
        assertEquals("[1002, 1004]", category("ERROR").toString());

        WrongSolutionActivity wrong = (WrongSolutionActivity) openFromHistory(login, HistoryDetailActivity.ExerciseType.Error);
        View page = currentPage(wrong);
        assertTrue(texts(page), texts(page).contains("这篇文章结构____，层次分明。"));
        // the question shows without its solution until it is answered
        assertFalse(texts(page), texts(page).contains("正确答案"));
        // Child 0 is option A, the right answer for 1002. 1002 therefore leaves the book and only
        // 1004 stays.
        AppTestSupport.find(page, OptionPanel.class).getChildAt(0).performClick();
        waitFor(() -> texts(currentPage(wrong)).contains("正确答案是A。"));
        waitFor(() -> {
            try {
                return category("ERROR").equals(Collections.singletonList(1004));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // eight minutes without a touch pause the practice behind a tip
        advance(8 * 60 * 1000);
        // TipFragment is tagged with its full class name.
        assertNotNull(wrong.getSupportFragmentManager().findFragmentByTag(TipFragment.class.getName()));

        // the scratch pad opens over the question with its tip the first time; back closes the tip, then the pad
        wrong.findViewById(R.id.question_bar_scratch).performClick();
        advance(0);
        // The pad and its tip are tagged with simple class names, unlike TipFragment.
        assertNotNull(wrong.getSupportFragmentManager().findFragmentByTag(ScratchFragment.class.getSimpleName()));
        assertNotNull(wrong.getSupportFragmentManager().findFragmentByTag(PopupTipFragment.class.getSimpleName()));
        // Each back press closes one layer, the tip first. advance(1000) lets each removal finish
        // before the checks.
        wrong.onBackPressed();
        advance(1000);
        assertNull(wrong.getSupportFragmentManager().findFragmentByTag(PopupTipFragment.class.getSimpleName()));
        wrong.onBackPressed();
        advance(1000);
        assertNull(wrong.getSupportFragmentManager().findFragmentByTag(ScratchFragment.class.getSimpleName()));
    }

    @Test
    public void essaySolution_showsTheScoreCommentAndMarkedPoints_andTheLawsTagsAndKeypoint() throws Exception {
        Activity login = screens.signIn("13800000001", "pass1234", 1001);
        // One written answer to course 2's exercise for keypoint 4.
        int id = handIn(2, CreateExerciseApi.CreateExerciseForm.genKeypointForm(4), "w:社区设立分类投放点，用积分奖励鼓励居民。");
        Router.getInstance().open(login, "/shenlun/exercise/" + id + "/solution?courseId=2&index=0&from=0");
        BaseSolutionActivity solutions = (BaseSolutionActivity) screens.startNext(login);
        View page = currentPage(solutions);
        ExpandableCardView answerCard = AppTestSupport.find(page, ExpandableCardView.class);
        // Cards are expanded first, because texts reads only what is visible.
        answerCard.expand();
        // two of the three points found: 20 x 2 / 3
        String answer = texts(answerCard);
        // 20 × 2 / 3 is 13.33, which the card shows as the whole 13.
        assertTrue(answer, answer.contains("13\n/20分"));
        assertTrue(answer, answer.contains("点评\n还缺少要点：志愿者。"));
        // Index 1 picks the second expandable card found under the answer card's parent, depth
        // first.
        ExpandableCardView suggestions = find((ViewGroup) answerCard.getParent(), ExpandableCardView.class, 1);
        suggestions.expand();
        String marked = texts(suggestions);
        assertTrue(marked, marked.contains("1. 要点1\n答出了要点：分类投放\n2. 要点3\n答出了要点：积分奖励"));

        // the laws, the tag and the keypoint open over the page, loaded from the server
        findText(page, "查看本题涉及的法条").performClick();
        String laws = popup(solutions, LawFragment.class);
        assertTrue(laws, laws.contains("主要法条\n《固体废物污染环境防治法》第四十九条"));
        assertTrue(laws, laws.contains("相关法条\n《固体废物污染环境防治法》第四十三条"));
        // Back closes the law pop-up before the tag link is tapped.
        solutions.onBackPressed();
        advance(100);
        findText(page, "概括题").performClick();
        String tag = popup(solutions, TagFragment.class);
        assertTrue(tag, tag.contains("全面梳理材料要点"));
    }

    @Test
    public void keypointPopup_showsItsPathAndFrequency_keptForNextTime_andAudioPlaysThroughTheService() throws Exception {
        String url = "http://" + server.getHost() + "/media/q1006.wav";
        // The shadow player is told this URL lasts 2000 ms, which the audio view shows as 00:02.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaPlayService service = Robolectric.setupService(MediaPlayService.class);
        // Binding to MediaPlayService in this app returns the binder of the service built here.
        // The test can then ask that service what plays.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaPlayService.class), service.onBind(null));
        Activity login = screens.signIn("13800000001", "pass1234", 1001);
        // 片段阅读 (1004, 1005, 1006): the audio question last
        int id = handIn(1, CreateExerciseApi.CreateExerciseForm.genKeypointForm(12), "0", "0", "1");
        // index=2 opens the third question of the exercise, the audio one.
        Router.getInstance().open(login, "/xingce/exercise/" + id + "/solution?courseId=1&index=2&from=0");
        BaseSolutionActivity solutions = (BaseSolutionActivity) screens.startNext(login);
        View page = currentPage(solutions);
        assertTrue(texts(page), texts(page).contains("音频解析\n00:00\n/\n00:02\n"));
        assertNull(KeypointManager.getInstance().getKeypointDetail(1, 12));
        findText(page, "片段阅读").performClick();
        String keypoint = popup(solutions, KeypointFragment.class);
        // The pop-up's text starts with the keypoint's path and ends with its description.
        assertTrue(keypoint, keypoint.startsWith("考点\n言语理解与表达 > 片段阅读\n考频\n"));
        assertTrue(keypoint, keypoint.endsWith("说明\n阅读一段材料，理解其主旨和细节。\n"));
        solutions.onBackPressed();
        advance(100);
        assertNotNull(KeypointManager.getInstance().getKeypointDetail(1, 12));
        // the kept detail shows at once, before the server answers
        findText(page, "片段阅读").performClick();
        // With advance(0) no time passes, so the text read is what the kept detail showed at once.
        advance(0);
        Fragment again = solutions.getSupportFragmentManager().findFragmentByTag(KeypointFragment.class.getName());
        assertEquals("言语理解与表达 > 片段阅读",
                ((TextView) again.getView().findViewById(R.id.text_keypoints)).getText().toString());
        solutions.onBackPressed();
        advance(100);

        // the audio section's tip, and its audio played by the service
        page.findViewById(R.id.image_tip).performClick();
        // The tip icon of the audio section opens its own pop-up.
        assertTrue(popup(solutions, MediaTipFragment.class).contains("音频解析由老师录制"));
        solutions.onBackPressed();
        advance(100);
        // Playing from the view goes through the bound service, which then holds the URL and
        // plays.
        AppTestSupport.find(page, SolutionAudioView.class).play();
        advance(100);
        assertEquals(url, service.getUrl());
        assertTrue(service.isPlaying());
    }

    @Test
    public void collectedAndNotedQuestions_browseTheirSolutions_andTheEndPanelFollowsTheFavourites() throws Exception {
        Activity login = screens.signIn("13800000001", "pass1234", 1001);
        // Both questions are marked collected before the list opens, so the collect browser holds
        // 1001 and 1002.
        CollectManager.getInstance().setCollected(1, 1001, true);
        CollectManager.getInstance().setCollected(1, 1002, true);
        CollectSolutionActivity collect = (CollectSolutionActivity) openFromHistory(login, HistoryDetailActivity.ExerciseType.Collect);
        String page = texts(currentPage(collect));
        assertTrue(page, page.contains("正确答案是A。"));
        ViewPager pager = collect.findViewById(R.id.view_pager);
        // Page 1 is the last question. The end panel checked next is searched in the whole window.
        pager.setCurrentItem(1);
        currentPage(collect);
        SolutionSlidingView end = AppTestSupport.find(collect.getWindow().getDecorView(), SolutionSlidingView.class);
        assertEquals("已看完本考点的收藏题目", ((TextView) end.findViewById(R.id.text_title)).getText().toString());
        assertEquals("返回收藏", ((TextView) end.findViewById(R.id.text_btn_back)).getText().toString());
        // both taken out of the favourites: the end panel says none is left
        collect.findViewById(R.id.question_bar_favorite).performClick();
        // The removal of 1002, the page in front, must finish before paging back to 1001.
        waitFor(() -> !CollectManager.getInstance().isCollected(1, 1002));
        pager.setCurrentItem(0);
        currentPage(collect);
        collect.findViewById(R.id.question_bar_favorite).performClick();
        waitFor(() -> !CollectManager.getInstance().isCollected(1, 1001));
        pager.setCurrentItem(1);
        currentPage(collect);
        // With both removed, the end panel's title changes.
        assertEquals("没有更多收藏的题目了", ((TextView) end.findViewById(R.id.text_title)).getText().toString());
        // The server's own favourite list is empty too, not only the screen's.
        assertEquals("[]", category("COLLECT").toString());

        // A note on question 1004 is put straight into the stub server, then read through the note
        // list.
        server.addNote(1001, 7, 1004, "读书使人明智，多读书。");
        NoteSolutionActivity note = (NoteSolutionActivity) openFromHistory(login, HistoryDetailActivity.ExerciseType.Note);
        page = texts(currentPage(note));
        assertTrue(page, page.contains("我的笔记\n编辑笔记\n读书使人明智，多读书。"));
    }

    /** The colour of a page's background (or of its title band, by the band's id). */
    private static int color(View page, int id) {
        // An id of 0 means the page itself. The background must be a plain ColorDrawable, or the
        // cast fails.
        View view = id == 0 ? page : page.findViewById(id);
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void solutionPages_takeTheNightColours_whenSwitchedInTheirMenu_andWhenOpenedAtNight() throws Exception {
        Activity login = screens.signIn("13800000001", "pass1234", 1001);
        CollectManager.getInstance().setCollected(1, 1001, true);
        CollectSolutionActivity collect = (CollectSolutionActivity) openFromHistory(login, HistoryDetailActivity.ExerciseType.Collect);
        View page = currentPage(collect);
        assertEquals(collect.getResources().getColor(R.color.bg_question), color(page, 0));
        collect.findViewById(R.id.question_bar_more).performClick();
        advance(100);
        // The menu is kept so that its theme item can be clicked again at the end.
        DialogFragment menu = (DialogFragment) collect.getSupportFragmentManager()
                .findFragmentByTag(QuestionMoreDialogFragment.class.getName());
        menu.getDialog().findViewById(R.id.checked_text_theme).performClick();
        advance(100);
        // The theme item switches the open page to night colours at once.
        assertEquals(collect.getResources().getColor(R.color.bg_question_night), color(page, 0));
        assertEquals(collect.getResources().getColor(R.color.bg_solution_title_default_night),
                color(currentPage(collect), R.id.question_index_bar));

        // An exercise's solutions opened now: 1001 answered wrong, its band in the night's red.
        int id = handIn(1, CreateExerciseApi.CreateExerciseForm.genKeypointForm(11), "1", "0", "");
        Router.getInstance().open(login, "/xingce/exercise/" + id + "/solution?courseId=1&index=0&from=0");
        // A screen opened while the theme is night takes night colours from the start.
        View wrong = currentPage((BaseSolutionActivity) screens.startNext(login));
        assertEquals(collect.getResources().getColor(R.color.bg_question_night), color(wrong, 0));
        assertEquals(collect.getResources().getColor(R.color.bg_solution_title_wrong_night),
                color(wrong, R.id.question_index_bar));

        // The same menu switches back to day, and the collect page follows.
        menu.getDialog().findViewById(R.id.checked_text_theme).performClick();
        advance(100);
        assertEquals(collect.getResources().getColor(R.color.bg_question), color(currentPage(collect), 0));
    }

    @Test
    public void giantKeypoints_listAllQuestions_andTheirSolutionsKeepWhereTheUserWas() throws Exception {
        Activity login = screens.signIn("13800000001", "pass1234", 1001);
        // Opens the giant tree of course 1 with its title.
        Navigator.openGiant(login, 1, "题库大全");
        GiantsActivity giants = (GiantsActivity) screens.startNext(login);
        ListView list = giants.findViewById(R.id.tree_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // the quiz's tip may stand above the tree
        ListAdapter tree = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        // the whole tree: 言语理解与表达, 逻辑填空, 片段阅读, 数量关系, 数学运算, 判断推理, 定义判断
        assertEquals(7, tree.getCount());
        View row = tree.getView(1, null, list);
        // Row 1's title joins the keypoint's name and its count of 3 with two spaces.
        assertEquals("逻辑填空  3道", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
        row.performClick();
        GiantSolutionActivity giant = (GiantSolutionActivity) screens.startNext(giants);
        assertTrue(texts(currentPage(giant)).contains("面对困难，他总是____"));
        ((ViewPager) giant.findViewById(R.id.view_pager)).setCurrentItem(2);
        // The third question is brought to the front, then the screen is closed.
        currentPage(giant);
        screens.close(giant);

        // opened again, it shows the question where the user left
        tree.getView(1, null, list).performClick();
        GiantSolutionActivity again = (GiantSolutionActivity) screens.startNext(giants);
        // Reopened, the screen shows that third question again, not the first.
        assertTrue(texts(currentPage(again)).contains("可以形容\"认真\"的有"));

        // a paper's solutions of the current course, by its route
        CourseManager.getInstance().refresh();
        // refresh reloads the course, and the wait holds until it is 1. The route is then built
        // from course 1's course set.
        waitFor(() -> CourseManager.getInstance().getCourseId() == 1);
        Router.getInstance().open(login, new RouteRequest.RouterRequestBuilder()
                .path("/" + CourseManager.getInstance().getCourseSet() + "/giant/paper/1/solution")
                .param("paper", GsonHolder.getGson().fromJson("{\"name\":\"2026年行测模拟卷\"}", Paper.class)).build());
        GiantPaperSolutionActivity paper = (GiantPaperSolutionActivity) screens.startNext(login);
        currentPage(paper);
        // The paper's solutions span 5 pages.
        assertEquals(5, ((ViewPager) paper.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("2026年行测模拟卷", ((TextView) paper.findViewById(R.id.solution_title)).getText().toString());
    }

    @Test
    public void wrongQuestionBook_takesWrongAnswersOnly_andAQuestionRemovedComesBackWhenWrongAgain() throws Exception {
        // 1002 sat no mock exam, so has no wrong questions yet
        screens.signIn("13800000002", "abc12345", 1002);
        // 1001 wrong, 1002 right, 1003 not answered
        handIn(1, CreateExerciseApi.CreateExerciseForm.genKeypointForm(11), "1", "0", "");
        // With 1 given to the first question, 0 to the second and the third left blank, only 1001
        // enters the book.
        assertEquals("[1001]", category("ERROR").toString());
        RequestParams remove = new RequestParams();
        remove.addParam("questionId", 1002);
        try {
            RxApi.request(ApiUrls.build("/courses/1/wrong_questions/remove"), remove, JsonArray.class, true);
            // AssertionError is not an ApiStatusException, so it escapes the catch if the removal
            // succeeds.
            throw new AssertionError("a question not among the wrong ones was taken out");
        } catch (ApiStatusException e) {
            // Removing a question that is not in the book is answered with 404.
            assertEquals(404, e.getStatusCode());
        }
        remove = new RequestParams();
        remove.addParam("questionId", 1001);
        // Removing 1001, which is in the book, empties it.
        RxApi.request(ApiUrls.build("/courses/1/wrong_questions/remove"), remove, JsonArray.class, true);
        assertEquals("[]", category("ERROR").toString());
        Thread.sleep(5);
        // answered wrong again in a later exercise, it is back; a question answered right stays out
        handIn(1, CreateExerciseApi.CreateExerciseForm.genKeypointForm(11), "2", "0", "");
        assertEquals("[1001]", category("ERROR").toString());
    }
}
