/*
 * Builds a request for a user name and position meta id, using the URL from RegisterUrl.resultUrl
 * and an empty form. The JSON reply is decoded through the shared Gson instance into an ApiResult
 * that carries one enrolled flag.
 */
package com.vallenix.android.uni.feature.xianxia.api;

import com.vallenix.android.common.data.BaseData;

import unnamed.BaseApi;
import unnamed.DecodeResponseException;
import unnamed.GsonHolder;
import unnamed.RegisterUrl;
import unnamed.RequestParams;

public class RegisterResultApi extends BaseApi<RegisterResultApi.ApiResult> {

    public RegisterResultApi(String userName, long jamPositionMetaId) {
        super(RegisterUrl.resultUrl(userName, jamPositionMetaId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseResult(content);
    }

    public ApiResult parseResult(String content) throws DecodeResponseException {
        return GsonHolder.getGson().fromJson(content, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        /**
         * Reads false when the JSON has no enrolled field, because Gson leaves absent primitives
         * at their default.
         */
        private boolean enrolled;

        public boolean isEnrolled() {
            return enrolled;
        }
    }
}
