package com.vallenix.truman.feature.smallclass.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A small class's exercise, or the summary of several: its type (0 a course exercise after an
 * episode, 1 an exercise of the small class only), its title, slogan and deadline, how many
 * exercises there are and are left, and the user's exercise for it (0 before it is created).
 */
public class ExerciseState extends BaseData {
    private int type;
    private String title;
    private String slogan;
    private long endTime;
    private int totalExerciseCount;
    private int exerciseLeftCount;
    private boolean haveHistoryExercise;
    private long exerciseId;
    private long lectureId;
    private long episodeId;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSlogan() {
        return slogan;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getTotalExerciseCount() {
        return totalExerciseCount;
    }

    public int getExerciseLeftCount() {
        return exerciseLeftCount;
    }

    /** Whether the user has handed in any of these exercises. */
    public boolean isHaveHistoryExercise() {
        return haveHistoryExercise;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public long getLectureId() {
        return lectureId;
    }

    public long getEpisodeId() {
        return episodeId;
    }
}
