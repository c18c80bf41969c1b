package com.vallenix.android.uni.feature.mijuan;

import com.vallenix.android.common.data.BaseData;

/**
 * The current secret paper of a course: its class on sale, its paper, its state (1 on sale, 2
 * open, 3 closed) and the user's exercise of it (status above 0 once handed in).
 */
public class MijuanInfo extends BaseData {
    private long classId;
    private String title;
    private String image;
    private String shareText;
    private int status;
    private PaperMeta paperMeta;
    private int exerciseId;
    private int exerciseStatus;

    public long getClassId() {
        return classId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getShareText() {
        return shareText;
    }

    public int getStatus() {
        return status;
    }

    public PaperMeta getPaperMeta() {
        return paperMeta;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public int getExerciseStatus() {
        return exerciseStatus;
    }

    /** The paper of a secret paper and how many exercises were made of it. */
    public static class PaperMeta extends BaseData {
        private int id;
        private int exerciseCount;

        public int getId() {
            return id;
        }

        public int getExerciseCount() {
            return exerciseCount;
        }
    }
}
