package unnamed;

import com.vallenix.android.business.common.model.Quiz;

/**
 * Fetches a quiz of a course set from the server (GET /{prefix}/quizzes/{id}); 404 when it is not
 * one of the set's quizzes.
 */
public class GetQuizRequest extends BaseApi<Quiz> {

    public GetQuizRequest(String courseSetPrefix, int quizId) {
        super(ApiUrls.build("/" + courseSetPrefix + "/quizzes/" + quizId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, Quiz.class);
    }
}
