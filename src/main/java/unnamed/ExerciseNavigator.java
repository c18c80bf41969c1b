package unnamed;

import android.app.Activity;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.truman.activity.EpisodeListActivity;
import com.vallenix.truman.feature.smallclass.data.SmallClassPersonalInfo;

/**
 * Opens a small class's screens (its home, exercises, exercise history, personal info, episodes)
 * and the exercises themselves.
 */
public class ExerciseNavigator {

    /** The small class's home of a lecture. */
    public static void openHome(Activity activity, String kePrefix, Lecture lecture) {
        openLectureScreen(activity, String.format("/%s/lecture/%s/smallclass/home", kePrefix, lecture.getId()), lecture);
    }

    /** The small class's exercises: open ones first, with the essay exercises. */
    public static void openExercise(Activity activity, String kePrefix, Lecture lecture) {
        openLectureScreen(activity, String.format("/%s/lecture/%s/smallclass/exercise/list", kePrefix, lecture.getId()), lecture);
    }

    /** A user's exercise of a course, where it was left. */
    public static void openExercise(Activity activity, int courseId, int exerciseId) {
        Navigator.openExercise(activity, courseId, exerciseId);
    }

    /** Makes a new exercise of a course from the form and opens it. */
    public static void createExercise(Activity activity, int courseId, CreateExerciseApi.CreateExerciseForm form) {
        Navigator.startExercise(activity, courseId, form);
    }

    /** The small class's exercises handed in so far. */
    public static void openHistory(Activity activity, String kePrefix, long lectureId) {
        Router.getInstance().open(activity, String.format("/%s/lecture/%s/smallclass/exercise/history", kePrefix, lectureId));
    }

    /** The personal info form of the small class; read-only with the info already given. */
    public static void openPersonalInfo(Activity activity, String kePrefix, long lectureId, SmallClassPersonalInfo info) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/lecture/%s/smallclass/complete/info", kePrefix, lectureId))
                .param("personalInfo", info)
                .build());
    }

    /** All of the lecture's episodes. */
    public static void openEpisodeList(Activity activity, String kePrefix, Lecture lecture) {
        Navigator.toLectureEpisodeList(activity, kePrefix, lecture, EpisodeListActivity.allFilter, false, false);
    }

    private static void openLectureScreen(Activity activity, String path, Lecture lecture) {
        Router.getInstance().open(activity, new RouteRequest.RouterRequestBuilder()
                .path(path)
                .param("lecture", lecture)
                .build());
    }
}
