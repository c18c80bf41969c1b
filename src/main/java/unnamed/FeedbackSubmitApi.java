package unnamed;

/**
 * Sends the user's feedback (POST /feedback): its text, the ids of the images uploaded for it
 * (comma-joined), and a contact. The answer has no body worth keeping.
 */
public class FeedbackSubmitApi extends BaseApi<Void> {

    public FeedbackSubmitApi(String content, String imageIds, String contact, int userId, String sessKey) {
        super(ApiUrls.build("/feedback"), form(content, imageIds, contact, userId, sessKey));
    }

    private static RequestParams form(String content, String imageIds, String contact, int userId, String sessKey) {
        RequestParams form = new RequestParams();
        form.addParam("content", content);
        form.addParam("imageIds", imageIds);
        form.addParam("contact", contact);
        form.addParam("userId", userId);
        form.addParam("sessKey", sessKey);
        return form;
    }

    @Override
    protected Object decodeResponse(String body) {
        return null;
    }
}
