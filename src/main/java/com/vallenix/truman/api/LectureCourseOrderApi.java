/*
 * Joins the given courses' prefixes into one form field, posts it, and parses the response body as
 * a JSON array of courses.
 */
package com.vallenix.truman.api;

import com.google.gson.reflect.TypeToken;
import com.vallenix.truman.data.LectureCourse;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * POST /lecture_courses/order: saves the order of the user's lecture courses (their prefixes,
 * comma-separated) and answers the courses in the saved order.
 */
public class LectureCourseOrderApi extends BaseApi<List<LectureCourse>> {

    public LectureCourseOrderApi(List<LectureCourse> courses) {
        super(ApiUrls.build("/lecture_courses/order"), form(courses));
    }

    /**
     * The prefixes are joined in list order, with a comma before every prefix but the first. For
     * example, prefixes a, b and c give "a,b,c", and an empty list gives "".
     */
    private static RequestParams form(List<LectureCourse> courses) {
        StringBuilder prefixes = new StringBuilder();
        for (LectureCourse course : courses) {
            prefixes.append(prefixes.length() == 0 ? "" : ",").append(course.getPrefix());
        }
        RequestParams form = new RequestParams();
        form.addParam("prefixes", prefixes.toString());
        return form;
    }

    @Override
    protected Object decodeResponse(String body) {
        // The TypeToken keeps the List element type, which erasure would otherwise lose, so Gson
        // builds LectureCourse objects from the top-level array.
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<LectureCourse>>() {
        }.getType());
    }
}
