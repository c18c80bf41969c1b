package com.vallenix.truman.feature.smallclass.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.data.question.Exercise;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * One page of the user's exercises of a small class (a lecture), from the cursor on.
 */
public class ExerciseHistoryApi extends BaseApi {

    public static class ApiResult extends BaseData {
        /** Where the next page starts. */
        public int cursor;
        public List<ExerciseWrapper> datas;
    }

    /** An exercise of the small class, as the list holds it. */
    public static class ExerciseWrapper extends BaseData {
        public Exercise exercise;
    }

    public ExerciseHistoryApi(long lectureId, int cursor, int count) {
        super(ApiUrls.build(String.format("/smallclass/lectures/%s/exercises/history?cursor=%s&count=%s",
                lectureId, cursor, count)), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String responseString) {
        return GsonHolder.getInstance().fromJson(responseString, ApiResult.class);
    }
}
