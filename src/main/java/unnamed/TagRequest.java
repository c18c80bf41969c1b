/*
 * Fetches one tag of a course's questions and parses the reply into a Tag with the shared Gson.
 */
package unnamed;

import com.vallenix.android.uni.data.question.solution.Tag;

/**
 * A tag of a course's questions (GET /courses/{courseId}/tags/{tagId}).
 */
public class TagRequest extends ApiRequest<Tag> {

    public TagRequest(int courseId, int tagId) {
        // Both ids are joined into the path as decimal text.
        super(ApiUrls.build("/courses/" + courseId + "/tags/" + tagId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, Tag.class);
    }
}
