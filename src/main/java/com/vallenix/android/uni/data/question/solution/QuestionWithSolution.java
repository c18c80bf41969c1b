package com.vallenix.android.uni.data.question.solution;

import com.vallenix.android.uni.data.question.Accessory;
import com.vallenix.android.uni.data.question.Question;
import com.vallenix.android.uni.data.question.UserAnswer;
import com.vallenix.android.uni.data.question.note.Note;

/**
 * A question shown with its solution: the explanation (UBB), its keypoints and tags, where it
 * comes from, how everyone answered it, the solution's accessories (laws, audio) and, within an
 * exercise, the user's answer (and an essay's marking), and the user's note on it (null when none).
 */
public class QuestionWithSolution extends Question {
    private String solution;
    private IdName[] keypoints;
    private IdName[] tags;
    private String source;
    private QuestionMeta meta;
    private Accessory[] solutionAccessories;
    private UserAnswer userAnswer;
    private WritingAnalysis writingAnalysis;
    private Note note;

    public String getSolution() {
        return solution;
    }

    public IdName[] getKeypoints() {
        return keypoints;
    }

    public IdName[] getTags() {
        return tags;
    }

    public String getSource() {
        return source;
    }

    public QuestionMeta getMeta() {
        return meta;
    }

    public Accessory[] getSolutionAccessories() {
        return solutionAccessories;
    }

    /** The user's answer shown with the solution, or null when there is none. */
    public UserAnswer getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(UserAnswer userAnswer) {
        this.userAnswer = userAnswer;
    }

    /** Whether the user's answer is the correct one. */
    public boolean isCorrect() {
        return userAnswer != null && userAnswer.getAnswer() != null
                && userAnswer.getAnswer().isCorrect(getCorrectAnswer());
    }

    public WritingAnalysis getWritingAnalysis() {
        return writingAnalysis;
    }

    public Note getNote() {
        return note;
    }
}
