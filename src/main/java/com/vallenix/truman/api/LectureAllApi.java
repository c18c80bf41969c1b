/*
 * Builds the request for all of a course prefix's goods and lectures and decodes both lists with
 * Gson in one pass.
 */
package com.vallenix.truman.api;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.truman.data.Goods;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * GET /{kePrefix}/lectures: what a lecture course sells (its goods: lecture sets and featured
 * lectures) and all its lectures.
 */
public class LectureAllApi extends BaseApi<LectureAllApi.ApiResult> {

    /**
     * Either list is null when its key is missing from the body.
     */
    public static class ApiResult extends BaseData {
        private List<Goods> goods;
        private List<Lecture> lectures;

        public List<Goods> getGoods() {
            return goods;
        }

        public List<Lecture> getLectures() {
            return lectures;
        }
    }

    public LectureAllApi(String kePrefix) {
        super(ApiUrls.build(String.format("/%s/lectures", kePrefix)), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, ApiResult.class);
    }
}
