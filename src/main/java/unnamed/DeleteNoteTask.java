/*
 * Sends the delete request for a note, with the course and note ids in the path and the question's
 * id in the form.
 */
package unnamed;

/**
 * POST /courses/{courseId}/notes/{noteId}/delete: deletes the user's note on a question.
 */
public class DeleteNoteTask extends ApiTask<Void> {

    public DeleteNoteTask(int courseId, int questionId, int noteId) {
        super(ApiUrls.build(String.format("/courses/%s/notes/%s/delete", courseId, noteId)), form(questionId));
    }

    private static RequestParams form(int questionId) {
        RequestParams form = new RequestParams();
        form.addParam("questionId", questionId);
        return form;
    }

    @Override
    protected Object decodeResponse(String body) {
        // The body is not read, so a successful delete yields null.
        return null;
    }
}
