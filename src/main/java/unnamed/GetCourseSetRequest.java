package unnamed;

import com.vallenix.android.business.tiku.common.model.CourseSet;

/**
 * Fetches a course set from the server (GET /course_sets/{id}); when it is the current one, its
 * fresh copy replaces the one kept. 404 when the server has no such course set.
 */
public class GetCourseSetRequest extends BaseApi<CourseSet> {

    public GetCourseSetRequest(int courseSetId) {
        super(ApiUrls.build("/course_sets/" + courseSetId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, CourseSet.class);
    }

    @Override
    protected void afterDecode(CourseSet courseSet) {
        if (courseSet.getId() == CourseSetManager.getInstance().getCurrentCourseSetId()) {
            CourseSetManager.getInstance().setCurrentCourseSet(courseSet);
        }
    }
}
