package unnamed;

import android.app.Activity;

/**
 * The user's mailing address page (where ordered books and materials are sent); the exercise
 * history also opens an exercise's report, or goes on with it, under this name.
 */
public class AddressPage {

    public static void open(Activity activity) {
        Router.getInstance().open(activity, "/address");
    }

    /**
     * The report of an exercise the user handed in; from is the mode it was done in, and the
     * screen it is opened from closes when closeCaller.
     */
    public static void openExerciseReport(Activity activity, int courseId, int exerciseId, int from,
                                          boolean closeCaller) {
        Router.getInstance().open(activity, String.format("/%s/report/exercise?courseId=%s&exerciseId=%s&from=%s",
                CourseManager.getInstance().getCoursePrefix(courseId), courseId, exerciseId, from));
        if (closeCaller) {
            activity.finish();
        }
    }

    /** Goes on with an exercise not handed in yet, in the mode from. */
    public static void startExercise(Activity activity, int courseId, int exerciseId, int from) {
        Navigator.openExercise(activity, courseId, exerciseId, from);
    }
}
