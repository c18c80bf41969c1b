package com.vallenix.truman.feature.smallclass.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.data.question.Exercise;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.GsonHolder;

/**
 * One page of the user's exercises of a small class (a lecture), from the cursor on; cached
 * offline as the course's exercise history is.
 */
public class ExerciseHistoryApi extends com.vallenix.android.uni.feature.exercise.history.ExerciseHistoryApi {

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
                lectureId, cursor, count)));
    }

    @Override
    protected Object decodeResponse(String responseString) {
        return GsonHolder.getInstance().fromJson(responseString, ApiResult.class);
    }
}
