package com.vallenix.android.uni.api;

import com.vallenix.android.uni.data.LogisticsDetailKuaidi100;

import java.util.List;

import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * Queries a shipment's tracking steps at the URL its logistics item gives.
 */
public class LogisticsDetailApi extends BaseApi<LogisticsDetailApi.ApiResult> {

    public LogisticsDetailApi(String url) {
        super(url, RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, ApiResult.class);
    }

    public static class ApiResult extends LogisticsDetailKuaidi100 {
        /** The steps, the latest first; null when none were sent. */
        public List<DataEntity> getDatas() {
            return data;
        }
    }
}
