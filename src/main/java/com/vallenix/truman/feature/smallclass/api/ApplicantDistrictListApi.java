/*
 * Builds the request for a small class's applicant districts and turns its JSON body into an
 * ApiResult, whose datas list the caller reads through getDatas.
 */
package com.vallenix.truman.feature.smallclass.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.truman.feature.smallclass.data.SmallClassApplicantDistrict;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * GET /{kePrefix}/lectures/{id}/applicant_districts: the districts a small class's students may
 * apply in, as {"datas": [...]}.
 */
public class ApplicantDistrictListApi extends BaseApi<ApplicantDistrictListApi.ApiResult> {

    public ApplicantDistrictListApi(String kePrefix, long lectureId) {
        // %s renders the long id in decimal, so prefix "p" and id 42 give the path
        // /p/lectures/42/applicant_districts; the form carries no parameters.
        super(ApiUrls.build(String.format("/%s/lectures/%s/applicant_districts", kePrefix, lectureId)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        private List<SmallClassApplicantDistrict> datas;

        public List<SmallClassApplicantDistrict> getDatas() {
            return datas;
        }
    }
}
