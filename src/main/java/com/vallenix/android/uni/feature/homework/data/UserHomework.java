package com.vallenix.android.uni.feature.homework.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.data.question.Sheet;

/**
 * A homework with the user's state of it: status -1 not started, 0 started (exerciseId), else
 * handed in (correctCount).
 */
public class UserHomework extends BaseData {
    private Homework homework;
    private long exerciseId;
    private int status;
    private int correctCount;

    public Homework getHomework() {
        return homework;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public int getStatus() {
        return status;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    /** A homework a teacher published for a lecture: its paper's sheet and the time published (ms). */
    public static class Homework extends BaseData {
        private long id;
        private String teacherName;
        private long publishTime;
        private Sheet sheet;

        public long getId() {
            return id;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public Sheet getSheet() {
            return sheet;
        }
    }
}
