/*
 * Sends its request with an empty form and decodes the whole body with Gson into ApiResult.
 */
package com.vallenix.android.module.pay.api;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * GET /nations: the names of the nations a registration form offers, as {"datas": [...]}.
 */
public class NationListApi extends BaseApi<NationListApi.ApiResult> {

    public NationListApi() {
        super(ApiUrls.build("/nations"), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        private List<String> datas;

        /**
         * Null when the body has no datas field, since Gson leaves a missing field unset.
         */
        public List<String> getDatas() {
            return datas;
        }
    }
}
