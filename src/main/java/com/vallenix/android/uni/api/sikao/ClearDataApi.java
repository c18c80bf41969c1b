package com.vallenix.android.uni.api.sikao;

import unnamed.ApiStatusException;
import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.RequestParams;

/**
 * Clears the signed-in user's practice records on the server (POST /user/data/clear with the
 * account's password). A missing password answers 400 ({@link #onNeedPassword()}), a wrong one
 * 403 ({@link #onPasswordError()}).
 */
public class ClearDataApi extends BaseApi<Void> {

    public ClearDataApi(String password) {
        super(ApiUrls.build("/user/data/clear"), form(password));
    }

    private static RequestParams form(String password) {
        RequestParams form = new RequestParams();
        form.addParam("password", password == null ? "" : password);
        return form;
    }

    @Override
    protected Object decodeResponse(String body) {
        return null;
    }

    @Override
    protected boolean onHttpStatusException(ApiStatusException e) {
        if (e.getStatusCode() == 400) {
            onNeedPassword();
            return true;
        }
        if (e.getStatusCode() == 403) {
            onPasswordError();
            return true;
        }
        return false;
    }

    /** The password given was wrong. */
    protected void onPasswordError() {
    }

    /** No password was given. */
    protected void onNeedPassword() {
    }
}
