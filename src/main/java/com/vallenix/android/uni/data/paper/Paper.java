package com.vallenix.android.uni.data.paper;

import com.vallenix.android.common.data.BaseData;

/**
 * An exam paper of a course, with its difficulty and the user's latest exercise of it.
 */
public class Paper extends BaseData {
    private int id;
    private String name;
    private boolean newPaper;
    private boolean video;
    private PaperMeta paperMeta;
    private PaperExercise exercise;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isNewPaper() {
        return newPaper;
    }

    /** Whether the paper comes with video solutions. */
    public boolean hasVideo() {
        return video;
    }

    public PaperMeta getPaperMeta() {
        return paperMeta;
    }

    /** The user's latest exercise of the paper; null before the first. */
    public PaperExercise getExercise() {
        return exercise;
    }

    public boolean hasNotSubmittedExercise() {
        return exercise != null && !exercise.isSubmitted();
    }

    /** The paper's difficulty (1 to 5). */
    public static class PaperMeta extends BaseData {
        private double difficulty;

        public double getDifficulty() {
            return difficulty;
        }
    }

    /** The user's latest exercise of a paper and how many times the paper was finished. */
    public static class PaperExercise extends BaseData {
        private int id;
        private int status;
        private int finishCount;

        public int getId() {
            return id;
        }

        public boolean isSubmitted() {
            return status == 1;
        }

        public int getFinishCount() {
            return finishCount;
        }
    }
}
