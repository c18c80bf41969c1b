package unnamed;

import com.vallenix.android.uni.data.paper.ExerciseInfo;

/**
 * GET /courses/{courseId}/template/exercise: the user's exercise of the course's template paper
 * (made when there is none open) and its sheet's name; the result is an {@link ExerciseInfo}.
 */
public class ExerciseInfoCallback extends BaseApi<Object> {

    public ExerciseInfoCallback(int courseId) {
        super(ApiUrls.build(String.format("/courses/%s/template/exercise", courseId)), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, ExerciseInfo.class);
    }
}
