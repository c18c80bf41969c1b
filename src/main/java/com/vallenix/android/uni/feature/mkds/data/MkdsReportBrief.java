package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.data.question.solution.IdName;

/**
 * The brief of one report of a mock exam or forecast: the user's score (-1 while not out), the
 * average and full mark, how many sat it, the share of them scored lower (a fraction), and the
 * label the history groups it under.
 */
public class MkdsReportBrief extends BaseData {
    private int id;
    private int courseId;
    private String subject;
    private long startTime;
    private double score;
    private double avgScore;
    private int fullMark;
    private int totalUser;
    private double scoreRank;
    private double difficulty;
    private IdName jamLabel;
    /** A forecast whose ranking is still being counted. */
    private boolean hasWaiting;

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getSubject() {
        return subject;
    }

    public long getStartTime() {
        return startTime;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public int getFullMark() {
        return fullMark;
    }

    public int getTotalUser() {
        return totalUser;
    }

    public double getScoreRank() {
        return scoreRank;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public IdName getJamLabel() {
        return jamLabel;
    }

    public boolean isHasWaiting() {
        return hasWaiting;
    }

    public void setHasWaiting(boolean hasWaiting) {
        this.hasWaiting = hasWaiting;
    }
}
