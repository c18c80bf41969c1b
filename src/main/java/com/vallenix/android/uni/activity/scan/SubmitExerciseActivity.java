/*
 * Loads an exercise and its questions in the background, builds one answer row per choice or
 * blank-filling question, and posts the entered answers as JSON to the exercise's submit endpoint.
 * The loader fetches the exercise, then its questions by a comma-joined id list, and hands the
 * result to showSheet, or closes the screen on failure. showSheet fills items, questionIds and the
 * row views in the same loop step, so position i in each refers to the same question, and submit
 * relies on that pairing. A successful post opens the report and finishes; a failed one keeps the
 * sheet and shows the message.
 */
package com.vallenix.android.uni.activity.scan;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.data.question.Answer;
import com.vallenix.android.uni.data.question.BlankFillingAnswer;
import com.vallenix.android.uni.data.question.ChoiceAnswer;
import com.vallenix.android.uni.data.question.Exercise;
import com.vallenix.android.uni.data.question.OptionAccessory;
import com.vallenix.android.uni.data.question.Question;
import com.vallenix.android.uni.data.question.UserAnswer;
import com.vallenix.android.uni.ui.answer.ScanAnswerItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.ExerciseData;
import unnamed.GsonHolder;
import unnamed.QuestionTypes;
import unnamed.RequestParams;
import unnamed.Router;
import unnamed.RxApi;
import unnamed.ToastUtils2;

/**
 * Enters the answers of a paper sheet done on paper: one row per choice or blank question, where
 * the user taps the options chosen or types the blank, then submits the sheet and sees the report.
 * A first submit with questions left open marks them and asks again.
 */
@Route("/{coursePrefix}/exercise/submit")
public class SubmitExerciseActivity extends BaseCourseActivity {
    /**
     * Replaced by the loaded exercise's id in getRemoteData, so the submit URL and the report link
     * use the server's id.
     */
    @RequestParam
    protected int exerciseId;

    @ViewId(R.id.container_items)
    private ViewGroup itemsContainer;
    @ViewId(R.id.text_title)
    private TextView titleView;
    @ViewId(R.id.btn_submit)
    private TextView submitButton;

    /**
     * Filled only by showSheet; submit reads it by position against questionIds and the row views.
     */
    private final List<Item> items = new ArrayList<>();
    private final List<Integer> questionIds = new ArrayList<>();
    /**
     * Set on the first submit tap that finds open questions and never cleared; rows read it
     * through rowDelegate to mark what is unanswered.
     */
    private boolean showUnanswered;
    /**
     * Keeps a second tap from posting again while a submit is running; cleared on the UI thread
     * when the post ends.
     */
    private boolean submitting;

    /** The answer entered for one question of the sheet. */
    public static class Item {
        /**
         * Position in the exercise's full question list, not in items: with questions 0 choice, 1
         * of another type and 2 blank, items hold indexes 0 and 2.
         */
        private final int index;
        private final Answer answer;
        private final int optionMode;
        /**
         * Options to offer: the option count for a choice (0 without an option accessory), 1 for a
         * blank.
         */
        private final int count;

        public Item(int index, Answer answer, int optionMode, int count) {
            this.index = index;
            this.answer = answer;
            this.optionMode = optionMode;
            this.count = count;
        }

        public int getIndex() {
            return index;
        }

        public Answer getAnswer() {
            return answer;
        }

        /** The question type, which says how options are chosen. */
        public int getOptionMode() {
            return optionMode;
        }

        /** The number of options. */
        public int getCount() {
            return count;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_exercise;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        submitButton.setOnClickListener(v -> submit());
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
            protected ExerciseData getRemoteData() throws Exception {
                Exercise exercise = loadExercise();
                exerciseId = exercise.getId();
                ExerciseData data = new ExerciseData(exercise);
                RequestParams params = new RequestParams();
                // Joins ids with commas, no comma before the first because the builder is still
                // empty: 12, 15, 20 gives "12,15,20".
                StringBuilder ids = new StringBuilder();
                for (int id : data.getQuestionIds()) {
                    ids.append(ids.length() > 0 ? "," : "").append(id);
                }
                params.addParam("ids", ids);
                // Fetches all sheet questions in one request and stores them in data for showSheet
                // to read by position.
                data.putQuestions(RxApi.getList(ApiUrls.build("/courses/" + getCourseId() + "/questions"),
                        params, Question.class));
                return data;
            }

            @Override
            protected void onLoadSuccess(ExerciseData data) {
                showSheet(data);
            }

            @Override
            protected void onLoadFinished(boolean success) {
                if (!success) {
                    ToastUtils2.show(R.string.exercise_load_failed);
                    // Without questions there is nothing to enter, so the screen closes after the
                    // toast.
                    finish();
                }
            }
        });
    }

    /** Loads the exercise of the sheet; runs in the background. */
    protected Exercise loadExercise() throws Exception {
        return RxApi.get(ApiUrls.build("/courses/" + getCourseId() + "/exercises/" + exerciseId), null, Exercise.class);
    }

    /** One row per choice or blank question, holding any answer given before. */
    private void showSheet(ExerciseData data) {
        titleView.setText(data.getExercise().getSheet().getName());
        for (int i = 0; i < data.getQuestionCount(); i++) {
            Question question = data.getQuestion(i);
            UserAnswer saved = data.getUserAnswer(i);
            Answer answer = saved == null ? null : saved.getAnswer();
            Item item;
            if (QuestionTypes.isChoice(question.getType())) {
                OptionAccessory options = QuestionTypes.find(question.getAccessories(), OptionAccessory.class);
                // A saved answer is reused only when its type matches the question; otherwise the
                // row starts from an empty answer of the right kind.
                item = new Item(i, answer instanceof ChoiceAnswer ? answer : new ChoiceAnswer(), question.getType(),
                        options == null ? 0 : options.getOptions().length);
            } else if (QuestionTypes.isBlankFilling(question.getType())) {
                item = new Item(i, answer instanceof BlankFillingAnswer ? answer : new BlankFillingAnswer(),
                        question.getType(), 1);
            } else {
                // Other question types get no row, no item and no id, which is why index and items
                // position can differ.
                continue;
            }
            items.add(item);
            questionIds.add(question.getId());
            ScanAnswerItem row = new ScanAnswerItem(this);
            row.setDelegate(rowDelegate);
            row.bind(item);
            itemsContainer.addView(row);
        }
    }

    private final ScanAnswerItem.Delegate rowDelegate = new ScanAnswerItem.Delegate() {
        @Override
        public void onAnswerChanged() {
        }

        @Override
        public boolean shouldShowUnanswered() {
            return showUnanswered;
        }
    };

    /** Submits the answers entered; with some left open, the first tap only marks them. */
    private void submit() {
        // Counts the answers not done; an empty sheet gives 0 and goes straight to posting.
        int open = 0;
        for (Item item : items) {
            open += item.getAnswer().isDone() ? 0 : 1;
        }
        // Rebinding each row makes it read shouldShowUnanswered as true; the next tap skips this
        // branch even if questions stay open, so the sheet can be submitted incomplete.
        if (open > 0 && !showUnanswered) {
            showUnanswered = true;
            for (int i = 0; i < itemsContainer.getChildCount(); i++) {
                ((ScanAnswerItem) itemsContainer.getChildAt(i)).bind(items.get(i));
            }
            ToastUtils2.show(getString(R.string.scan_unanswered, open));
            return;
        }
        // Checked after the marking step, so a tap during a running post returns here without
        // posting.
        if (submitting) {
            return;
        }
        submitting = true;
        List<UserAnswer> answers = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Pairs each stored question id with its exercise index and entered answer, by
            // position.
            answers.add(new UserAnswer(questionIds.get(i), items.get(i).getIndex(), items.get(i).getAnswer(), 0));
        }
        // Serialized on the UI thread before the worker starts, so the background thread never
        // reads the answer objects.
        final String json = GsonHolder.toJson(answers);
        mContextDelegate.showDialog(LoadingDataDialog.class);
        // The post runs off the UI thread; its result is handed back with runOnUiThread.
        new Thread(() -> {
            String error = null;
            try {
                RxApi.post(ApiUrls.build("/courses/" + getCourseId() + "/exercises/" + exerciseId + "/submit"),
                        null, json, Exercise.class);
            } catch (ApiException e) {
                error = e.getMessage();
            } catch (Exception e) {
                error = getString(R.string.exercise_submit_failed);
            }
            final String message = error;
            runOnUiThread(() -> {
                // A closing screen skips the dialog, the flag and the navigation.
                if (isFinishing()) {
                    return;
                }
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
                submitting = false;
                if (message == null) {
                    openReport();
                    finish();
                } else {
                    ToastUtils2.show(message);
                }
            });
        }).start();
    }

    /** Opens the report of the submitted sheet. */
    protected void openReport() {
        // The path matches the report route, which takes exerciseId as a request parameter.
        Router.getInstance().open(this, String.format("/%s/report/exercise?courseId=%s&exerciseId=%s", coursePrefix,
                getCourseId(), exerciseId));
    }
}
