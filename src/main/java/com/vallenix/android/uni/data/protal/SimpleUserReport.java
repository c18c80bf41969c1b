package com.vallenix.android.uni.data.protal;

import com.vallenix.android.uni.data.question.report.TrendPoint;

/**
 * The user's report of a course over all the exercises handed in: the forecast score and how the
 * course's scores spread (average and sigma), the score trend, what was practised, and the
 * standing among all users. A score or rank not known yet is negative or 0.
 */
public class SimpleUserReport {
    private long updatedTime;
    private int fullMark;
    private double forecastScore = -1;
    private double avgForecastScore;
    private double sigma;
    private TrendPoint[] trends;
    private int exerciseCount;
    private int exerciseDay;
    private int exerciseTime;
    private int answerCount;
    private int correctCount;
    private String lastYearText;
    private int lastYearMaxQuestionCount;
    private double lastYearMaxScore;
    private int totalUserCount;
    private int scoreRankIndex;
    private int countRankIndex;
    private double maxForecastScore = -1;
    private int maxQuestionCount;

    /** Takes the standing among all users from the meta. */
    public void set(SimpleUserReportMeta meta) {
        totalUserCount = meta.getTotalUserCount();
        scoreRankIndex = meta.getScoreRankIndex();
        countRankIndex = meta.getCountRankIndex();
        maxForecastScore = meta.getMaxForecastScore();
        maxQuestionCount = meta.getMaxQuestionCount();
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public int getFullMark() {
        return fullMark;
    }

    public void setFullMark(int fullMark) {
        this.fullMark = fullMark;
    }

    public boolean hasForecastScore() {
        return forecastScore >= 0;
    }

    public double getForecastScore() {
        return forecastScore;
    }

    public void setForecastScore(double forecastScore) {
        this.forecastScore = forecastScore;
    }

    public double getAvgForecastScore() {
        return avgForecastScore;
    }

    public void setAvgForecastScore(double avgForecastScore) {
        this.avgForecastScore = avgForecastScore;
    }

    public double getSigma() {
        return sigma;
    }

    public void setSigma(double sigma) {
        this.sigma = sigma;
    }

    /** The scores of the exercises handed in, oldest first. */
    public TrendPoint[] getTrends() {
        return trends;
    }

    public int getExerciseCount() {
        return exerciseCount;
    }

    /** Days on which the user handed in an exercise. */
    public int getExerciseDay() {
        return exerciseDay;
    }

    /** Seconds spent answering. */
    public int getExerciseTime() {
        return exerciseTime;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public String getLastYearText() {
        return lastYearText;
    }

    public int getLastYearMaxQuestionCount() {
        return lastYearMaxQuestionCount;
    }

    public double getLastYearMaxScore() {
        return lastYearMaxScore;
    }

    public int getTotalUserCount() {
        return totalUserCount;
    }

    public boolean hasScoreRankIndex() {
        return scoreRankIndex > 0;
    }

    public int getScoreRankIndex() {
        return scoreRankIndex;
    }

    public boolean hasCountRankIndex() {
        return countRankIndex > 0;
    }

    public int getCountRankIndex() {
        return countRankIndex;
    }

    public boolean hasMaxForecastScore() {
        return maxForecastScore >= 0;
    }

    public double getMaxForecastScore() {
        return maxForecastScore;
    }

    public int getMaxQuestionCount() {
        return maxQuestionCount;
    }
}
