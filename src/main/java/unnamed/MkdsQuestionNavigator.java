package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.uni.feature.mkds.activity.MkdsHomeActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsListActivity;
import com.vallenix.android.uni.feature.mkds.activity.MkdsPositionSelectActivity;

import java.util.Locale;

/**
 * Opens the mock exam screens: the list of current exams (their sign-up), the history of the
 * user's reports, the position picked at enrolment, and the reports of an exam.
 */
public class MkdsQuestionNavigator {

    /** The current mock exams, to enrol in or sit; from tells where it was opened from. */
    public static void openSignUp(Context context, String from) {
        Intent intent = new Intent(context, MkdsListActivity.class);
        intent.putExtra("from", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toMkdsEntry(Context context, String from) {
        openSignUp(context, from);
    }

    public static void openJamList(Activity activity) {
        openSignUp(activity, "from.function.mkds");
    }

    /** The history of the user's mock exam reports. */
    public static void openJamReports(Activity activity) {
        activity.startActivity(new Intent(activity, MkdsHomeActivity.class));
    }

    /**
     * Enrolment in an exam whose mode asks for a position (2: by its code, 3: level by level);
     * type 1 skips without asking, 2 asks first. The screen returns the enrolment.
     */
    public static void navigateToExercise(Activity activity, int jamId, String subject, int status, int enrollMode,
                                          String from, int type) {
        Intent intent = new Intent(activity, MkdsPositionSelectActivity.class);
        intent.putExtra("mkds.jam.id", jamId);
        intent.putExtra("mkds.jam.subject", subject);
        intent.putExtra("mkds.enroll.status", status);
        intent.putExtra("mkds.enroll.mode", enrollMode);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 1);
    }

    /** Sits a running exam. */
    public static void toJamExercise(Activity activity, int courseId, int jamId) {
        Router.getInstance().open(activity, String.format(Locale.US, "/%s/jam/exercise?courseId=%d&jamId=%d",
                CourseManager.getInstance().getCoursePrefix(courseId), courseId, jamId));
    }

    /** The report of an exam the user sat. */
    public static void toJamReport(Activity activity, int courseId, int jamId) {
        Router.getInstance().open(activity, String.format(Locale.US, "/%s/report/jam?courseId=%d&jamId=%d",
                CourseManager.getInstance().getCoursePrefix(courseId), courseId, jamId));
    }

    /** The report of a combined exam: its parts' scores together, this part's score given. */
    public static void toScoreReport(Activity activity, int courseId, int headJamId, double score, int from) {
        Router.getInstance().open(activity, String.format(Locale.US,
                "/%s/report/jam?courseId=%d&jamId=%d&partScore=%s&from=%d",
                CourseManager.getInstance().getCoursePrefix(courseId), courseId, headJamId, score, from));
    }
}
