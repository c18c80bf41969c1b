/*
 * Builds the GET request for a user's standing in a course and decodes the JSON body into a
 * SimpleUserReportMeta with the shared Gson.
 */
package unnamed;

import com.vallenix.android.uni.data.protal.SimpleUserReportMeta;

/**
 * GET /courses/{courseId}/user_report/meta?userId=: where the user stands among the course's users.
 */
public class UserReportMetaRequest extends BaseApi<SimpleUserReportMeta> {

    public UserReportMetaRequest(int courseId, int userId) {
        // %s prints both ints in decimal: courseId 12 and userId 7 give
        // /courses/12/user_report/meta?userId=7.
        super(ApiUrls.build(String.format("/courses/%s/user_report/meta?userId=%s", courseId, userId)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, SimpleUserReportMeta.class);
    }
}
