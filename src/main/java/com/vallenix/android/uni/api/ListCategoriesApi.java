package com.vallenix.android.uni.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.RequestParams;

/**
 * The keypoint tree of a course's questions of one category (GET
 * /courses/{courseId}/categories?filter=NAME): each keypoint with the number and ids of its
 * questions in the category and its sub-keypoints. Kept as JSON, so that every keypoint of the tree
 * keeps its question ids.
 */
public class ListCategoriesApi extends BaseApi<JsonArray> {

    /** The categories: wrong, collected and noted questions of the user, all questions (giant). */
    public enum Filter {
        ERROR, COLLECT, NOTES, GIANT
    }

    public ListCategoriesApi(int courseId, Filter filter) {
        super(ApiUrls.build("/courses/" + courseId + "/categories?filter=" + filter.name()),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return new JsonParser().parse(body).getAsJsonArray();
    }
}
