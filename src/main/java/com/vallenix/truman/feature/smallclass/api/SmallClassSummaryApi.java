package com.vallenix.truman.feature.smallclass.api;

import com.vallenix.android.common.data.BaseData;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * GET /{kePrefix}/lectures/{id}/smallclass/summary: the user's student number in a small class
 * and the prefix of the question-bank course the class practises in.
 */
public class SmallClassSummaryApi extends BaseApi<SmallClassSummaryApi.ApiResult> {

    public SmallClassSummaryApi(String kePrefix, long lectureId) {
        super(ApiUrls.build(String.format("/%s/lectures/%s/smallclass/summary", kePrefix, lectureId)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        public String studentNumber;
        public String apeCoursePrefix;
    }
}
