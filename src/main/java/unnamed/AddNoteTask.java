package unnamed;

import com.vallenix.android.uni.data.question.note.Note;
import com.vallenix.android.uni.data.question.note.NoteAccessary;

/**
 * POST /courses/{courseId}/notes: adds the user's note on a question and answers it as stored;
 * 409 when the question has a note already (then it is loaded and updated instead).
 */
public class AddNoteTask extends ApiTask<Note> {

    public AddNoteTask(int courseId, Note note, ResultCallback<Note> callback) {
        super(ApiUrls.build(String.format("/courses/%s/notes", courseId)), form(note));
        setCallback(callback);
    }

    /** A note's form: questionId, content and the ids of its images joined by commas. */
    static RequestParams form(Note note) {
        StringBuilder imageIds = new StringBuilder();
        if (note.getAccessories() != null) {
            for (NoteAccessary accessary : note.getAccessories()) {
                if (accessary instanceof NoteAccessary.ImageAccessary) {
                    imageIds.append(imageIds.length() == 0 ? "" : ",")
                            .append(((NoteAccessary.ImageAccessary) accessary).getImageId());
                }
            }
        }
        RequestParams form = new RequestParams();
        form.addParam("questionId", note.getQuestionId());
        form.addParam("content", note.getContent() == null ? "" : note.getContent());
        form.addParam("imageIds", imageIds);
        return form;
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, Note.class);
    }
}
