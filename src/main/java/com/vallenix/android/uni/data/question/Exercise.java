package com.vallenix.android.uni.data.question;

import com.vallenix.android.common.data.BaseData;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's exercise: its sheet of questions, the answers saved so far by question index, and
 * whether it has been submitted (status 1).
 */
public class Exercise extends BaseData {
    public static final int STATUS_SUBMITTED = 1;

    private int id;
    private int courseId;
    private int status;
    private long createdTime;
    private long updatedTime;
    private int elapsedTime;
    /** Questions answered right, once submitted. */
    private int correctCount;
    private Sheet sheet;
    private Map<String, UserAnswer> userAnswers;

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSubmitted() {
        return status == STATUS_SUBMITTED;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    /** Seconds spent on the exercise so far. */
    public int getElapsedTime() {
        return elapsedTime;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public Sheet getSheet() {
        return sheet;
    }

    /** The saved answers keyed by question index. */
    public Map<String, UserAnswer> getUserAnswers() {
        if (userAnswers == null) {
            userAnswers = new HashMap<>();
        }
        return userAnswers;
    }
}
