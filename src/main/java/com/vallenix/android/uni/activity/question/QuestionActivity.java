/*
 * Drives a timed question sheet on a ViewPager. onCreate wires the toolbar and starts a loader
 * whose background load() either creates an exercise or fetches one; onExerciseLoaded then
 * redirects or builds the pager. Every page change goes through onPageShown, which flushes typed
 * blanks, books elapsed seconds against the question that was in front and posts unsent answers on
 * a worker thread. The fragments reach the shared state (session, currentIndex, answerDisabled,
 * materialStates, submitting) through the three provider objects at the end. Worker threads hand
 * their results back through the main-thread handler, and the submitting flag freezes answering
 * from submit until the server replies.
 */
package com.vallenix.android.uni.activity.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.question.Answer;
import com.vallenix.android.uni.data.question.Chapter;
import com.vallenix.android.uni.data.question.Exercise;
import com.vallenix.android.uni.data.question.Question;
import com.vallenix.android.uni.data.question.UserAnswer;
import com.vallenix.android.uni.data.question.WritingAnswer;
import com.vallenix.android.uni.fragment.BaseAnswerCardFragment;
import com.vallenix.android.uni.fragment.QuestionAnswerCardFragment;
import com.vallenix.android.uni.fragment.QuestionWritingFragment;
import com.vallenix.android.uni.fragment.UniQuestionFragment;
import com.vallenix.android.uni.fragment.dialog.PageSeekDialogFragment;
import com.vallenix.android.uni.fragment.dialog.QuestionMoreDialogFragment;
import com.vallenix.android.uni.ui.question.AnswerItem;
import com.vallenix.android.uni.ui.question.QuestionPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.BroadcastConfig;
import unnamed.BroadcastMessage;
import unnamed.CollectEvent;
import unnamed.CollectManager;
import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.ExerciseData;
import unnamed.GsonHolder;
import unnamed.Navigator;
import unnamed.RequestParams;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.RxApi;
import unnamed.SheetProvider;
import unnamed.TimeFormatter;
import unnamed.ToastUtils2;

/**
 * The exercise screen: one page per question of the sheet (a chapter page before each chapter of
 * a paper), the answer card last. Opened with a form it first makes the exercise and opens that;
 * opened with an exercise id it loads the exercise and its questions, keeps the answers and the
 * time spent per question (sent to the server as the user moves on) and submits the sheet from
 * the answer card, then opens the report.
 */
@Route("/{coursePrefix}/exercise")
public class QuestionActivity extends BaseCourseActivity {
    /**
     * The exercise to show; zero or less together with a createForm means a new exercise is made
     * instead (see load).
     */
    @RequestParam
    protected int exerciseId;
    /** Where the exercise was opened from, passed on to the report. */
    @RequestParam
    protected int from;
    /** The form of a new exercise (see CreateExerciseApi.CreateExerciseForm#toParams). */
    @RequestParam
    private HashMap<String, String> createForm;

    @ViewId(R.id.view_pager)
    private ViewPager viewPager;
    @ViewId(R.id.question_bar_back)
    private TextView backView;
    @ViewId(R.id.question_bar_time)
    protected TextView timeView;
    @ViewId(R.id.question_bar_page)
    private TextView pageView;
    @ViewId(R.id.question_bar_answer_card)
    private TextView answerCardView;
    @ViewId(R.id.question_bar_more)
    private TextView moreView;

    /**
     * The loaded exercise and its questions; it is null until the loader succeeds, and the page
     * handlers and providers only run after showExercise, which needs it.
     */
    private ExerciseData session;
    /**
     * Set only when load made a new exercise; onExerciseLoaded then reopens that exercise by id
     * and closes this screen.
     */
    private Exercise created;
    /**
     * Null until showExercise; onExerciseLoaded's early return relies on this so that a second
     * completion does not rebuild the pager.
     */
    private QuestionPagerAdapter adapter;
    /**
     * Set by the answer card callback once the card fragment attaches; until then it is null, so
     * each use checks it.
     */
    private QuestionAnswerCardFragment answerCardFragment;
    /** The question page in front, -1 on other pages. */
    private int currentIndex = -1;
    /** The question whose time is being counted (the page in front), -1 for none. */
    private int timedIndex = -1;
    /** The page in front, -1 before the first. */
    private int shownPosition = -1;
    /**
     * The elapsedRealtime at which the current page came to the front; countTime measures from it
     * and then resets it.
     */
    private long pageShownAt;
    /**
     * The elapsedRealtime at which the pager was shown; showTime adds the seconds since then to
     * the exercise's stored elapsed time.
     */
    private long openedAt;
    /**
     * True from submit until the server replies; while it is set, answer saves, answering and a
     * second commit are all refused.
     */
    private boolean submitting;
    /**
     * Indexes of the questions whose pages turned answering off; isAnswerable checks this set.
     */
    private final Set<Integer> answerDisabled = new HashSet<>();
    /**
     * The last {top, height} pair reported per material id, handed back through getOptionLayout.
     */
    private final Map<Integer, int[]> materialStates = new HashMap<>();
    /**
     * A main-thread handler: the ticker runs on it, and worker threads post their results through
     * it so that UI and session changes stay on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Refreshes the clock once a second by reposting itself; showExercise starts it and onDestroy
     * removes it.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showTime();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backView.setOnClickListener(v -> onBackPressed());
        answerCardView.setOnClickListener(v -> {
            if (adapter != null) {
                viewPager.setCurrentItem(adapter.getCount() - 1);
            }
        });
        pageView.setOnClickListener(v -> showPageSeek());
        moreView.setOnClickListener(v -> showMore());
        // Loader 0 shows LoadingDataDialog while getRemoteData calls load() off the main thread;
        // getLocalData hands back a session that is already held.
        getSupportLoaderManager().initLoader(0, null, new DataLoaderCallback<ExerciseData>() {
            @Override
            protected ContextDelegate getContextDelegate() {
                return mContextDelegate;
            }

            @Override
            protected Class<? extends FbProgressDialogFragment> getProgressDialogClass() {
                return LoadingDataDialog.class;
            }

            @Override
            protected ExerciseData getLocalData() {
                return session;
            }

            @Override
            protected ExerciseData getRemoteData() throws Exception {
                return load();
            }

            @Override
            protected void onLoadSuccess(ExerciseData data) {
                session = data;
            }

            @Override
            protected void onLoadFinished(boolean success) {
                if (!success) {
                    onLoadFailed();
                }
            }

            @Override
            protected void onLoadComplete() {
                onExerciseLoaded();
            }
        });
    }

    /**
     * Runs in the background: makes the exercise of the form, or loads the exercise with its
     * questions and the user's collected questions.
     */
    protected ExerciseData load() throws Exception {
        // A non-positive id with a form means create. The new exercise is returned without its
        // questions, since onExerciseLoaded only reopens it by id.
        if (exerciseId <= 0 && createForm != null) {
            created = new CreateExerciseApi(getCourseId(), CreateExerciseApi.CreateExerciseForm.fromParams(createForm))
                    .syncCall(this);
            return new ExerciseData(created);
        }
        // exerciseUrl("") addresses the exercise itself, e.g. the path /courses/12/exercises/345
        // for course 12 and exercise 345.
        Exercise exercise = RxApi.get(exerciseUrl(""), null, Exercise.class);
        ExerciseData data = new ExerciseData(exercise);
        // Questions and collect state are only needed for answering; a submitted exercise goes
        // straight to the report, so both are skipped.
        if (!exercise.isSubmitted()) {
            RequestParams params = new RequestParams();
            // joinIds turns ids {3, 7, 9} into the parameter value 3,7,9.
            params.addParam("ids", joinIds(data.getQuestionIds()));
            data.putQuestions(RxApi.getList(ApiUrls.build("/courses/" + getCourseId() + "/questions"), params,
                    Question.class));
            try {
                // A failure here is swallowed so that the exercise still opens.
                CollectManager.getInstance().load(getCourseId());
            } catch (Exception e) {
                // The collect row then shows "not collected" until the user taps it.
            }
        }
        return data;
    }

    /** Nothing arrived: says so and closes. */
    protected void onLoadFailed() {
        ToastUtils2.show(R.string.exercise_load_failed);
        finish();
    }

    protected void onExerciseLoaded() {
        // The pager is built only once; any later completion leaves it as it is.
        if (adapter != null) {
            return;
        }
        if (created != null) {
            // The time flag is true when the sheet's time is positive; the new screen then loads
            // the exercise by its id, and this one closes.
            openExercise(this, getCourseId(), created.getId(), created.getSheet().getTime() > 0);
            finish();
        } else if (session.getExercise().isSubmitted()) {
            openReport();
            finish();
        } else {
            showExercise();
        }
    }

    /** Opens the exercise just made; a host with its own exercise page opens that instead. */
    protected void openExercise(Activity activity, int productId, int exerciseId, boolean limitTime) {
        Navigator.openExercise(activity, productId, exerciseId, from);
    }

    /** Opens the report of the submitted exercise; that of a homework (extra "id.homework") is the homework report. */
    protected void openReport() {
        // -1 means no homework; any other value selects the homework report and is passed on to it
        // as an extra.
        long homeworkId = getIntent().getLongExtra("id.homework", -1);
        if (homeworkId != -1) {
            // With prefix math, course 12, exercise 345 and from 2, this opens
            // /math/report/homework?courseId=12&exerciseId=345&from=2.
            Router.getInstance().open(this, new RouteRequest.RouterRequestBuilder().path(String.format(
                    "/%s/report/homework?courseId=%s&exerciseId=%s&from=%s", coursePrefix, getCourseId(),
                    session.getExercise().getId(), from)).extra("id.homework", homeworkId).build());
            return;
        }
        Router.getInstance().open(this, String.format("/%s/report/exercise?courseId=%s&exerciseId=%s&from=%s",
                coursePrefix, getCourseId(), session.getExercise().getId(), from));
    }

    private void showExercise() {
        // The adapter gets only the sheet id, one type per question in sheet order, and
        // pageProvider, through which the pages later reach the session.
        int[] types = new int[session.getQuestionCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = session.getQuestion(i).getType();
        }
        adapter = new QuestionPagerAdapter(getSupportFragmentManager(), session.getExercise().getSheet().getId(),
                types, pageProvider);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
        // The clock and time counting start here. onPageShown(0) is called by hand because the
        // page-change listener does not fire for the page that is already selected.
        openedAt = SystemClock.elapsedRealtime();
        onPageShown(0);
        handler.post(ticker);
    }

    /**
     * Keeps the blanks typed on the page left and counts its time, sends the answers changed and
     * shows where the user is.
     */
    private void onPageShown(int position) {
        // The order matters. Blanks of the page being left are saved while shownPosition still
        // names it, and its seconds are booked while timedIndex still names its question. Only
        // then are unsent answers posted, so the batch can include those blanks.
        saveBlanks();
        shownPosition = position;
        countTime();
        saveAnswers();
        // For chapter and answer-card pages this is -1, which stops time counting there.
        timedIndex = adapter.getQuestionIndex(position);
        currentIndex = timedIndex;
        // Shows, e.g., 3/20 on the third of twenty questions, the answer card label on the last
        // page, and nothing on a chapter page.
        pageView.setText(currentIndex >= 0 ? (currentIndex + 1) + "/" + session.getQuestionCount()
                : adapter.isAnswerCardPage(position) ? getString(R.string.answer_card) : "");
        // The card is refreshed each time it comes to the front, so it reflects answers given
        // since it was last shown.
        if (adapter.isAnswerCardPage(position) && answerCardFragment != null) {
            answerCardFragment.refreshAnswerCard();
        }
    }

    /** Keeps the blanks typed on the question page in front (they are read when the user moves on). */
    private void saveBlanks() {
        // Before the first page there is nothing to save, and a page whose view is gone is skipped
        // because its inputs no longer exist.
        Fragment page = shownPosition < 0 ? null : adapter.getFragment(viewPager, shownPosition);
        if (page instanceof UniQuestionFragment && page.getView() != null) {
            ((UniQuestionFragment) page).saveBlankAnswers();
        }
    }

    /** Adds the seconds spent on the question in front since it came to the front. */
    private void countTime() {
        long now = SystemClock.elapsedRealtime();
        if (timedIndex >= 0) {
            // Only whole seconds are counted, truncated: 2.9 s adds 2, and the remainder is lost
            // because pageShownAt is reset below.
            session.addTime(timedIndex, (int) ((now - pageShownAt) / 1000));
        }
        // The mark is reset even when no question was timed, so time spent on a chapter page is
        // not charged to the next question.
        pageShownAt = now;
    }

    protected void showTime() {
        // Stored elapsed time plus the seconds since opening: 120 stored and 45 s open shows 165
        // s.
        int seconds = session.getExercise().getElapsedTime()
                + (int) ((SystemClock.elapsedRealtime() - openedAt) / 1000);
        timeView.setText(TimeFormatter.format(seconds));
        // The card shows the clock too, but only while its view exists.
        if (answerCardFragment != null && answerCardFragment.getView() != null) {
            answerCardFragment.updateTime(seconds);
        }
    }

    /** Sends the answers changed since the last save; those that fail are sent with the next. */
    private void saveAnswers() {
        final List<UserAnswer> answers = session.takeUnsent();
        if (answers.isEmpty() || submitting) {
            return;
        }
        // Serialized on the main thread, so the worker posts a fixed snapshot of the answers.
        final String json = GsonHolder.toJson(answers);
        new Thread(() -> {
            try {
                RxApi.post(exerciseUrl("/answers"), null, json, Exercise.class);
            } catch (Exception e) {
                // Put back on the main thread, where the session is otherwise changed, so the next
                // save retries them.
                handler.post(() -> session.putBackUnsent(answers));
            }
        }).start();
    }

    /** Submits every answer; the report opens once the server has graded the sheet. */
    protected void submit() {
        if (submitting) {
            return;
        }
        // Blanks on the front page are read first so that they are part of the answers sent.
        saveBlanks();
        submitting = true;
        countTime();
        // The taken list is kept only to be restored on failure; the request body carries every
        // answer of the exercise.
        final List<UserAnswer> unsent = session.takeUnsent();
        final String json = GsonHolder.toJson(new ArrayList<>(session.getExercise().getUserAnswers().values()));
        mContextDelegate.showDialog(getSubmitDialogClass());
        new Thread(() -> {
            String error = null;
            try {
                // An API error shows the server's message; any other failure shows the generic
                // submit-failed text.
                RxApi.post(getSubmitUrl(), null, json, Exercise.class);
            } catch (ApiException e) {
                error = e.getMessage();
            } catch (Exception e) {
                error = getString(R.string.exercise_submit_failed);
            }
            final String message = error;
            handler.post(() -> {
                // A screen that is already closing skips the result.
                if (isFinishing()) {
                    return;
                }
                mContextDelegate.dismissDialog(getSubmitDialogClass());
                submitting = false;
                if (message == null) {
                    onSubmitted();
                } else {
                    // On failure the answers taken earlier go back so that a later save or submit
                    // resends them, and the user can commit again because submitting was cleared.
                    session.putBackUnsent(unsent);
                    ToastUtils2.show(message);
                }
            });
        }).start();
    }

    /** Where the answers are handed in. */
    protected String getSubmitUrl() {
        // Subclasses may hand in elsewhere; by default this is the exercise's /submit path.
        return exerciseUrl("/submit");
    }

    /** The dialog shown while handing in. */
    protected Class<? extends FbProgressDialogFragment> getSubmitDialogClass() {
        return LoadingDataDialog.class;
    }

    /** The server has graded the sheet: the report opens. */
    protected void onSubmitted() {
        openReport();
        finish();
    }

    private void showPageSeek() {
        if (adapter == null) {
            return;
        }
        // On a chapter or card page currentIndex is -1, so the dialog opens at the first question.
        int index = Math.max(currentIndex, 0);
        PageSeekDialogFragment dialog = mContextDelegate.showDialog(PageSeekDialogFragment.class,
                PageSeekDialogFragment.newArguments(session.getQuestionCount(), index, 0));
        dialog.setPageListener(new PageSeekDialogFragment.PageListener() {
            @Override
            public void onPageSelected(int page) {
                // The dialog works in question numbers; getPageOfQuestion maps a number to its
                // pager page, which differs once chapter pages come between questions.
                viewPager.setCurrentItem(adapter.getPageOfQuestion(page));
            }
        });
    }

    private void showMore() {
        // The menu needs a question, so it does nothing on chapter and card pages.
        if (currentIndex < 0) {
            return;
        }
        mContextDelegate.showDialog(QuestionMoreDialogFragment.class,
                QuestionMoreDialogFragment.createArgumentsWithCollect(getCourseId(),
                        session.getQuestionIds()[currentIndex], 0, true, from));
    }

    /** The essay of a writing question, typed into a dialog. */
    private void showWritingInput(final int index) {
        final EditText input = new EditText(this);
        input.setId(R.id.writing_input);
        UserAnswer userAnswer = session.getUserAnswer(index);
        // An earlier essay is filled in; other kinds of answer are ignored.
        if (userAnswer != null && userAnswer.getAnswer() instanceof WritingAnswer) {
            input.setText(((WritingAnswer) userAnswer.getAnswer()).getAnswer());
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.writing_title)
                .setView(input)
                .setPositiveButton(R.string.writing_save, (dialog, which) -> {
                    // Surrounding whitespace is trimmed before saving. The page for that question
                    // is then redrawn, but only if it is a writing page held by the adapter.
                    saveAnswer(index, new WritingAnswer(input.getText().toString().trim()));
                    Fragment page = adapter.getFragment(viewPager, adapter.getPageOfQuestion(index));
                    if (page instanceof QuestionWritingFragment) {
                        ((QuestionWritingFragment) page).refreshAnswerView();
                    }
                })
                .setNegativeButton(R.string.writing_cancel, null)
                .show();
    }

    private void saveAnswer(int index, Answer answer) {
        session.saveAnswer(index, answer);
        // Sends update.answer so that listeners refresh after the change.
        mContextDelegate.sendBroadcast("update.answer");
    }

    /**
     * A linear search over the sheet's ids; it returns -1 when the id is not on the sheet.
     */
    private int indexOf(int questionId) {
        int[] ids = session.getQuestionIds();
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == questionId) {
                return i;
            }
        }
        return -1;
    }

    private String exerciseUrl(String path) {
        return ApiUrls.build("/courses/" + getCourseId() + "/exercises/" + exerciseId + path);
    }

    /**
     * An empty array gives an empty string.
     */
    private static String joinIds(int[] ids) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            text.append(i > 0 ? "," : "").append(ids[i]);
        }
        return text.toString();
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Adds the collect action to the base subscriptions so that onBroadcast receives it.
        return super.onCreateBroadcastConfig().add(CollectEvent.ACTION, this);
    }

    /** A collect request from the question menu: set on the server, then the menu is told. */
    @Override
    public void onBroadcast(Intent intent) {
        if (CollectEvent.ACTION.equals(intent.getAction())) {
            // A collect request applies only to the question in front; on other pages it is
            // dropped.
            if (currentIndex < 0) {
                return;
            }
            final boolean collect = intent.getBooleanExtra("collect", false);
            // The id is read on the main thread before the worker starts, so a page change in the
            // meantime does not change which question is set.
            final int questionId = session.getQuestionIds()[currentIndex];
            new Thread(() -> {
                boolean done;
                try {
                    CollectManager.getInstance().setCollected(getCourseId(), questionId, collect);
                    done = true;
                } catch (Exception e) {
                    done = false;
                }
                final boolean success = done;
                handler.post(() -> {
                    if (!success) {
                        ToastUtils2.show(R.string.collect_failed);
                    }
                    // update.collect is sent whether or not the call succeeded, so the menu
                    // refreshes in both cases.
                    mContextDelegate.sendBroadcast("update.collect");
                });
            }).start();
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Before showExercise there is no pager to flush. After it, pausing flushes like a page
        // change, so time and answers are kept even if the screen is not resumed.
        if (adapter != null) {
            saveBlanks();
            countTime();
            saveAnswers();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the once-a-second repost, which would otherwise keep the activity reachable from
        // the main looper.
        handler.removeCallbacks(ticker);
        super.onDestroy();
    }

    /**
     * Lets each page fragment reach this screen's state; the answer card callback also hands the
     * card the chapter provider once it attaches.
     */
    private final QuestionPagerAdapter.PageProvider pageProvider = new QuestionPagerAdapter.PageProvider() {
        @Override
        public SheetProvider getSheetProvider() {
            return session;
        }

        @Override
        public QuestionWritingFragment.QuestionWritingDelegate getWritingCallback() {
            return writingDelegate;
        }

        @Override
        public UniQuestionFragment.QuestionDataProvider getQuestionCallback() {
            return questionProvider;
        }

        @Override
        public BaseAnswerCardFragment.AnswerCardCallback getAnswerCardCallback() {
            return fragment -> {
                // Kept for clock updates and refreshes; attachTo gives the card its chapters,
                // commit and item clicks.
                answerCardFragment = (QuestionAnswerCardFragment) fragment;
                chapterProvider.attachTo(answerCardFragment);
            };
        }
    };

    private final UniQuestionFragment.QuestionDataProvider questionProvider = new UniQuestionFragment.QuestionDataProvider() {
        @Override
        public Question getQuestion(int index) {
            return session.getQuestion(index);
        }

        @Override
        public ExerciseData getExerciseData() {
            return session;
        }

        @Override
        public void setArrayIndex(int index) {
            // Pages may set the question index themselves, but time counting still follows
            // timedIndex from onPageShown.
            currentIndex = index;
        }

        @Override
        public int getArrayIndex() {
            return currentIndex;
        }

        @Override
        public boolean isAnswered(int index) {
            return session.isAnswered(index);
        }

        @Override
        public void setAnswerEnabled(int index, boolean enabled) {
            // A set of disabled indexes, so enabling or disabling the same index twice changes
            // nothing; the broadcast lets pages re-check isAnswerable.
            if (enabled) {
                answerDisabled.remove(index);
            } else {
                answerDisabled.add(index);
            }
            mContextDelegate.sendBroadcast(new BroadcastMessage("question.answer.enable"));
        }

        @Override
        public void saveAnswer(int index, Answer answer) {
            QuestionActivity.this.saveAnswer(index, answer);
        }

        @Override
        public int[] getOptionLayout(int materialId) {
            return materialStates.get(materialId);
        }

        @Override
        public void updateMaterialState(int materialId, int top, int height) {
            // Each report replaces the earlier pair; getOptionLayout returns null for a material
            // that has not been reported yet.
            materialStates.put(materialId, new int[]{top, height});
        }

        @Override
        public boolean hasNextQuestion() {
            // With 20 questions, index 18 has a next and 19 does not; on pages without a question,
            // -1 gives true whenever there is at least one question.
            return currentIndex < session.getQuestionCount() - 1;
        }

        @Override
        public boolean isFirstQuestion() {
            return currentIndex == 0;
        }

        @Override
        public boolean isMaterialVisible() {
            // False on pages without a question index.
            Question question = currentIndex < 0 ? null : session.getQuestion(currentIndex);
            return question != null && question.getMaterial() != null;
        }

        @Override
        public boolean isAnswerable(int arrayIndex) {
            // Answering stops for the whole sheet while submitting, and for a single question when
            // its page disabled it.
            return !submitting && !answerDisabled.contains(arrayIndex);
        }
    };

    private final QuestionWritingFragment.QuestionWritingDelegate writingDelegate =
            new QuestionWritingFragment.QuestionWritingDelegate() {
                @Override
                public Question getQuestion(int arrayIndex) {
                    return session.getQuestion(arrayIndex);
                }

                @Override
                public boolean isQuestionMarked(int questionId) {
                    // The writing page speaks in question ids, and indexOf turns them into sheet
                    // indexes.
                    return session.isQuestionMarked(indexOf(questionId));
                }

                @Override
                public void setMarked(int questionId, boolean isMarked) {
                    session.setMarked(indexOf(questionId), isMarked);
                    mContextDelegate.sendBroadcast("update.answer");
                }

                @Override
                public void onInputClicked(int arrayIndex) {
                    showWritingInput(arrayIndex);
                }

                @Override
                public void onQuestionShown(int arrayIndex) {
                    // Calls from pages other than the one in front leave the counter unchanged.
                    if (arrayIndex == currentIndex) {
                        pageView.setText((arrayIndex + 1) + "/" + session.getQuestionCount());
                    }
                }

                @Override
                public ExerciseData getExerciseData() {
                    return session;
                }
            };

    private final QuestionAnswerCardFragment.QuestionChapterProvider chapterProvider =
            new QuestionAnswerCardFragment.QuestionChapterProvider() {
                @Override
                public boolean canCommit() {
                    // Commit is offered only while no submit is in flight.
                    return !submitting;
                }

                @Override
                public void onCommit() {
                    // Checked again because a tap can arrive while a submit is in flight.
                    if (canCommit()) {
                        submit();
                    }
                }

                /** A practice without chapters shows all its questions under the sheet's name. */
                @Override
                public Chapter[] getChapters() {
                    // A practice of 15 questions without chapters yields one chapter titled with
                    // the sheet's name, with an empty second field and 15 as its count.
                    Chapter[] chapters = session.getChapters();
                    return chapters.length > 0 ? chapters : new Chapter[]{new Chapter(getTitle(), "",
                            session.getQuestionCount())};
                }

                @Override
                public String getTitle() {
                    return session.getExercise().getSheet().getName();
                }

                @Override
                public AnswerItem.AnswerItemModel getItem(int index) {
                    AnswerItem.ChoiceItemModel model = new AnswerItem.ChoiceItemModel(index);
                    // State 1 means answered and 0 means not; a marked question is also flagged
                    // unsure.
                    model.setState(session.isAnswered(index) ? 1 : 0);
                    model.setUnsure(session.isQuestionMarked(index));
                    return model;
                }

                @Override
                public void onItemClick(int index) {
                    // Maps the card's question index to its pager page, past any chapter pages.
                    viewPager.setCurrentItem(adapter.getPageOfQuestion(index));
                }
            };
}
