package com.vallenix.android.uni.data.paper;

/**
 * The exercise made for a paper or template, and the name of its answer sheet.
 */
public class ExerciseInfo {
    private int exerciseId;
    private String sheetName;

    public int getExerciseId() {
        return exerciseId;
    }

    public String getSheetName() {
        return sheetName;
    }
}
