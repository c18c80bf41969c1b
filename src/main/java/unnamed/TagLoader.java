package unnamed;

import com.vallenix.truman.data.TagEntity;

/**
 * GET /{kePrefix}/lectures/{id}/episode_tags: the tags a lecture's episodes can be filtered by.
 * The result is a {@link TagEntity}, reported as an Object (callers cast it).
 */
public class TagLoader extends BaseApi<Object> {

    public TagLoader(String kePrefix, long lectureId) {
        super(ApiUrls.build(String.format("/%s/lectures/%s/episode_tags", kePrefix, lectureId)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, TagEntity.class);
    }
}
