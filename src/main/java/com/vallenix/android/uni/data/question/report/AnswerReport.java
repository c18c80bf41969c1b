package com.vallenix.android.uni.data.question.report;

/**
 * How one question of a handed-in exercise was answered: its status (right, wrong, partly right,
 * not answered, not graded; as read by AnswerStatusUtils).
 */
public class AnswerReport {
    private int status;

    public int getStatus() {
        return status;
    }
}
