package unnamed;

import com.vallenix.android.uni.data.paper.Label;
import com.vallenix.android.uni.data.protal.SimpleUserReport;
import com.vallenix.android.uni.data.question.note.Note;
import com.vallenix.android.uni.data.question.report.ExerciseReport;

import java.util.List;

/**
 * The signed-in user's exercise data of each course: their overall report, their notes, the
 * paper labels and exercise reports, loaded from the server and kept in {@link CacheStore}.
 */
public class ExerciseDataProvider {
    private static final ExerciseDataProvider INSTANCE = new ExerciseDataProvider();

    public static ExerciseDataProvider getInstance() {
        return INSTANCE;
    }

    /** The user's report of a course as kept, or null. */
    public SimpleUserReport getLocalReport(int courseId) {
        String json = CacheStore.getDefault().get(userKey("report_" + courseId));
        return json == null ? null : GsonHolder.fromJson(json, SimpleUserReport.class);
    }

    /** Loads the user's report of a course (GET /courses/{id}/user_report) and keeps it. */
    public SimpleUserReport getRemoteReport(int courseId) throws ApiException, NetworkException {
        SimpleUserReport report = RxApi.get(ApiUrls.build("/courses/" + courseId + "/user_report"), null, SimpleUserReport.class);
        CacheStore.getDefault().put(userKey("report_" + courseId), GsonHolder.toJson(report));
        return report;
    }

    public SimpleUserReport getUserReport(int courseId) throws ApiException, NetworkException {
        return getRemoteReport(courseId);
    }

    /** The paper labels of a course (GET /courses/{id}/labels). */
    public List<Label> listLabels(int courseId) throws ApiException, NetworkException {
        return RxApi.getList(ApiUrls.build("/courses/" + courseId + "/labels"), null, Label.class);
    }

    /** A report of the user's exercise: the one kept, else loaded and kept. */
    public ExerciseReport getExerciseReport(int courseId, int exerciseId) throws ApiException, NetworkException {
        String json = CacheStore.getDefault().get(userKey("exercise_report_" + courseId + "_" + exerciseId));
        if (json != null) {
            return GsonHolder.fromJson(json, ExerciseReport.class);
        }
        ExerciseReport report = RxApi.get(ApiUrls.build("/courses/" + courseId + "/exercises/" + exerciseId + "/report"),
                null, ExerciseReport.class);
        saveReport(courseId, report);
        return report;
    }

    /** Keeps an exercise report, replacing the one kept for that exercise. */
    public void saveReport(int courseId, ExerciseReport report) {
        CacheStore.getDefault().put(userKey("exercise_report_" + courseId + "_" + report.getExerciseId()), GsonHolder.toJson(report));
    }

    /** The user's note on a question as kept, or null. */
    public Note getNote(int userId, int questionId) {
        String json = CacheStore.getDefault().get(noteKey(userId, questionId));
        return json == null ? null : GsonHolder.fromJson(json, Note.class);
    }

    /** Keeps the user's note on its question (question ids are unique across courses). */
    public void putNote(int courseId, Note note) {
        CacheStore.getDefault().put(noteKey(AccountManager.getInstance().getUserId(), note.getQuestionId()), GsonHolder.toJson(note));
    }

    public void removeNote(int courseId, int questionId) {
        CacheStore.getDefault().put(noteKey(AccountManager.getInstance().getUserId(), questionId), null);
    }

    private static String noteKey(int userId, int questionId) {
        return "note_" + userId + "_" + questionId;
    }

    private static String userKey(String key) {
        return "exercise_" + AccountManager.getInstance().getUserId() + "_" + key;
    }
}
