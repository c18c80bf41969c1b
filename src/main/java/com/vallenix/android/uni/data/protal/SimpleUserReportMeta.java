package com.vallenix.android.uni.data.protal;

/**
 * Where the user stands among the course's users: ranks by forecast score and by answer count, the
 * number of users, and the highest forecast score and answer count among them.
 */
public class SimpleUserReportMeta {
    private int totalUserCount;
    private int scoreRankIndex;
    private int countRankIndex;
    private double maxForecastScore = -1;
    private int maxQuestionCount;

    public int getTotalUserCount() {
        return totalUserCount;
    }

    public int getScoreRankIndex() {
        return scoreRankIndex;
    }

    public int getCountRankIndex() {
        return countRankIndex;
    }

    public double getMaxForecastScore() {
        return maxForecastScore;
    }

    public int getMaxQuestionCount() {
        return maxQuestionCount;
    }
}
