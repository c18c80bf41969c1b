/*
 * The course prefix is read once, in the constructor, so a request built before the course changes
 * still asks for the old course.
 */
package unnamed;

import com.vallenix.android.uni.feature.mijuan.MijuanInfo;

/**
 * Loads the current course's secret paper (GET /{coursePrefix}/mijuan).
 */
public class MijuanInfoApi extends BaseApi<MijuanInfo> {

    public MijuanInfoApi() {
        super(ApiUrls.build("/" + CourseManager.getInstance().getCurrentCoursePrefix() + "/mijuan"),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, MijuanInfo.class);
    }
}
