package com.vallenix.truman.api;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.RequestParams;

/**
 * POST /{kePrefix}/lectures/{id}/pin or /hide (form value=true|false): pins one of the user's
 * lectures to the top of their list or hides it from the list, or undoes that. No result.
 */
public class MyLectureMarkApi extends BaseApi<Void> {
    public static final String PIN = "pin";
    public static final String HIDE = "hide";

    public MyLectureMarkApi(String kePrefix, long lectureId, String mark, boolean value) {
        super(ApiUrls.build(String.format("/%s/lectures/%s/%s", kePrefix, lectureId, mark)), form(value));
    }

    private static RequestParams form(boolean value) {
        RequestParams form = new RequestParams();
        form.addParam("value", value);
        return form;
    }

    @Override
    protected Object decodeResponse(String body) {
        return null;
    }
}
