/*
 * Builds the course-config request with an empty form and decodes the body with Gson into a map
 * from course id to course.
 */
package com.vallenix.truman.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.truman.data.LectureCourse;

import java.util.HashMap;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * GET /lecture_courses/config: every lecture course by its id, as {"data": {id: course}}.
 */
public class CourseConfigApi extends BaseApi<CourseConfigApi.ApiResult> {

    public CourseConfigApi() {
        super(ApiUrls.build("/lecture_courses/config"), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        /**
         * Gson turns the JSON object's string keys into Integer ids; the map is null when the body
         * has no data key.
         */
        private HashMap<Integer, LectureCourse> data;

        public HashMap<Integer, LectureCourse> getData() {
            return data;
        }
    }
}
