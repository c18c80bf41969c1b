package unnamed;

import android.app.Activity;

/**
 * Opens the screens of the interview training camp.
 */
public class InterviewNavigator {

    /** The enrolment in a week's classes of the camp. */
    public static void openEnroll(Activity activity, String kePrefix, long weeklyInterviewId) {
        Router.getInstance().open(activity, String.format("/%s/interview/training/enroll?weeklyInterviewId=%s",
                kePrefix, weeklyInterviewId));
    }

    /** The live episodes of a class the user enrolled in, with the code to watch it on a PC. */
    public static void openLive(Activity activity, String kePrefix, long dailyInterviewId) {
        Router.getInstance().open(activity, String.format("/%s/interview/training/live/list?lectureId=%s",
                kePrefix, dailyInterviewId));
    }
}
