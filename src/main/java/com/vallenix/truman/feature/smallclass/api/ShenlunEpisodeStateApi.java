/*
 * Requests the essay exercise summaries of a small class and decodes the JSON array body into a
 * list of ApiResult, each carrying one summary.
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
 * GET /smallclass/lectures/{id}/shenlun_states: the summary of a small class's essay (申论)
 * exercises, the user's state in them.
 */
public class ShenlunEpisodeStateApi extends BaseApi<List<ShenlunEpisodeStateApi.ApiResult>> {

    public ShenlunEpisodeStateApi(long lectureId) {
        super(ApiUrls.build(String.format("/smallclass/lectures/%s/shenlun_states", lectureId)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        // A TypeToken subclass supplies the generic list type, since the body is a JSON array;
        // each element only needs its summary field filled.
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<ApiResult>>() {
        }.getType());
    }

    public static class ApiResult extends BaseData {
        public ExerciseState summary;
    }
}
