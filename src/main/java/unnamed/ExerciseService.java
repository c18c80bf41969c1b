package unnamed;

import com.vallenix.android.uni.data.question.Exercise;
import com.vallenix.android.uni.feature.exercise.history.ExerciseHistoryApi;

import java.util.List;

/**
 * The user's exercises of the current course, as the server keeps them.
 */
public class ExerciseService {

    private static final ExerciseService INSTANCE = new ExerciseService();

    public static ExerciseService getInstance() {
        return INSTANCE;
    }

    /**
     * Adds to exercises the page of the history of that type that starts at the cursor, and returns
     * the cursor of the next page. Runs on the calling thread; the server's pages hold limit (20)
     * exercises.
     */
    public int loadExerciseHistory(int type, int cursor, int limit, List<Exercise> exercises)
            throws ApiException, NetworkException {
        ExerciseHistoryApi.ApiResult result = (ExerciseHistoryApi.ApiResult) new ExerciseHistoryApi(
                CourseManager.getInstance().getCourseId(), type, cursor).syncCall(null);
        exercises.addAll(result.getDatas());
        return result.getCursor();
    }
}
