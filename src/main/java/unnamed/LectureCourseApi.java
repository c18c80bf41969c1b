package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.truman.data.LectureCourse;

import java.util.List;

/**
 * GET /lecture_courses: the signed-in user's lecture courses, in the user's order.
 */
public class LectureCourseApi extends BaseApi<List<LectureCourse>> {

    public LectureCourseApi() {
        super(ApiUrls.build("/lecture_courses"), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<LectureCourse>>() {
        }.getType());
    }
}
