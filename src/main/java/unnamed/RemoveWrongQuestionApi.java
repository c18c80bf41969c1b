package unnamed;

/**
 * Takes a question out of the user's wrong questions of a course (POST
 * /courses/{courseId}/wrong_questions/remove, form questionId). A later wrong answer brings it back.
 */
public class RemoveWrongQuestionApi extends BaseApi<Void> {

    public RemoveWrongQuestionApi(int courseId, int questionId) {
        super(ApiUrls.build("/courses/" + courseId + "/wrong_questions/remove"), form(questionId));
    }

    private static RequestParams form(int questionId) {
        RequestParams params = new RequestParams();
        params.addParam("questionId", questionId);
        return params;
    }

    @Override
    protected Object decodeResponse(String body) {
        return null;
    }
}
