package unnamed;

import com.vallenix.android.uni.data.question.note.Note;

/**
 * POST /courses/{courseId}/notes/{noteId}: replaces the text and images of the user's note and
 * answers it as stored.
 */
public class UpdateNoteTask extends ApiTask<Note> {

    public UpdateNoteTask(int courseId, int noteId, Note note) {
        super(ApiUrls.build(String.format("/courses/%s/notes/%s", courseId, noteId)), AddNoteTask.form(note));
    }

    public UpdateNoteTask(int courseId, int noteId, Note note, ResultCallback<Note> callback) {
        this(courseId, noteId, note);
        setCallback(callback);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, Note.class);
    }
}
