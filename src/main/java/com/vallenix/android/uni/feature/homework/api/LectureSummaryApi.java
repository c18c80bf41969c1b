/*
 * Requests lecture summaries from a URL built from a dataset token, always sending user_role 2,
 * and maps the JSON reply into an ApiResult whose datas list holds LectureSummary items.
 */
package com.vallenix.android.uni.feature.homework.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.uni.feature.homework.data.LectureSummary;

import java.util.List;

import unnamed.ApiException;
import unnamed.ApiHostConfig;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

public class LectureSummaryApi extends BaseApi {

    @Override
    protected Object decodeResponse(String result) throws ApiException {
        // Decoding goes through parseResult, so the raw reply becomes an ApiResult directly.
        return parseResult(result);
    }

    public LectureSummaryApi(String datasetToken) {
        super(ApiHostConfig.getLectureSummaryUrl(datasetToken), new UserRoleParams());
    }

    protected ApiResult parseResult(String result) throws ApiException {
        return GsonHolder.getGson().fromJson(result, ApiResult.class);
    }

    @Override
    protected String apiName() {
        return LectureSummaryApi.class.getName();
    }

    public static class UserRoleParams extends RequestParams {
        public UserRoleParams() {
            // The role value is fixed at 2 for every request built with these params.
            addParam("user_role", 2);
        }
    }

    public static class ApiResult extends DataInfo {
        /**
         * Filled by the JSON decode; it stays null if the reply has no matching field.
         */
        private List<LectureSummary> datas;

        public List<LectureSummary> getDatas() {
            return datas;
        }

        public void setDatas(List<LectureSummary> datas) {
            this.datas = datas;
        }
    }
}
