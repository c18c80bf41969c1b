/*
 * Fixes its URL at construction, taking the default ke prefix ApiHelper holds at that moment, then
 * decodes the reply body into a single MemberLecture with the shared Gson.
 */
package unnamed;

import com.vallenix.android.uni.feature.member.data.MemberLecture;

/**
 * Loads the member lectures of a course (GET /{kePrefix}/member/lectures?courseId=).
 */
public class LectureRequest extends BaseApi<MemberLecture> {

    public LectureRequest(int courseId) {
        super(ApiUrls.build(String.format("/%s/member/lectures?courseId=%s",
                ApiHelper.getInstance().getDefaultKePrefix(), courseId)), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, MemberLecture.class);
    }
}
