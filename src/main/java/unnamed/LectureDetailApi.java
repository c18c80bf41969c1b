package unnamed;

import com.vallenix.android.business.ke.data.Lecture;

/**
 * GET /{kePrefix}/lectures/{id}: a lecture with what it is to the signed-in user (bought, pinned,
 * hidden, the price they pay).
 */
public class LectureDetailApi extends BaseApi<Lecture> {

    public LectureDetailApi(String kePrefix, long lectureId) {
        super(ApiUrls.build(String.format("/%s/lectures/%s", kePrefix, lectureId)), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, Lecture.class);
    }
}
