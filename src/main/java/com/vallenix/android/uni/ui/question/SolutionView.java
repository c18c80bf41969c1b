/*
 * Builds the solution sections of a question. The static bind creates the view, fills it, then
 * adds it to the container. Sections are added in a fixed order, and each is left out when its
 * data is null or empty. The exception is the answer section, which is added every time.
 * setTextSize passes a size on to each section that implements TextSizeAware.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.data.question.AudioAccessory;
import com.vallenix.android.uni.data.question.solution.IdName;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.data.sikao.LawAccessory;
import com.vallenix.android.uni.ui.FlowLayout;

import unnamed.AnswerStatusUtils;
import unnamed.MediaPlayControl;
import unnamed.QuestionTypes;
import unnamed.TextSizeAware;

/**
 * The sections of a solution under its question: the answer (correct against the user's), how
 * everyone answered, the explanation, its audio, keypoints, laws, tags and source; each only when
 * the solution has it. Taps on a keypoint, the laws or a tag go to the listeners.
 */
public class SolutionView extends FbLinearLayout implements TextSizeAware {

    /**
     * Private, so views are made only through bind; the vertical orientation stacks sections in
     * the order they are added.
     */
    private SolutionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** Adds the sections of the solution to the container, and gives the view holding them. */
    public static SolutionView bind(ViewGroup container, QuestionWithSolution solution, int arrayIndex,
                                    FlowLayout.Delegate<IdName> keypointListener,
                                    FlowLayout.Delegate<LawAccessory> lawListener,
                                    FlowLayout.Delegate<IdName> tagListener) {
        // Sections are filled before the view joins the container.
        SolutionView view = new SolutionView(container.getContext());
        view.addSections(solution, arrayIndex, keypointListener, lawListener, tagListener);
        container.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void addSections(final QuestionWithSolution solution, int arrayIndex,
                             FlowLayout.Delegate<IdName> keypointListener,
                             final FlowLayout.Delegate<LawAccessory> lawListener,
                             FlowLayout.Delegate<IdName> tagListener) {
        Context context = getContext();
        SolutionAnswerView answerView = new SolutionAnswerView(context);
        // The answer section comes first; blankAnswerText supplies text only for blank filling
        // questions and null otherwise.
        answerView.setAnswer(arrayIndex, solution, true, blankAnswerText(solution));
        addView(answerView);

        // Answer statistics are shown only for objective question types.
        if (QuestionTypes.isObjective(solution.getType())) {
            SolutionAnswerStatisticsView statisticsView = new SolutionAnswerStatisticsView(context);
            statisticsView.setOrientation(VERTICAL);
            statisticsView.bindStatistics(solution, solution.getMeta());
            addView(statisticsView);
        }

        if (!TextUtils.isEmpty(solution.getSolution())) {
            SolutionSectionUbbView explanation = new SolutionSectionUbbView(context);
            explanation.setUbbContent(context.getString(R.string.section_solution), solution.getId(),
                    solution.getSolution());
            addView(explanation);
        }

        // Looks up the first accessory of this class among the solution's accessories; null means
        // the solution has no audio.
        AudioAccessory audio = QuestionTypes.find(solution.getSolutionAccessories(), AudioAccessory.class);
        if (audio != null) {
            SolutionSectionAudioView audioSection = new SolutionSectionAudioView(context);
            SolutionAudioView audioView = audioSection.getAudioView();
            audioView.setAudioUrl(audio.url);
            // The accessory's duration is scaled by 1000 before it reaches the audio view, e.g. 90
            // becomes 90000.
            audioView.updateDuration(audio.duration * 1000);
            audioView.setDelegate(() -> true);
            audioView.setMediaPlayControl(MediaPlayControl.getInstance(context));
            addView(audioSection);
        }

        // A null or empty keypoint array adds no section.
        if (solution.getKeypoints() != null && solution.getKeypoints().length > 0) {
            SolutionSectionIdNameFlowView keypoints = new SolutionSectionIdNameFlowView(context);
            keypoints.setDelegate(keypointListener);
            keypoints.setTitleAndContent(context.getString(R.string.section_keypoint), solution.getKeypoints());
            addView(keypoints);
        }

        // Final so the tap lambda below can hand the whole accessory to the law listener.
        final LawAccessory laws = QuestionTypes.find(solution.getSolutionAccessories(), LawAccessory.class);
        if (laws != null) {
            SolutionSectionTextView lawView = new SolutionSectionTextView(context);
            lawView.setTitleAndContent(context.getString(R.string.section_law),
                    context.getString(R.string.section_law_open));
            // Only the content text takes the tap, not the section title.
            lawView.getContentView().setOnClickListener(v -> lawListener.onItemClick(laws));
            addView(lawView);
        }

        if (solution.getTags() != null && solution.getTags().length > 0) {
            SolutionSectionIdNameFlowView tags = new SolutionSectionIdNameFlowView(context);
            tags.setDelegate(tagListener);
            tags.setTitleAndContent(context.getString(R.string.section_tag), solution.getTags());
            addView(tags);
        }

        // The source is shown as given, under its section title.
        if (!TextUtils.isEmpty(solution.getSource())) {
            SolutionSectionTextView source = new SolutionSectionTextView(context);
            source.setTitleAndContent(context.getString(R.string.section_source), solution.getSource());
            addView(source);
        }
    }

    /**
     * The answer of a blank filling question as text (the correct blanks, then the user's when
     * they differ); null for other questions, whose answer view shows it its own way.
     */
    private String blankAnswerText(QuestionWithSolution solution) {
        // Returns null for other question types, and for blank filling questions that have no
        // correct answer.
        if (!QuestionTypes.isBlankFilling(solution.getType()) || solution.getCorrectAnswer() == null) {
            return null;
        }
        // The blanks are joined with "、".
        String correct = AnswerStatusUtils.formatAnswer(solution.getType(), solution.getCorrectAnswer(), "、");
        // If the user gave no answer, or answered correctly, only the correct blanks are shown.
        // Otherwise both answers are shown, e.g. correct "a、b" with the user's "a、c".
        if (!QuestionTypes.hasAnswer(solution.getUserAnswer()) || solution.isCorrect()) {
            return getContext().getString(R.string.blank_answer, correct);
        }
        String mine = AnswerStatusUtils.formatAnswer(solution.getType(), solution.getUserAnswer().getAnswer(), "、");
        return getContext().getString(R.string.blank_answer_mine, correct, mine);
    }

    @Override
    public void setTextSize(int size) {
        // Children that do not implement TextSizeAware keep their size.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextSizeAware) {
                ((TextSizeAware) child).setTextSize(size);
            }
        }
    }
}
