package com.vallenix.android.module.account.api;

import com.vallenix.android.common.data.BaseData;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * Asks whether the signed-in account has a password set (GET /account/password); the answer
 * goes to {@link #onCheckResult} on the thread that ran the request.
 */
public abstract class CheckPasswordApi extends BaseApi<CheckPasswordApi.ApiResult> {

    public CheckPasswordApi() {
        super(ApiUrls.build("/account/password"), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, ApiResult.class);
    }

    @Override
    protected void afterDecode(ApiResult result) {
        onCheckResult(result != null && result.hasPassword);
    }

    /** True when the account has a password. */
    protected abstract void onCheckResult(boolean success);

    public static class ApiResult extends BaseData {
        private boolean hasPassword;
    }
}
