package unnamed;

import android.app.Activity;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.truman.activity.EpisodeListActivity;

/**
 * Opens a lecture's episodes from places that know only the lecture's id (e.g. the watch history):
 * the lecture is loaded first.
 */
public class LectureNavigator {

    public static void openByContentId(final Activity activity, final String kePrefix, long lectureId) {
        new LectureDetailApi(kePrefix, lectureId) {
            @Override
            protected void onSuccess(Lecture lecture) {
                super.onSuccess(lecture);
                Navigator.toLectureEpisodeList(activity, kePrefix, lecture, EpisodeListActivity.allFilter, false, false);
            }
        }.call(activity);
    }

    /** The same, from a row that shows the lecture's title. */
    public static void openByTitle(Activity activity, String kePrefix, long lectureId, String title) {
        openByContentId(activity, kePrefix, lectureId);
    }
}
