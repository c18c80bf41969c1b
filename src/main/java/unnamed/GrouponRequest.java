package unnamed;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.uni.data.Groupon;

/**
 * POST /groupons (lectureId, page): starts a groupon of a lecture for the signed-in user. The
 * result is the {@link Groupon}, reported as an Object (callers cast it).
 */
public class GrouponRequest extends BaseApi<Object> {

    public GrouponRequest(String page, Lecture lecture) {
        super(ApiUrls.build("/groupons"), form(page, lecture));
    }

    private static RequestParams form(String page, Lecture lecture) {
        RequestParams form = new RequestParams();
        form.addParam("lectureId", lecture.getId());
        form.addParam("page", page);
        return form;
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, Groupon.class);
    }
}
