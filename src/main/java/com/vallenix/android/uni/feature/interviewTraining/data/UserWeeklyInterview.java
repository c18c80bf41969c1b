package com.vallenix.android.uni.feature.interviewTraining.data;

import java.util.List;

/**
 * A week of the training camp with the user's enrolments: how many classes one may enrol in
 * (enrollLimit, 0 for no limit), how many the user did, and the week's classes grouped by time of day.
 */
public class UserWeeklyInterview extends WeeklyInterviewSummary {
    private int enrollLimit;
    private int enrolledCount;
    private List<UserDailyInterviewGroup> dailyInterviewGroups;

    public int getEnrollLimit() {
        return enrollLimit;
    }

    public int getEnrolledCount() {
        return enrolledCount;
    }

    public List<UserDailyInterviewGroup> getDailyInterviewGroups() {
        return dailyInterviewGroups;
    }

    /** The classes held at one time of day (ms of the first day) on the days of the week. */
    public static class UserDailyInterviewGroup {
        private long startTime;
        private long endTime;
        private List<UserDailyInterview> dailyInterviews;

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public List<UserDailyInterview> getDailyInterviews() {
            return dailyInterviews;
        }
    }
}
