/*
 * Displays one writing question inside an exercise, with the user's saved text answer beneath it.
 * All data comes through a QuestionWritingDelegate: the question at this fragment's arrayIndex,
 * the ExerciseSession holding sheet info and user answers, and mark state. showQuestion binds the
 * index bar and question body, then calls refreshAnswerView, which the host can also call after
 * the answer changes. Tapping the input area only reports arrayIndex back to the delegate, so
 * editing happens in the host.
 */
package com.vallenix.android.uni.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallenix.android.common.data.IQuestion;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.Exercise;
import com.vallenix.android.uni.data.question.Question;
import com.vallenix.android.uni.data.question.Sheet;
import com.vallenix.android.uni.data.question.UserAnswer;
import com.vallenix.android.uni.data.question.WritingAnswer;
import com.vallenix.android.uni.fragment.base.BaseQuestionFragment;
import com.vallenix.android.uni.ui.UniUbbView;
import com.vallenix.android.uni.ui.question.QuestionIndexView;
import com.vallenix.android.uni.ui.question.QuestionPanel;

import unnamed.CourseManager;
import unnamed.ExerciseSession;
import unnamed.QuestionContentBinder;

public class QuestionWritingFragment extends BaseQuestionFragment {

    @BindView(R.id.container_question)
    ViewGroup container;

    @BindView(R.id.question_writing_index)
    QuestionIndexView indexView;

    @BindView(R.id.question_writing_desc)
    UniUbbView descView;

    /**
     * Source of all question, answer and mark data; set through newInstance or setDelegate and not
     * stored in the arguments Bundle.
     */
    QuestionWritingDelegate delegate;

    @BindView(R.id.question_writing_input)
    View inputView;

    /**
     * The answer view most recently added to container; refreshAnswerView removes it before adding
     * a new one.
     */
    View answerView;

    @Override
    protected void showQuestion(int sheetType, IQuestion question) {
        showQuestion(sheetType, (Question) question);
    }

    @Override
    protected void onSolutionLoaded(IQuestion question) {
        onQuestionLoaded((Question) question);
    }

    @Override
    protected IQuestion getCurrentIQuestion() {
        return getCurrentQuestion();
    }

    /**
     * Puts the three ids in the arguments under the keys "exerciseId", "questionId" and
     * "arrayIndex". The delegate lives only in the field, so a fragment recreated from its
     * arguments alone has no delegate until setDelegate is called again.
     */
    public static QuestionWritingFragment newInstance(int exerciseId, int questionId, int arrayIndex, QuestionWritingDelegate delegate) {
        QuestionWritingFragment fragment = new QuestionWritingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("exerciseId", exerciseId);
        bundle.putInt("questionId", questionId);
        bundle.putInt("arrayIndex", arrayIndex);
        fragment.setArguments(bundle);
        fragment.setDelegate(delegate);
        return fragment;
    }

    public QuestionWritingFragment setDelegate(QuestionWritingDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_writing_fragment;
    }

    /**
     * Requires a delegate; it is dereferenced directly here.
     */
    protected Question getCurrentQuestion() {
        return delegate.getQuestion(arrayIndex);
    }

    @Override
    protected void onQuestionShown() {
        delegate.onQuestionShown(arrayIndex);
    }

    /**
     * Sheet name and count default to an empty string and 0 when the session has no exercise or
     * the exercise has no sheet, so the index bar still binds. The index bar reads and writes mark
     * state through the delegate by questionId, while the question body gets its mark flag from
     * the session by arrayIndex.
     */
    protected void showQuestion(int sheetType, Question question) {
        String sheetName = "";
        int questionCount = 0;
        ExerciseSession exerciseSession = delegate.getExerciseData();
        Exercise exercise = exerciseSession.getExercise();
        if (exercise != null && exercise.getSheet() != null) {
            Sheet sheet = exercise.getSheet();
            sheetName = sheet.getName();
            questionCount = sheet.getQuestionCount();
        }

        indexView.bind(sheetName, questionCount, arrayIndex, true, delegate.isQuestionMarked(questionId), QuestionPanel.Mode.QUESTION, isMarked -> delegate.setMarked(questionId, isMarked));

        int userId = CourseManager.getInstance().getUserId();
        QuestionContentBinder.bind(descView, userId, sheetType, question, true, exerciseSession.isQuestionMarked(arrayIndex));

        refreshAnswerView();
    }

    /**
     * The answer text is the WritingAnswer text stored at arrayIndex in the session, or an empty
     * string when there is no user answer or it holds no answer object. The cast assumes any
     * stored answer for this question is a WritingAnswer.
     */
    public void refreshAnswerView() {
        if (delegate == null) {
            return;
        }
        Question question = delegate.getQuestion(arrayIndex);
        if (question == null) {
            return;
        }
        UserAnswer userAnswer;
        String answer;
        if (question != null && (userAnswer = delegate.getExerciseData().getUserAnswer(arrayIndex)) != null && userAnswer.getAnswer() != null) {
            answer = ((WritingAnswer) userAnswer.getAnswer()).getAnswer();
        } else {
            answer = "";
        }

        // Removing the previous view first keeps at most one answer view in container across
        // repeated calls. An empty answer adds none, so clearing the text also clears the display.
        if (answerView != null) {
            container.removeView(answerView);
        }
        if (!ObjectUtils.isEmpty(answer)) {
            // The view is inflated without a parent, which drops the root's layout params, so it
            // is added with explicit MATCH_PARENT width and WRAP_CONTENT height.
            answerView = LayoutInflater.from(getContext()).inflate(R.layout.question_writing_answer_view, null);
            container.addView(answerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            ((TextView) answerView.findViewById(R.id.question_writing_answer_view)).setText(answer);
        }
    }

    /**
     * Empty hook reached from onSolutionLoaded; subclasses can override it.
     */
    protected void onQuestionLoaded(Question question) {
    }

    @Override
    protected void setupListeners() {

        // Reports the tap with arrayIndex only; the guard makes taps before a delegate is set do
        // nothing.
        inputView.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onInputClicked(arrayIndex);
            }
        });
    }

    @Override
    public void setTextSize(int ratio) {
        descView.adjustTextSize(ratio);
    }

    /**
     * Host callbacks: questions, answers and shown events are addressed by arrayIndex, mark state
     * by questionId.
     */
    public interface QuestionWritingDelegate {

        Question getQuestion(int arrayIndex);

        boolean isQuestionMarked(int questionId);

        void setMarked(int questionId, boolean isMarked);

        void onInputClicked(int arrayIndex);

        void onQuestionShown(int arrayIndex);

        ExerciseSession getExerciseData();
    }
}
