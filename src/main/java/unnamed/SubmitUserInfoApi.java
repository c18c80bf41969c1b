/*
 * Builds the form of a lecture registration, posts it to that lecture's path, and reads no value
 * from the reply.
 */
package unnamed;

import com.vallenix.android.module.pay.data.LectureUserInfo;

/**
 * POST /{kePrefix}/lectures/{id}/user_info: saves what the user registers for an offline lecture.
 */
public class SubmitUserInfoApi extends BaseApi<Void> {

    public SubmitUserInfoApi(String kePrefix, long lectureId, LectureUserInfo info) {
        // %s prints the long lecture id as plain decimal digits in the path.
        super(ApiUrls.build(String.format("/%s/lectures/%s/user_info", kePrefix, lectureId)), form(info));
    }

    private static RequestParams form(LectureUserInfo info) {
        RequestParams form = new RequestParams();
        form.addParam("name", info.getName());
        form.addParam("gender", info.getGender());
        form.addParam("phone", info.getPhone());
        form.addParam("idNumber", info.getIdNumber());
        // A null ticket number is sent as an empty string.
        form.addParam("ticketNumber", info.getTicketNumber() == null ? "" : info.getTicketNumber());
        form.addParam("nation", info.getNation());
        return form;
    }

    @Override
    protected Object decodeResponse(String body) {
        // With Void as the result type, nothing is decoded from the body.
        return null;
    }
}
