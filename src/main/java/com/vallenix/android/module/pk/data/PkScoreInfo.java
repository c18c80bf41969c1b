package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The scores of a PK duel after an answer: the points it earned and both sides' totals.
 */
public class PkScoreInfo extends BaseData {
    private int incrScore;
    private int myScore;
    private int opponentScore;

    public int getIncrScore() {
        return incrScore;
    }

    public int getMyScore() {
        return myScore;
    }

    public int getOpponentScore() {
        return opponentScore;
    }
}
