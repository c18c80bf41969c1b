package com.vallenix.android.uni.feature.question.list;

import com.vallenix.android.common.data.BaseData;

/**
 * A question of a keypoint's question list: its text and source, the sheet it is practised on, how
 * many have done it, and the user's latest exercise of it (status 0 unfinished, 1 finished).
 */
public class QuestionItem extends BaseData {
    private long questionId;
    private String content;
    private String source;
    private int sheetId;
    private SheetMeta sheetMeta;
    private long exerciseId;
    private int status;
    private boolean video;

    public long getQuestionId() {
        return questionId;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public int getSheetId() {
        return sheetId;
    }

    public SheetMeta getSheetMeta() {
        return sheetMeta;
    }

    /** The user's latest exercise of the question, 0 for none. */
    public long getExerciseId() {
        return exerciseId;
    }

    public int getStatus() {
        return status;
    }

    /** The exercise the user made of it, and whether it is handed in. */
    public void setExercise(long exerciseId, boolean submitted) {
        this.exerciseId = exerciseId;
        this.status = submitted ? 1 : 0;
    }

    /** Whether a video explains the question. */
    public boolean hasVideo() {
        return video;
    }

    /** How many users have done the question's sheet. */
    public static class SheetMeta extends BaseData {
        private int exerciseCount;

        public int getExerciseCount() {
            return exerciseCount;
        }
    }
}
