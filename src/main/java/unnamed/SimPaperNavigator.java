package unnamed;

import android.app.Activity;

/**
 * Opens the simulated papers (密卷) of the current course.
 */
public class SimPaperNavigator {

    public static void open(Activity activity) {
        Router.getInstance().open(activity, String.format("/%s/mijuan/list", CourseManager.getInstance().getCurrentCoursePrefix()));
    }
}
