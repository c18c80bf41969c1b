/*
 * Shows one question of a head-to-head quiz and submits the player's choice. newInstance puts the
 * ids into the arguments, and onActivityCreated reads them and fetches the question from the
 * QuestionSheet that the host's listener provides. If the question is not loaded yet, a loading
 * state is shown until a matching "got.question" broadcast arrives. refreshQuestion renders the
 * question panel and an option panel; for types 1 and 5 a changed choice submits at once, and for
 * type 2 the next button submits. A successful PkAnswerRequest marks the question answered,
 * re-renders it in answered mode and passes the score to the listener. setListener must be called
 * before onActivityCreated, or nothing loads.
 */
package com.vallenix.android.uni.feature.pk.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.module.pk.data.PkScoreInfo;
import com.vallenix.android.uni.data.question.Accessory;
import com.vallenix.android.uni.data.question.Answer;
import com.vallenix.android.uni.data.question.ChoiceAnswer;
import com.vallenix.android.uni.data.question.OptionAccessory;
import com.vallenix.android.uni.data.question.Question;
import com.vallenix.android.uni.data.question.RichOptionAccessory;
import com.vallenix.android.uni.data.question.UserAnswer;
import com.vallenix.android.uni.ui.question.OptionPanel;
import com.vallenix.android.uni.ui.question.QuestionPanel;

import unnamed.AnswerStatusUtils;
import unnamed.ApiException;
import unnamed.ArrayUtils;
import unnamed.BroadcastConfig;
import unnamed.ChoiceUtils;
import unnamed.CourseManager;
import unnamed.ErrorReporter;
import unnamed.JsonUtils;
import unnamed.Logger;
import unnamed.PkAnswerRequest;
import unnamed.QuestionSheet;
import unnamed.TranslationAccessories;

/**
 * 答题
 */
public class PkQuestionFragment
        extends FbFragment
        implements BroadcastConfig.BroadcastListener{
    private static final String TAG = PkQuestionFragment.class.getName();

    @BindView(R.id.question_panel)
    QuestionPanel questionPanel;
    @BindView(R.id.pk_option_container)
    ViewGroup optionContainer;
    @BindView(R.id.pk_question_next)
    View nextQuestionView;

    /**
     * These hold the fragment arguments. In the loading branch, arrayIndex is replaced by the
     * sheet's own index for questionId.
     */
    private String coursePrefix;
    private int exerciseId;
    private int questionId;
    private int arrayIndex;

    /**
     * Created on the first showOptionPanel call and reused afterwards. Its type comes from the
     * question type at creation.
     */
    private OptionPanel optionPanel;
    /**
     * Replaced with a fresh delegate on every render, so the latest attached delegate is the one
     * reacting to choice changes.
     */
    OptionPanel.Delegate optionListener;
    private Question question;
    /**
     * Holds the last choice sent. It is null until the first submit and is used to pre-select
     * options when the panel is rendered.
     */
    private ChoiceAnswer choiceAnswer;
    /**
     * Turns true only after the server accepts an answer. It switches the option panel from
     * selectable to result display.
     */
    private boolean answered = false;
    QuestionSheet questionManager;
    QuestionListener listener;
    /**
     * Taken when the question is resolved in onActivityCreated. The answer's time is measured from
     * this point.
     */
    private long startTime;

    /**
     * Keeping the values in the arguments Bundle lets the fragment read them again after the
     * system recreates it.
     */
    public static PkQuestionFragment newInstance(String coursePrefix,
                                                 int exerciseId,
                                                 int questionId,
                                                 int index) {
        PkQuestionFragment fragment = new PkQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("coursePrefix", coursePrefix);
        bundle.putInt("exerciseId", exerciseId);
        bundle.putInt("questionId", questionId);
        bundle.putInt("arrayIndex", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            coursePrefix = args.getString("coursePrefix");
            exerciseId = args.getInt("exerciseId", 0);
            questionId = args.getInt("questionId", 0);
            arrayIndex = args.getInt("arrayIndex", 0);
        }
        // Missing arguments default to 0 and fail this check, as does a missing listener. The
        // fragment then only logs and shows nothing.
        if (listener != null && exerciseId > 0 && questionId > 0) {
            startTime = System.currentTimeMillis();
            questionManager = listener.getQuestionSheet();
            // The index is looked up from questionId in the sheet, so the sheet's position wins
            // over the one passed in.
            arrayIndex = questionManager.getArrayIndex(questionId);
            question = questionManager.getQuestion(arrayIndex);
            if(question != null) {
                refreshQuestion();
            } else {
                // The load result is not returned here. It comes back through the "got.question"
                // broadcast handled in onBroadcast.
                showLoading();
                questionManager.loadQuestion(arrayIndex);
            }
        } else {
            Logger.debug(TAG, "Illegal param");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pk_question_fragment, container, false);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Only type 2 submits from this button. Types 1 and 5 submit from onChoiceChanged, and
        // other types never submit.
        nextQuestionView.setOnClickListener(v -> {
            if (question.getType() == 2) {
                submitAnswer(optionPanel.getSelectedChoices(null));
            }
        });
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Registering this action is what lets onBroadcast hear that the sheet finished loading a
        // question.
        return super.onCreateBroadcastConfig()
                .register("got.question", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if ("got.question".equals(intent.getAction())) {
            int id = intent.getIntExtra("questionId", 0);
            // A broadcast without the extra gives 0 and is ignored, as are broadcasts for other
            // questions.
            if(id > 0 && id == questionId) {
                question = questionManager.getQuestion(arrayIndex);
                if(question != null) {
                    hideLoading();
                    refreshQuestion();
                } else {
                    // If the question is still missing, another load is requested and the loading
                    // state stays visible until a later broadcast supplies it.
                    questionManager.loadQuestion(arrayIndex);
                }
            }
        }
    }

    /**
     * Returns the current course id from CourseManager. That value is passed as the first argument
     * to both bindQuestionWithIndex and OptionPanel.render.
     */
    private int getPanelWidth() {
        return CourseManager.getInstance().getCurrentCourseId();
    }

    public void setListener(QuestionListener listener) {
        this.listener = listener;
    }

    private void refreshQuestion() {
        // The next button is shown only for type 2, matching the only type it submits.
        nextQuestionView.setVisibility(question.getType() == 2 ? View.VISIBLE : View.GONE);
        showQuestionPanel(exerciseId, question);
        showAccessories(question);
    }

    private void showQuestionPanel(int exerciseId, Question question) {
        // The delegate turns off scrolling inside the question panel. It is attached before the
        // question is bound.
        new QuestionPanel.Delegate() {
            @Override
            public boolean isScrollEnabled() {
                return false;
            }
        }.attachTo(questionPanel);

        questionPanel.bindQuestionWithIndex(getPanelWidth(), exerciseId, question, "",
                arrayIndex, 0,
                QuestionPanel.Mode.QUESTION, false, false);
    }

    private void showAccessories(Question question) {
        // When no accessories come back, the player sees a toast and a report is sent, and no
        // option panel is built.
        Accessory[] accessories = TranslationAccessories.getAccessories(question);
        if (ArrayUtils.isEmpty(accessories)) {
            ToastUtils.showShort("选项为空");
            ErrorReporter.getInstance().report("pk", null,
                    "Warning: pk question empty accessories, question:" + JsonUtils.toJson(question));
            return;
        }
        int questionType = question.getType();
        // Both option kinds feed showOptionPanel, which reuses one panel. An accessory of any
        // other kind is reported and skipped while the loop continues.
        for (Accessory accessory : accessories) {
            if (accessory instanceof OptionAccessory) {
                showOptions(question.getId(), (OptionAccessory) accessory, questionType);
            } else if (accessory instanceof RichOptionAccessory) {
                showRichOptions(question.getId(), (RichOptionAccessory) accessory, questionType);
            } else {
                ToastUtils.showShort("非法题型" + accessory.getType());
                Logger.error(TAG, "Illegal accessory:" + accessory.getClass().getName());
                ErrorReporter.getInstance().report("pk", null,
                        "Warning: pk question illegal accesory, accesory:" + JsonUtils.toJson(accessory));
            }
        }
    }

    private void showRichOptions(int questionId, RichOptionAccessory richOptionAccessory, int questionType) {
        showOptionPanel(questionId, richOptionAccessory.getOptions(), questionType);
    }

    private void showOptions(int questionId, OptionAccessory optionAccessory, int questionType) {
        showOptionPanel(questionId, optionAccessory.getOptions(), questionType);
    }

    private void showOptionPanel(int questionId, String[] options, int type) {
        // The panel is added to the container only once, so re-rendering after an answer does not
        // stack duplicate panels.
        if (optionPanel == null) {
            optionPanel = OptionPanel.create(getActivity(), type);
            optionContainer.addView(optionPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        optionListener = new OptionPanel.Delegate() {
            @Override
            public void onChoiceChanged(int[] selected) {
                if (isMultiChoice()) {
                    submitAnswer(selected);
                }
            }
        };
        optionListener.attachTo(optionPanel);
        // Before any submit this is an empty array, so nothing is pre-selected. Afterwards it is
        // parsed from the stored choice string.
        int[] myChoice = choiceAnswer == null ? new int[0] : ChoiceUtils.parseChoice(choiceAnswer.getChoice());
        Answer standardAnswer = question.getCorrectAnswer();
        // The cast to ChoiceAnswer happens only when the correct answer is a choice type.
        // Otherwise the panel receives null for the standard choice.
        int[] standardChoice = AnswerStatusUtils.isChoiceType(standardAnswer.getType()) ?
                AnswerStatusUtils.parseChoice(((ChoiceAnswer) standardAnswer).getChoice()) : null;
        // Passing answered and !answered together makes the panel either show the result or accept
        // input, never both.
        optionPanel.render(getPanelWidth(), exerciseId, questionId, options, myChoice, answered, !answered,
                standardChoice);
    }


    private void submitAnswer(int[] choices) {
        // The dialog stays up for the whole request and is dismissed in onFinish, whether the
        // request succeeds or fails.
        contextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        if (listener != null) {
            listener.onSubmitStart();
        }
        // The choice is stored before the request, so the re-render after success shows what was
        // picked.
        choiceAnswer = new ChoiceAnswer(choices);
        final UserAnswer userAnswer = new UserAnswer(question.getType(), question.getId(), arrayIndex);
        userAnswer.setAnswer(new ChoiceAnswer(choices));
        userAnswer.setAnswer(choiceAnswer);
        // Elapsed time is truncated to whole seconds. For example, 12,900 ms becomes 12.
        userAnswer.setTime((int) ((System.currentTimeMillis() - startTime) / 1000));

        UserAnswer[] userAnswers = {userAnswer};
        new PkAnswerRequest(coursePrefix, exerciseId, userAnswers) {
            @Override
            protected void onSuccess(Object res) {
                handleScore((PkScoreInfo) res);
            }

            protected void handleScore(PkScoreInfo scoreInfo) {
                // answered is set before refreshQuestion, so the re-render draws the result state
                // with the correct choice.
                answered = true;
                refreshQuestion();
                if (listener != null) {
                    listener.onAnswerSubmitted(userAnswer, scoreInfo);
                }
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                // On failure the stored choice is emptied and answered stays false, so the next
                // render is selectable again.
                choiceAnswer.setChoice("");
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
            }
        }.call(getFbActivity());
    }

    // question types 5 and 1 are submitted as soon as an option is chosen
    private boolean isMultiChoice() {
        return 5 == question.getType() || 1 == question.getType();
    }

    /**
     * The host supplies the shared QuestionSheet and is told when a submit starts and when its
     * score arrives.
     */
    public interface QuestionListener {
        void onSubmitStart();
        void onAnswerSubmitted(UserAnswer userAnswer, PkScoreInfo scoreInfo);

        QuestionSheet getQuestionSheet();
    }
}
