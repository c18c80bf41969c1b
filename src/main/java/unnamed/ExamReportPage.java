package unnamed;

import android.app.Activity;

/**
 * The report of an exam the user handed in.
 */
public class ExamReportPage {

    public static void openReport(Activity activity, int courseId, int exerciseId) {
        AddressPage.openExerciseReport(activity, courseId, exerciseId, 0, false);
    }
}
