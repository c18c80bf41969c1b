package com.vallenix.android.uni.data.question.report;

/**
 * The part of an exercise report about one keypoint: how its questions were answered, and the
 * user's capacity on it (0 to 5) before and after the exercise. Children are its sub-keypoints.
 */
public class ExerciseKeypointReport {
    private String name;
    private boolean optional;
    private boolean giantOnly;
    private int questionCount;
    private int correctCount;
    private int subjectCount;
    private int time;
    private double oldCapacity;
    private double capacity;
    private ExerciseKeypointReport[] children;

    public String getName() {
        return name;
    }

    public boolean isOptional() {
        return optional;
    }

    public boolean isGiantOnly() {
        return giantOnly;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    /** Questions of the keypoint that are not graded right or wrong (essays). */
    public int getSubjectCount() {
        return subjectCount;
    }

    /** Seconds spent on the keypoint's questions. */
    public int getTime() {
        return time;
    }

    public double getOldCapacity() {
        return oldCapacity;
    }

    public double getCapacity() {
        return capacity;
    }

    public ExerciseKeypointReport[] getChildren() {
        return children;
    }
}
