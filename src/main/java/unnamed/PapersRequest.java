package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.uni.data.paper.Paper;

import java.util.List;

/**
 * GET /courses/{courseId}/papers?page=: a page (from 0) of a course's papers, optionally only those
 * whose filter key (labelId, categoryId, sprintId) has the value.
 */
public class PapersRequest extends BaseApi<List<Paper>> {

    public PapersRequest(int courseId, String key, int value, int pageIndex, ApiCallback<List<Paper>> callback) {
        super(ApiUrls.build(String.format("/courses/%s/papers?page=%s%s", courseId, pageIndex,
                key == null ? "" : "&" + key + "=" + value)), RequestParams.EMPTY_FORM_INSTANCE);
        setCallback(callback);
    }

    public PapersRequest(int courseId, int pageIndex, ApiCallback<List<Paper>> callback) {
        this(courseId, null, 0, pageIndex, callback);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<Paper>>() { }.getType());
    }
}
