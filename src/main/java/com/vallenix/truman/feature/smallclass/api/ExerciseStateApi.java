/*
 * Requests a small class's exercise states and decodes the body, a top-level JSON array, into a
 * list of ApiResult groups.
 */
package com.vallenix.truman.feature.smallclass.api;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.truman.feature.smallclass.data.ExerciseState;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * GET /smallclass/lectures/{id}/exercise_states: a small class's exercise groups, each with its
 * summary and its exercises, the user's state in each.
 */
public class ExerciseStateApi extends BaseApi<List<ExerciseStateApi.ApiResult>> {

    public ExerciseStateApi(long lectureId) {
        super(ApiUrls.build(String.format("/smallclass/lectures/%s/exercise_states", lectureId)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        // The body is an array rather than an object, so the element type comes from an anonymous
        // TypeToken subclass that keeps List<ApiResult> past erasure; ApiResult.class alone would
        // not describe it.
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<ApiResult>>() {
        }.getType());
    }

    public static class ApiResult extends BaseData {
        public ExerciseState summary;
        public List<ExerciseState> items;
    }
}
