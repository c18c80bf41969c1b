package com.vallenix.android.uni.feature.homework.data;

import java.util.HashMap;

/**
 * The class's results of a homework: how many students got each number of questions right.
 */
public class HomeworkReport {
    private HashMap<Integer, Integer> correctStat;

    /** Correct count -> number of students. */
    public HashMap<Integer, Integer> getCorrectStat() {
        return correctStat;
    }
}
