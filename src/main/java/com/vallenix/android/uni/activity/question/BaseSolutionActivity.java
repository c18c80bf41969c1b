package com.vallenix.android.uni.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.data.question.Answer;
import com.vallenix.android.uni.data.question.Chapter;
import com.vallenix.android.uni.data.question.Exercise;
import com.vallenix.android.uni.data.question.UserAnswer;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.fragment.SolutionAnswerCardFragment;
import com.vallenix.android.uni.fragment.SolutionWritingFragment;
import com.vallenix.android.uni.fragment.UniSolutionFragment;
import com.vallenix.android.uni.fragment.dialog.PageSeekDialogFragment;
import com.vallenix.android.uni.ui.question.AnswerItem;
import com.vallenix.android.uni.ui.question.QuestionPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnswerStatusUtils;
import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.BroadcastConfig;
import unnamed.CollectManager;
import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.ExerciseDataProvider;
import unnamed.MediaPlayControl;
import unnamed.Navigator;
import unnamed.NetworkException;
import unnamed.QuestionSession;
import unnamed.QuestionTypes;
import unnamed.RequestParams;
import unnamed.RxApi;
import unnamed.SolutionEvent;
import unnamed.ToastUtils2;

/**
 * The solutions of a set of questions, one page each (an essay on a {@link SolutionWritingFragment},
 * any other on a {@link UniSolutionFragment}), loaded from the server. As it stands it shows the
 * solutions of a submitted exercise, reached from its report: all questions then its answer card,
 * or only those answered wrong. The browsers of a keypoint's questions (wrong, collected, noted,
 * giant) extend it: in check mode a page shows the question until the user answers it, then
 * whether the answer is right and the solution.
 */
@Route("/{coursePrefix}/exercise/{exerciseId}/solution")
public class BaseSolutionActivity extends BaseCourseActivity {
    @PathVariable
    protected int exerciseId;
    /** The question (its index in the exercise) to open at. */
    @RequestParam
    protected int index;
    /** Only the questions answered wrong. */
    @RequestParam
    protected boolean wrongOnly;
    /** Where the exercise was opened from. */
    @RequestParam
    protected int from;

    @ViewId(R.id.view_pager)
    protected ViewPager viewPager;
    @ViewId(R.id.question_bar_back)
    private View backView;
    @ViewId(R.id.solution_title)
    private TextView titleView;
    @ViewId(R.id.question_bar_page)
    private TextView pageView;
    @ViewId(R.id.question_bar_answer_card)
    private View answerCardView;

    /** The questions shown, in page order; questionSet is the same. */
    protected QuestionDataSource questionDataSource = new QuestionDataSource();
    protected QuestionDataSource questionSet = questionDataSource;
    /** The solutions loaded, by question id; dropped (null) to load them again. */
    protected SolutionCache solutionCache = new SolutionCache();
    protected QuestionPagerAdapter adapter;

    private Exercise exercise;
    private int[] pendingIds;
    /** The ids of the questions once loaded. */
    private int[] loaded;
    private long pageShownAt;
    private final List<Integer> loading = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_solution;
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (backView != null) {
            backView.setOnClickListener(v -> onBackClick());
        }
        if (pageView != null) {
            pageView.setOnClickListener(v -> seekPage());
        }
        if (answerCardView != null) {
            answerCardView.setOnClickListener(v -> {
                if (adapter != null) {
                    viewPager.setCurrentItem(adapter.getCount() - 1);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
        pendingIds = loadKeypoint(savedInstanceState);
        getSupportLoaderManager().restartLoader(0, null, new DataLoaderCallback<int[]>() {
            @Override
            protected ContextDelegate getContextDelegate() {
                return mContextDelegate;
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getProgressDialogClass() {
                return LoadingDataDialog.class;
            }

            @Override
            protected int[] getRemoteData() throws Exception {
                return loadQuestions();
            }

            @Override
            protected int[] getLocalData() {
                return loaded;
            }

            @Override
            protected void onLoadSuccess(int[] ids) {
                loaded = ids;
                questionDataSource.setIds(ids);
            }

            @Override
            protected void onLoadFinished(boolean success) {
                if (!success) {
                    ToastUtils2.show(R.string.solution_load_failed);
                    finish();
                }
            }

            @Override
            protected void onLoadComplete() {
                if (adapter == null) {
                    showQuestions();
                }
            }
        });
    }

    /**
     * Runs in the background: the question ids (those known at once, else loaded), the user's
     * collected questions and the solutions.
     */
    private int[] loadQuestions() throws Exception {
        int[] ids = pendingIds != null && pendingIds.length > 0 ? pendingIds
                : loadQuestionIds(String.valueOf(exerciseId));
        ids = ids == null ? new int[0] : ids;
        try {
            CollectManager.getInstance().load(getLimit());
        } catch (ApiException | NetworkException e) {
            // The favourite icons then show "not collected" until the user taps them.
        }
        loadSolutions(ids);
        return ids;
    }

    private void showQuestions() {
        if (questionDataSource.getCount() == 0) {
            ToastUtils2.show(getEmptyTip());
            finish();
            return;
        }
        adapter = new QuestionPagerAdapter();
        viewPager.setAdapter(adapter);
        onQuestionIdsLoaded();
        onPageChanged(viewPager.getCurrentItem());
    }

    /**
     * Called once the questions are known and their pages set; the exercise's solutions open at
     * the question asked for.
     */
    protected void onQuestionIdsLoaded() {
        int page = getPageOfQuestionIndex(index);
        if (page > 0) {
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * The ids of the questions when they are known at once (a browser's keypoint holds them), else
     * null: they are then loaded with {@link #loadQuestionIds}.
     */
    protected int[] loadKeypoint(Bundle savedInstanceState) {
        return null;
    }

    /**
     * Loads the ids of the questions, in the background. Here: the exercise's questions (only those
     * answered wrong with wrongOnly), their solutions with the user's answers kept with them.
     */
    protected int[] loadQuestionIds(String keypointId) throws NetworkException, ApiException {
        exercise = RxApi.get(ApiUrls.build("/courses/" + getCourseId() + "/exercises/" + keypointId), null,
                Exercise.class);
        int[] ids = exercise.getSheet().getQuestionIds();
        loadSolutions(ids);
        List<Integer> shown = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            QuestionWithSolution solution = solutionCache().get(ids[i]);
            if (!wrongOnly || solution != null && isAnsweredWrong(solution)) {
                shown.add(ids[i]);
                indexes.add(i);
            }
        }
        questionDataSource.setQuestionIndexes(indexes);
        int[] result = new int[shown.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = shown.get(i);
        }
        return result;
    }

    private static boolean isAnsweredWrong(QuestionWithSolution solution) {
        return QuestionTypes.isObjective(solution.getType()) && QuestionTypes.hasAnswer(solution.getUserAnswer())
                && !solution.isCorrect();
    }

    /**
     * Loads the solutions not kept yet of these questions (GET /courses/{id}/solutions?ids=, with
     * the exercise for the user's answers) and keeps them, and the user's notes on them; runs in
     * the background.
     */
    protected void loadSolutions(int[] questionIds) throws NetworkException, ApiException {
        StringBuilder missing = new StringBuilder();
        for (int id : questionIds) {
            if (solutionCache().get(id) == null) {
                missing.append(missing.length() > 0 ? "," : "").append(id);
            }
        }
        if (missing.length() == 0) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addParam("ids", missing.toString());
        if (exerciseId > 0) {
            params.addParam("exerciseId", exerciseId);
        }
        List<QuestionWithSolution> solutions = RxApi.getList(ApiUrls.build("/courses/" + getLimit() + "/solutions"),
                params, QuestionWithSolution.class);
        SolutionCache cache = solutionCache();
        for (QuestionWithSolution solution : solutions) {
            cache.put(solution);
            if (solution.getNote() != null) {
                getDataProvider().putNote(getLimit(), solution.getNote());
            } else {
                getDataProvider().removeNote(getLimit(), solution.getId());
            }
        }
    }

    /** The solution cache, made anew when it was dropped. */
    private synchronized SolutionCache solutionCache() {
        if (solutionCache == null) {
            solutionCache = new SolutionCache();
        }
        return solutionCache;
    }

    /** Loads the solution of a page that is not kept (after the cache was dropped), then tells its page. */
    private void loadSolutionOf(final int questionId) {
        if (loading.contains(questionId)) {
            return;
        }
        loading.add(questionId);
        new Thread(() -> {
            boolean loaded;
            try {
                loadSolutions(new int[]{questionId});
                loaded = true;
            } catch (ApiException | NetworkException e) {
                loaded = false;
            }
            final boolean success = loaded;
            runOnUiThread(() -> {
                loading.remove((Integer) questionId);
                if (success) {
                    mContextDelegate.sendBroadcast(new SolutionEvent(questionId));
                } else if (!isFinishing()) {
                    ToastUtils2.show(R.string.solution_load_failed);
                }
            });
        }).start();
    }

    /** Called when a page comes to the front: the bar shows where the user is. */
    protected void onPageChanged(int index) {
        pageShownAt = SystemClock.elapsedRealtime();
        boolean questionPage = index < questionDataSource.getCount();
        QuestionSession.getInstance().setCurrentId(questionPage ? getQuestionId(index) : -1);
        if (titleView != null) {
            titleView.setText(getPageTitle());
        }
        if (pageView != null) {
            pageView.setText(questionPage ? (index + 1) + "/" + questionDataSource.getCount()
                    : getString(R.string.answer_card));
        }
        if (questionPage) {
            refreshBarState();
        }
    }

    /** The page in front. */
    protected int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    /** The ids of the questions shown, in page order. */
    protected int[] getLoadedQuestionIds() {
        return questionDataSource.ids;
    }

    public int getQuestionId(int index) {
        return questionDataSource.getQuestionId(index);
    }

    /** The question of the page in front. */
    public int getQuestionId() {
        return getQuestionId(getCurrentIndex());
    }

    /** The position in the loaded questions of a page. */
    protected int getArrayIndex(int index) {
        return index;
    }

    /** The index in its exercise (or set) of the question of a page. */
    protected int getQuestionIndex(int index) {
        return questionDataSource.getQuestionIndex(index);
    }

    private int getPageOfQuestionIndex(int questionIndex) {
        for (int i = 0; i < questionDataSource.getCount(); i++) {
            if (questionDataSource.getQuestionIndex(i) == questionIndex) {
                return i;
            }
        }
        return 0;
    }

    /** The course of the questions, which their progress and lookups are kept under. */
    public int getLimit() {
        return getCourseId();
    }

    public int getCourse() {
        return getLimit();
    }

    /** Whether the page's question has its solution at hand. */
    protected boolean isQuestionLoaded(int index) {
        return index >= 0 && index < questionDataSource.getCount()
                && solutionCache().get(getQuestionId(index)) != null;
    }

    /** Shows the page in front anew (its question, answer and solution). */
    protected void reloadCurrentPage() {
        if (getCurrentIndex() < questionDataSource.getCount()) {
            mContextDelegate.sendBroadcast(new SolutionEvent(getQuestionId()));
        }
    }

    protected String logTag() {
        return getClass().getSimpleName();
    }

    protected ExerciseDataProvider getDataProvider() {
        return ExerciseDataProvider.getInstance();
    }

    // ---- what the subclasses decide

    /** The title of the bar and of the pages' index bars. */
    protected String getTitleText() {
        return exercise == null ? "" : exercise.getSheet().getName();
    }

    protected String getPageTitle() {
        return getTitleText();
    }

    /** The text shown when there are no questions to show. */
    protected String getEmptyTip() {
        return getString(R.string.solution_empty);
    }

    /** The number of questions, shown by the pages' index bars. */
    protected int getQuestionCount() {
        return questionDataSource.getCount();
    }

    /** Check mode: a page shows the question until it is answered, then its solution. */
    protected boolean isCheckMode() {
        return false;
    }

    /** Whether the questions shown as questions take answers. */
    protected boolean isAnswerable() {
        return isCheckMode();
    }

    /** Whether a page out of question mode shows the solution's sections under the question. */
    protected boolean isSolutionMode() {
        return true;
    }

    /** Whether the pages show the user's note on their question (with a button to add or edit it). */
    protected boolean isNoteEnabled() {
        return true;
    }

    /**
     * Whether the back key may lead back to the keypoints the exercise came from (home) rather
     * than to the screen before.
     */
    protected boolean allowsBackToKeypoint() {
        return true;
    }

    /** The user's answer shown on a page: here the one kept with its solution. */
    protected UserAnswer getAnswer(int index) {
        QuestionWithSolution solution = isQuestionLoaded(index) ? solutionCache().get(getQuestionId(index)) : null;
        return solution == null ? null : solution.getUserAnswer();
    }

    protected boolean isUnanswered(int index) {
        UserAnswer answer = getAnswer(index);
        return answer == null || answer.getAnswer() == null;
    }

    /** Keeps the answer given on a page; correct tells whether it is right. */
    protected void setAnswer(int index, UserAnswer answer, boolean correct) {
        QuestionWithSolution solution = solutionCache().get(getQuestionId(index));
        if (solution != null) {
            solution.setUserAnswer(answer);
        }
    }

    /** How a page shows its question (question, solution, right or wrong). */
    protected QuestionPanel.Mode getQuestionMode(int index) {
        return getPanelMode(index);
    }

    protected QuestionPanel.Mode getPanelMode(int index) {
        if (isCheckMode() && isUnanswered(index)) {
            return QuestionPanel.Mode.QUESTION;
        }
        QuestionWithSolution solution = isQuestionLoaded(index) ? solutionCache().get(getQuestionId(index)) : null;
        UserAnswer answer = getAnswer(index);
        if (solution == null || answer == null || answer.getAnswer() == null
                || !QuestionTypes.isObjective(solution.getType())) {
            return QuestionPanel.Mode.SOLUTION;
        }
        return answer.getAnswer().isCorrect(solution.getCorrectAnswer())
                ? QuestionPanel.Mode.SOLUTION_RIGHT : QuestionPanel.Mode.SOLUTION_WRONG;
    }

    /** Shows the bar's state of the page in front (e.g. its favourite icon). */
    protected void refreshBarState() {
        refreshFavoriteIcon();
    }

    protected void refreshFavoriteIcon() {
    }

    public boolean isFavorite(int index) {
        return index >= 0 && index < questionDataSource.getCount()
                && CollectManager.getInstance().isCollected(getLimit(), getQuestionId(index));
    }

    /** Collects or uncollects the question in front; the screens hear "update.collect" when done. */
    protected void setFavorite(final boolean favorite) {
        final int questionId = getQuestionId();
        new Thread(() -> {
            boolean done;
            try {
                CollectManager.getInstance().setCollected(getLimit(), questionId, favorite);
                done = true;
            } catch (ApiException | NetworkException e) {
                done = false;
            }
            final boolean success = done;
            runOnUiThread(() -> {
                if (!success) {
                    ToastUtils2.show(R.string.collect_failed);
                }
                mContextDelegate.sendBroadcast("update.collect");
            });
        }).start();
    }

    private void onBackClick() {
        if (allowsBackToKeypoint() && (from == 1 || from == 2)) {
            Navigator.toHome(this);
        }
        finish();
    }

    private void seekPage() {
        if (adapter == null) {
            return;
        }
        mContextDelegate.showDialog(PageSeekDialogFragment.class, PageSeekDialogFragment.newArguments(
                questionDataSource.getCount(), Math.min(getCurrentIndex(), questionDataSource.getCount() - 1), 0))
                .setPageListener(new PageSeekDialogFragment.PageListener() {
                    @Override
                    public void onPageSelected(int position) {
                        viewPager.setCurrentItem(position);
                    }
                });
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().add("update.collect", this).add("update.note", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if ("update.collect".equals(intent.getAction())) {
            if (adapter != null && getCurrentIndex() < questionDataSource.getCount()) {
                refreshBarState();
            }
        } else if (!"update.note".equals(intent.getAction())) {
            super.onBroadcast(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaPlayControl.getInstance(this).pause();
    }

    /** A page restored with the screen gets back its delegate. */
    @Override
    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {
        super.onRestoreFragmentState(fragment, savedInstanceState);
        if (fragment instanceof UniSolutionFragment) {
            ((UniSolutionFragment) fragment).setSolutionDelegate(solutionDelegate);
        } else if (fragment instanceof SolutionWritingFragment) {
            ((SolutionWritingFragment) fragment).setSolutionDelegate(solutionDelegate);
        } else if (fragment instanceof SolutionAnswerCardFragment) {
            chapterProvider.attachTo((SolutionAnswerCardFragment) fragment);
        }
    }

    /** Whether an answer card of the exercise follows the questions. */
    private boolean hasAnswerCard() {
        return exercise != null && !wrongOnly;
    }

    private final UniSolutionFragment.SolutionDelegate solutionDelegate = new UniSolutionFragment.SolutionDelegate() {
        @Override
        public QuestionWithSolution getSolution(int arrayIndex) {
            if (arrayIndex >= questionDataSource.getCount()) {
                return null;
            }
            int questionId = getQuestionId(arrayIndex);
            QuestionWithSolution solution = solutionCache().get(questionId);
            if (solution == null) {
                loadSolutionOf(questionId);
                return null;
            }
            solution.setUserAnswer(getAnswer(arrayIndex));
            return solution;
        }

        @Override
        public void onSolutionShown(int arrayIndex) {
            if (arrayIndex == getCurrentIndex()) {
                refreshBarState();
            }
        }

        @Override
        public String getSheetName() {
            return getPageTitle();
        }

        @Override
        public int getQuestionCount() {
            return BaseSolutionActivity.this.getQuestionCount();
        }

        @Override
        public boolean isNoteEnabled() {
            return BaseSolutionActivity.this.isNoteEnabled();
        }

        @Override
        public QuestionPanel.Mode getQuestionMode(int arrayIndex) {
            return BaseSolutionActivity.this.getQuestionMode(arrayIndex);
        }

        @Override
        public boolean isAnswerable(int arrayIndex) {
            return BaseSolutionActivity.this.isAnswerable();
        }

        @Override
        public boolean isSolutionShown(int arrayIndex) {
            return isSolutionMode();
        }

        @Override
        public void onAnswer(int arrayIndex, Answer answer) {
            QuestionWithSolution solution = solutionCache().get(getQuestionId(arrayIndex));
            int time = (int) ((SystemClock.elapsedRealtime() - pageShownAt) / 1000);
            UserAnswer userAnswer = new UserAnswer(getQuestionId(arrayIndex), getQuestionIndex(arrayIndex), answer, time);
            setAnswer(arrayIndex, userAnswer, solution != null && answer.isCorrect(solution.getCorrectAnswer()));
        }
    };

    private final SolutionAnswerCardFragment.SolutionChapterProvider chapterProvider =
            new SolutionAnswerCardFragment.SolutionChapterProvider() {
                /** A practice without chapters shows all its questions under the sheet's name. */
                @Override
                public Chapter[] getChapters() {
                    Chapter[] chapters = exercise == null ? null : exercise.getSheet().getChapters();
                    return chapters != null && chapters.length > 0 ? chapters
                            : new Chapter[]{new Chapter(getTitle(), "", questionDataSource.getCount())};
                }

                @Override
                public String getTitle() {
                    return getTitleText();
                }

                @Override
                public AnswerItem.AnswerItemModel getItem(int index) {
                    AnswerItem.JudgeItemModel item = new AnswerItem.JudgeItemModel(index);
                    QuestionWithSolution solution = index < questionDataSource.getCount()
                            ? solutionCache().get(getQuestionId(index)) : null;
                    item.setState(solution == null ? AnswerStatusUtils.STATUS_NOT_ANSWERED : statusOf(solution));
                    return item;
                }

                @Override
                public void onItemClick(int index) {
                    viewPager.setCurrentItem(index);
                }
            };

    private static int statusOf(QuestionWithSolution solution) {
        if (!QuestionTypes.isObjective(solution.getType())) {
            return AnswerStatusUtils.STATUS_CANT_ANSWER;
        }
        if (!QuestionTypes.hasAnswer(solution.getUserAnswer())) {
            return AnswerStatusUtils.STATUS_NOT_ANSWERED;
        }
        return solution.isCorrect() ? AnswerStatusUtils.STATUS_RIGHT : AnswerStatusUtils.STATUS_WRONG;
    }

    /**
     * One page per question shown, and the exercise's answer card last when it has one. Made anew
     * (e.g. after a question is taken out), it builds every page again.
     */
    protected class QuestionPagerAdapter extends FragmentStatePagerAdapter {
        public QuestionPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            if (position >= questionDataSource.getCount()) {
                SolutionAnswerCardFragment card = new SolutionAnswerCardFragment();
                chapterProvider.attachTo(card);
                return card;
            }
            int questionId = getQuestionId(position);
            if (QuestionTypes.isWritingType(questionDataSource.getType(position))) {
                SolutionWritingFragment fragment = new SolutionWritingFragment();
                fragment.setArguments(UniSolutionFragment.newArguments(questionId, position, exerciseId));
                fragment.setSolutionDelegate(solutionDelegate);
                return fragment;
            }
            return UniSolutionFragment.newInstance(questionId, position, exerciseId, solutionDelegate);
        }

        @Override
        public int getCount() {
            return questionDataSource.getCount() + (hasAnswerCard() ? 1 : 0);
        }
    }

    /** The questions shown: their ids in page order, their index in the exercise and their types. */
    protected class QuestionDataSource {
        private int[] ids = new int[0];
        private List<Integer> questionIndexes;
        private final Map<Integer, Integer> types = new HashMap<>();

        synchronized void setIds(int[] ids) {
            this.ids = ids;
        }

        public synchronized void setQuestionIndexes(List<Integer> questionIndexes) {
            this.questionIndexes = questionIndexes;
        }

        public synchronized int getCount() {
            return ids.length;
        }

        public synchronized int getQuestionId(int index) {
            return ids[index];
        }

        synchronized int getQuestionIndex(int index) {
            return questionIndexes != null && index < questionIndexes.size() ? questionIndexes.get(index) : index;
        }

        /** The type of a page's question, as kept when its solution first came. */
        synchronized int getType(int index) {
            Integer type = types.get(ids[index]);
            return type == null ? 0 : type;
        }

        synchronized void keepType(QuestionWithSolution solution) {
            types.put(solution.getId(), solution.getType());
        }

        /** The question with its solution of a page: kept, else loaded (in the background). */
        public QuestionWithSolution getQuestion(int index) throws ApiException, NetworkException {
            int questionId = getQuestionId(index);
            QuestionWithSolution solution = solutionCache().get(questionId);
            if (solution == null) {
                loadSolutions(new int[]{questionId});
                solution = solutionCache().get(questionId);
            }
            return solution;
        }

        /** Takes the question of a page out of those shown; its kept item of that type goes too. */
        public synchronized void remove(int index, Class<? extends QuestionWithSolution> type) {
            int questionId = ids[index];
            int[] rest = new int[ids.length - 1];
            System.arraycopy(ids, 0, rest, 0, index);
            System.arraycopy(ids, index + 1, rest, index, ids.length - index - 1);
            ids = rest;
            if (questionIndexes != null && index < questionIndexes.size()) {
                questionIndexes.remove(index);
            }
            QuestionWithSolution kept = solutionCache().get(questionId);
            if (type.isInstance(kept)) {
                solutionCache().remove(questionId);
            }
        }
    }

    /** The solutions loaded, by question id. */
    protected class SolutionCache {
        private final Map<Integer, QuestionWithSolution> solutions = new HashMap<>();

        public synchronized QuestionWithSolution get(int questionId) {
            return solutions.get(questionId);
        }

        public void put(QuestionWithSolution solution) {
            synchronized (this) {
                solutions.put(solution.getId(), solution);
            }
            questionDataSource.keepType(solution);
        }

        synchronized void remove(int questionId) {
            solutions.remove(questionId);
        }

        /** Drops every solution kept. */
        public synchronized void clear() {
            solutions.clear();
        }
    }
}
