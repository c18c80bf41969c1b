/*
 * Shows one question's solution page, with all its data coming from a SolutionDelegate by array
 * index. showQuestion builds the page: the material above, the question panel, and the options or
 * blanks through showAnswer. Out of question mode it adds the solution sections and, when notes
 * are on, a note view. Answering runs onChoice or submit, then answer, which hands the answer to
 * the delegate and calls reloadQuestion to build the page again. pendingChoices holds
 * several-choice picks between taps. Broadcasts for this question's solution rebuild the page, and
 * note updates rebind the note view. The material, option and blank views are made lazily, kept
 * across rebuilds and dropped with the view.
 */
package com.vallenix.android.uni.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.Answer;
import com.vallenix.android.uni.data.question.BlankFillingAnswer;
import com.vallenix.android.uni.data.question.ChoiceAnswer;
import com.vallenix.android.uni.data.question.OptionAccessory;
import com.vallenix.android.uni.data.question.UserAnswer;
import com.vallenix.android.uni.data.question.note.Note;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.data.sikao.LawAccessory;
import com.vallenix.android.uni.fragment.base.BaseQuestionFragment;
import com.vallenix.android.uni.fragment.loaddata.KeypointFragment;
import com.vallenix.android.uni.fragment.loaddata.LawFragment;
import com.vallenix.android.uni.fragment.loaddata.TagFragment;
import com.vallenix.android.uni.ui.question.BlankFillingPanel;
import com.vallenix.android.uni.ui.question.OptionPanel;
import com.vallenix.android.uni.ui.question.QuestionPanel;
import com.vallenix.android.uni.ui.question.SolutionSectionNoteView;
import com.vallenix.android.uni.ui.question.SolutionSectionUbbView;
import com.vallenix.android.uni.ui.question.SolutionView;

import unnamed.BroadcastConfig;
import unnamed.ChoiceCodec;
import unnamed.CourseManager;
import unnamed.ExerciseDataProvider;
import unnamed.GsonHolder;
import unnamed.Navigator;
import unnamed.QuestionTypes;
import unnamed.SolutionEvent;
import unnamed.TextSizeAware;

/**
 * The solution page of a question (any but an essay): the question with its options, then, out of
 * question mode, the user's answer against the correct one and the solution's sections, and the
 * user's note when the screen shows notes. In question mode (a screen that checks answers) the
 * options take the answer: a tap for single choice, the submit button for several choices or
 * blanks.
 */
public class UniSolutionFragment extends BaseQuestionFragment<QuestionWithSolution> {

    /** What the page shows and where its answer goes; the page is told by array index. */
    public interface SolutionDelegate {
        /** The question with its solution and the answer to show; null while it is loading. */
        QuestionWithSolution getSolution(int arrayIndex);

        /**
         * Called from onQuestionShown each time the page is shown.
         */
        void onSolutionShown(int arrayIndex);

        String getSheetName();

        int getQuestionCount();

        boolean isNoteEnabled();

        /**
         * QUESTION means asking mode: no correct answer, no sections, and possibly answerable.
         */
        QuestionPanel.Mode getQuestionMode(int arrayIndex);

        /**
         * Only consulted in question mode.
         */
        boolean isAnswerable(int arrayIndex);

        /** Whether the solution's sections show under a question out of question mode. */
        boolean isSolutionShown(int arrayIndex);

        /**
         * Only receives answers whose isDone is true.
         */
        void onAnswer(int arrayIndex, Answer answer);
    }

    @ViewId(R.id.container_solution)
    private LinearLayout contentView;
    @ViewId(R.id.question_panel)
    private QuestionPanel questionPanel;
    @ViewId(R.id.container_answer)
    private LinearLayout answerContainer;
    @ViewId(R.id.solution_submit)
    private TextView submitView;
    @ViewId(R.id.container_sections)
    private LinearLayout sectionContainer;

    /**
     * showQuestion, onChoice's answer path and onQuestionShown use it without a null check, so it
     * must be set before the page shows.
     */
    private SolutionDelegate solutionDelegate;
    /**
     * The views in this group are made on first need, reused when the page is rebuilt, and nulled
     * in onDestroyView; noteView is instead made afresh each time the sections are shown.
     */
    private SolutionSectionUbbView materialView;
    private OptionPanel optionPanel;
    private BlankFillingPanel blankPanel;
    private SolutionSectionNoteView noteView;
    /** The choices made but not submitted yet (several choices). */
    private int[] pendingChoices = new int[0];

    public static Bundle newArguments(int questionId, int arrayIndex, int exerciseId) {
        Bundle args = new Bundle();
        args.putInt("questionId", questionId);
        args.putInt("arrayIndex", arrayIndex);
        args.putInt("exerciseId", exerciseId);
        return args;
    }

    /**
     * The delegate is kept in a field rather than the arguments Bundle, so a fragment made from
     * the arguments alone has none until setSolutionDelegate is called.
     */
    public static UniSolutionFragment newInstance(int questionId, int arrayIndex, int exerciseId,
                                                  SolutionDelegate delegate) {
        UniSolutionFragment fragment = new UniSolutionFragment();
        fragment.setArguments(newArguments(questionId, arrayIndex, exerciseId));
        fragment.setSolutionDelegate(delegate);
        return fragment;
    }

    public void setSolutionDelegate(SolutionDelegate solutionDelegate) {
        this.solutionDelegate = solutionDelegate;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_solution;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Submits several choices or blanks; single choices answer on their own tap.
        submitView.setOnClickListener(v -> submit());
    }

    @Override
    protected QuestionWithSolution getCurrentIQuestion() {
        // With no delegate the base class gets null, the same as a solution still loading.
        return solutionDelegate == null ? null : solutionDelegate.getSolution(arrayIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These views belonged to the destroyed hierarchy; with them nulled, the next show creates
        // and adds fresh ones.
        materialView = null;
        optionPanel = null;
        blankPanel = null;
        noteView = null;
        ubbViews = null;
    }

    @Override
    protected void showQuestion(int exerciseId, QuestionWithSolution solution) {
        // The list of text views is rebuilt from what this pass adds through addUbbView and
        // addUbbViews.
        ubbViews = null;
        QuestionPanel.Mode mode = solutionDelegate.getQuestionMode(arrayIndex);
        boolean asking = mode == QuestionPanel.Mode.QUESTION;
        showMaterial(solution);
        // The panel scrolls but cannot switch questions from here.
        new QuestionPanel.Delegate() {
            @Override
            public boolean isScrollEnabled() {
                return true;
            }

            @Override
            public boolean isSwitchable() {
                return false;
            }
        }.attachTo(questionPanel);
        questionPanel.bindQuestion(arrayIndex, solutionDelegate.getQuestionCount(), solution,
                solutionDelegate.getSheetName(), 0, 0, mode, false);
        addUbbView(questionPanel.getUbbView());
        // Answerable only in question mode and only when the delegate allows it.
        showAnswer(solution, asking && solutionDelegate.isAnswerable(arrayIndex));
        // Sections are cleared on every show, and noteView is reset so a note broadcast never
        // rebinds a view that has been removed.
        sectionContainer.removeAllViews();
        noteView = null;
        if (!asking && solutionDelegate.isSolutionShown(arrayIndex)) {
            showSections(solution);
        }
    }

    private void showMaterial(QuestionWithSolution solution) {
        // Without material, an earlier material view is hidden rather than removed, so it can be
        // shown again later.
        if (solution.getMaterial() == null) {
            if (materialView != null) {
                materialView.setVisibility(View.GONE);
            }
            return;
        }
        if (materialView == null) {
            materialView = new SolutionSectionUbbView(getContext());
            // Added as the first child of contentView, above everything else there.
            contentView.addView(materialView, 0);
        }
        materialView.setVisibility(View.VISIBLE);
        materialView.setUbbContent(getString(R.string.material), solution.getId(),
                solution.getMaterial().getContent());
        addUbbView(materialView.getContentView());
    }

    /**
     * The options (or blanks) of the question: answerable ones take taps, others show the user's
     * choice and, out of question mode, the correct one.
     */
    private void showAnswer(QuestionWithSolution solution, boolean answerable) {
        UserAnswer userAnswer = solution.getUserAnswer();
        Answer answer = userAnswer == null ? null : userAnswer.getAnswer();
        OptionAccessory options = QuestionTypes.find(solution.getAccessories(), OptionAccessory.class);
        // Hidden first; only the branches below show it again.
        submitView.setVisibility(View.GONE);
        if (options != null) {
            if (optionPanel == null) {
                optionPanel = OptionPanel.create(getActivity(), solution.getType());
                answerContainer.addView(optionPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // Answerable: the picks made but not yet submitted, which are empty after an answer.
            // Otherwise the user's recorded choice decoded by ChoiceCodec, or none.
            int[] choices = answerable ? pendingChoices
                    : answer instanceof ChoiceAnswer ? ChoiceCodec.convert(((ChoiceAnswer) answer).getChoice()) : new int[0];
            // The correct choice is passed only when the panel is not answerable, and is null
            // otherwise.
            int[] correct = !answerable && solution.getCorrectAnswer() instanceof ChoiceAnswer
                    ? ChoiceCodec.convert(((ChoiceAnswer) solution.getCorrectAnswer()).getChoice()) : null;
            // A new delegate is attached on each show so onChoice gets the solution being shown
            // now.
            new OptionPanel.Delegate() {
                @Override
                public void onChoiceChanged(int[] changed) {
                    onChoice(solution, changed);
                }
            }.attachTo(optionPanel);
            optionPanel.render(CourseManager.getInstance().getCurrentCourseId(), exerciseId, solution.getId(),
                    options.getOptions(), choices, !answerable, false, correct);
            addUbbViews(optionPanel.getUbbViews());
            // Any option type other than single or true/false needs the submit button, e.g. a
            // multiple-choice question in question mode.
            boolean several = !QuestionTypes.isSingle(solution.getType()) && !QuestionTypes.isTrueOrFalse(solution.getType());
            submitView.setVisibility(answerable && several ? View.VISIBLE : View.GONE);
        } else if (QuestionTypes.isBlankFilling(solution.getType()) && answerable) {
            if (blankPanel == null) {
                blankPanel = new BlankFillingPanel(getActivity());
                answerContainer.addView(blankPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            BlankFillingAnswer correct = (BlankFillingAnswer) solution.getCorrectAnswer();
            // One empty text per blank, counted from the correct answer, e.g. new String[3] for
            // three blanks, or a single blank if there is no correct answer.
            blankPanel.setBlankTexts(new String[correct == null ? 1 : correct.getBlankCount()]);
            blankPanel.setVisibility(View.VISIBLE);
            submitView.setVisibility(View.VISIBLE);
        } else if (blankPanel != null) {
            blankPanel.setVisibility(View.GONE);
        }
    }

    /** A tap on an option: a single choice is the answer, several choices wait for the submit. */
    private void onChoice(QuestionWithSolution solution, int[] choices) {
        // A null from the panel counts as no choice.
        pendingChoices = choices == null ? new int[0] : choices;
        if (QuestionTypes.isSingle(solution.getType()) || QuestionTypes.isTrueOrFalse(solution.getType())) {
            // After the option has told all its listeners: the page is drawn anew with the answer.
            final ChoiceAnswer answer = new ChoiceAnswer(pendingChoices);
            optionPanel.post(() -> answer(answer));
        }
    }

    private void submit() {
        // A visible blank panel means this is an answerable blank question; otherwise the pending
        // choices are submitted.
        if (blankPanel != null && blankPanel.getVisibility() == View.VISIBLE) {
            answer(new BlankFillingAnswer(blankPanel.getBlanks()));
        } else {
            answer(new ChoiceAnswer(pendingChoices));
        }
    }

    /** Gives the answer to the screen and shows the page again with it. */
    private void answer(Answer answer) {
        // An answer that isDone rejects is dropped, and the pending choices stay for further taps.
        if (!answer.isDone()) {
            return;
        }
        // Cleared before the reload so the rebuilt panel does not show stale picks.
        pendingChoices = new int[0];
        solutionDelegate.onAnswer(arrayIndex, answer);
        reloadQuestion();
    }

    private void showSections(final QuestionWithSolution solution) {
        // The law callback ignores its argument and looks up the LawAccessory in the solution's
        // own accessories.
        SolutionView.bind(sectionContainer, solution, arrayIndex,
                kp -> fragmentSwitcher.start(KeypointFragment.class, KeypointFragment.createArguments(kp)),
                law -> fragmentSwitcher.start(LawFragment.class, LawFragment.createArguments(
                        QuestionTypes.find(solution.getSolutionAccessories(), LawAccessory.class))),
                tag -> {
                    Bundle arguments = new Bundle();
                    // The tag is handed to TagFragment as JSON under the key idName.
                    arguments.putString("idName", GsonHolder.toJson(tag));
                    fragmentSwitcher.start(TagFragment.class, arguments);
                });
        if (solutionDelegate.isNoteEnabled()) {
            noteView = new SolutionSectionNoteView(getContext(), new SolutionSectionNoteView.NoteActionListener() {
                @Override
                public int getContainerWidth() {
                    // The width is read each time it is asked for, so it follows the current
                    // layout.
                    return sectionContainer.getWidth();
                }

                @Override
                public void onEditClick() {
                    // The note is looked up at click time: with none or an empty one, the editor
                    // opens on the question id, otherwise on the existing note.
                    Note note = ExerciseDataProvider.getInstance().getNote(getCourseId(), solution.getId());
                    if (note == null || note.isEmpty()) {
                        Navigator.openNoteEditor(getActivity(), getCourseId(), solution.getId(), null);
                    } else {
                        Navigator.openNoteEditor(getActivity(), getCourseId(), note, null);
                    }
                }
            });
            noteView.bindNote(ExerciseDataProvider.getInstance().getNote(getCourseId(), solution.getId()));
            // The note view goes after all the sections, as the container's last child.
            sectionContainer.addView(noteView);
        }
    }

    @Override
    protected void onQuestionShown() {
        solutionDelegate.onSolutionShown(arrayIndex);
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Adds the solution event and the note update to the base class's broadcasts.
        return super.onCreateBroadcastConfig().add(SolutionEvent.ACTION, this).add("update.note", this);
    }

    /** A solution that arrived (or a page to show anew) and a note changed show the page again. */
    @Override
    public void onBroadcast(Intent intent) {
        if (SolutionEvent.ACTION.equals(intent.getAction())) {
            // Only this page's question, and only while its view exists.
            if (new SolutionEvent(intent).getQuestionId() == questionId && getView() != null) {
                reloadSolution();
            }
        } else if ("update.note".equals(intent.getAction())) {
            // noteView exists only while sections with notes are shown.
            if (noteView != null) {
                noteView.bindNote(ExerciseDataProvider.getInstance().getNote(getCourseId(), questionId));
            }
        } else {
            // Any other action is left to the base class.
            super.onBroadcast(intent);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().setBackground(getView(), R.color.bg_question);
    }

    @Override
    public void setTextSize(int size) {
        questionPanel.setTextSize(size);
        if (optionPanel != null) {
            // optionPanel exists only for questions that have shown options.
            optionPanel.setFontSize(size);
        }
        for (int i = 0; i < sectionContainer.getChildCount(); i++) {
            View child = sectionContainer.getChildAt(i);
            // Only section children that implement TextSizeAware follow the size.
            if (child instanceof TextSizeAware) {
                ((TextSizeAware) child).setTextSize(size);
            }
        }
    }
}
