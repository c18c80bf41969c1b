package com.vallenix.android.uni.data.question.report;

import com.vallenix.android.uni.data.question.Chapter;

import unnamed.AnswerStatusUtils;

/**
 * The report of a submitted exercise, counted by the server from the answers given: score,
 * correct count, time, difficulty, the status of every question, the keypoint tree with the
 * capacity changes, and for papers how the score stands among all users.
 */
public class ExerciseReport {
    private int exerciseId;
    /** 0 practice, 1 real exam paper, 2 other paper. */
    private int type;
    private int paperId;
    private String name;
    private long createdTime;
    private int questionCount;
    private int correctCount;
    private int fullMark;
    private double score;
    private double difficulty;
    private int elapsedTime;
    private ExerciseKeypointReport[] keypoints;
    private AnswerReport[] answers;
    private Chapter[] chapters;
    private double paperHighestScore;
    private double paperAverageScore;
    private double paperScoreRank;
    private double paperScoreSigma;
    private String trendLabel;
    private String video;
    /** For a mock exam: how many sat it and their average, the percentage scored lower, the share. */
    private JamStat jamStat;
    private double scoreRank;
    private String shareId;
    private String shareUrl;
    /** For a mini mock: the order of hand-in, the share of sitters beaten, how many sat it so far. */
    private long submitTime;
    private int submitRank;
    private double beatPercentage;
    private int totalCount;
    private long getReportTime;
    private int highestCorrectNum;
    private double avgCorrectNum;
    private int sheetId;

    public int getExerciseId() {
        return exerciseId;
    }

    public int getType() {
        return type;
    }

    /** The paper the exercise was made from, 0 for a practice. */
    public int getPaperId() {
        return paperId;
    }

    public String getName() {
        return name;
    }

    /** When the exercise was handed in (ms). */
    public long getCreatedTime() {
        return createdTime;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getFullMark() {
        return fullMark;
    }

    public double getScore() {
        return score;
    }

    /** Mean difficulty of the questions, 1 to 5. */
    public double getDifficulty() {
        return difficulty;
    }

    /** Seconds spent on the whole exercise. */
    public int getElapsedTime() {
        return elapsedTime;
    }

    public ExerciseKeypointReport[] getKeypoints() {
        return keypoints;
    }

    public AnswerReport[] getAnswers() {
        return answers;
    }

    /** The parts of a paper's sheet, in order; none for a practice. */
    public Chapter[] getChapters() {
        return chapters;
    }

    public double getPaperHighestScore() {
        return paperHighestScore;
    }

    public double getPaperAverageScore() {
        return paperAverageScore;
    }

    public void setPaperAverageScore(double paperAverageScore) {
        this.paperAverageScore = paperAverageScore;
    }

    /** Percentage of the paper's users whose score is below this one. */
    public double getPaperScoreRank() {
        return paperScoreRank;
    }

    public void setPaperScoreRank(double paperScoreRank) {
        this.paperScoreRank = paperScoreRank;
    }

    public double getPaperScoreSigma() {
        return paperScoreSigma;
    }

    public String getTrendLabel() {
        return trendLabel;
    }

    /** The paper's analysis video, or null. */
    public String getVideo() {
        return video;
    }

    public JamStat getJamStat() {
        return jamStat;
    }

    public double getScoreRank() {
        return scoreRank;
    }

    public String getShareId() {
        return shareId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public int getSubmitRank() {
        return submitRank;
    }

    public double getBeatPercentage() {
        return beatPercentage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /** When the standing was counted. */
    public long getGetReportTime() {
        return getReportTime;
    }

    public int getHighestCorrectNum() {
        return highestCorrectNum;
    }

    public double getAvgCorrectNum() {
        return avgCorrectNum;
    }

    public int getSheetId() {
        return sheetId;
    }

    /** The number of questions answered. */
    public int getAnswerCount() {
        int count = 0;
        for (AnswerReport answer : answers == null ? new AnswerReport[0] : answers) {
            count += AnswerStatusUtils.isNotAnswered(answer.getStatus()) ? 0 : 1;
        }
        return count;
    }

    /** True when some question was answered wrong or partly wrong. */
    public boolean hasWrongQuestion() {
        if (answers != null) {
            for (AnswerReport answer : answers) {
                if (AnswerStatusUtils.isWrong(answer.getStatus()) || AnswerStatusUtils.isPartlyWrong(answer.getStatus())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** How a mock exam went for all who sat it. */
    public static class JamStat {
        private int jamId;
        private int totalUser;
        private double avgScore;
        private double highestScore;

        public int getJamId() {
            return jamId;
        }

        public int getTotalUser() {
            return totalUser;
        }

        public double getAvgScore() {
            return avgScore;
        }

        public double getHighestScore() {
            return highestScore;
        }
    }
}
