package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.uni.data.question.note.Note;

import java.util.List;

/**
 * GET /courses/{courseId}/notes?questionIds=: the user's notes on the questions, in their order,
 * null for a question without a note.
 */
public class LoadNotesTask extends ApiTask<List<Note>> {

    public LoadNotesTask(int courseId, int[] questionIds) {
        super(ApiUrls.build(String.format("/courses/%s/notes?questionIds=%s", courseId, join(questionIds))),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    private static String join(int[] ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() == 0 ? "" : ",").append(id);
        }
        return out.toString();
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<Note>>() { }.getType());
    }
}
