package com.vallenix.android.uni.feature.weeklyreport.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A member's report of one week (week is the yyyymmdd of its first day): the predicted score, the
 * rank among the users of the same quiz, the answers and their speed (seconds a question), per
 * keypoint, and the figures of all those users ({@link #getMeta()}).
 */
public class WeeklyReportItem extends BaseData {
    private int week;
    private int quizId;
    private double score;
    private int rankIndex;
    private int answerCount;
    private int correctCount;
    private double avgSpeed;
    private WeeklyReportKeypoint[] keypoints;
    private Meta meta;

    public int getWeek() {
        return week;
    }

    public int getQuizId() {
        return quizId;
    }

    public double getScore() {
        return score;
    }

    public int getRankIndex() {
        return rankIndex;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public WeeklyReportKeypoint[] getKeypoints() {
        return keypoints;
    }

    public Meta getMeta() {
        return meta;
    }

    /** The week's figures of all users of the quiz: how many, their answers, and their speed. */
    public static class Meta extends BaseData {
        private int userCount;
        private int answerCount;
        private int correctCount;
        private double avgSpeed;

        public int getUserCount() {
            return userCount;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public int getCorrectCount() {
            return correctCount;
        }

        public double getAvgSpeed() {
            return avgSpeed;
        }
    }
}
