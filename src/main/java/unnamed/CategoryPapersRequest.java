package unnamed;

import com.vallenix.android.uni.data.paper.Paper;

/**
 * GET /courses/{courseId}/categories/{categoryId}/papers/{index}: the paper at an index of a
 * category's papers (404 past the end).
 */
public class CategoryPapersRequest extends BaseApi<Paper> {

    public CategoryPapersRequest(int courseId, int index, int categoryId) {
        super(ApiUrls.build(String.format("/courses/%s/categories/%s/papers/%s", courseId, categoryId, index)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, Paper.class);
    }
}
