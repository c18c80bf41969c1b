package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The scores of a PK duel after an answer: whether it was right, the points it earned, both
 * sides' totals and whether the opponent got the question right.
 */
public class PkScoreInfo extends BaseData {
    private int questionId;
    private boolean correct;
    private int incrScore;
    private int myScore;
    private int opponentScore;
    private boolean opponentCorrect;

    public int getQuestionId() {
        return questionId;
    }

    public boolean isCorrect() {
        return correct;
    }

    public int getIncrScore() {
        return incrScore;
    }

    public int getMyScore() {
        return myScore;
    }

    public int getOpponentScore() {
        return opponentScore;
    }

    public boolean isOpponentCorrect() {
        return opponentCorrect;
    }
}
