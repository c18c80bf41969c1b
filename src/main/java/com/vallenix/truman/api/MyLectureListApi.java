package com.vallenix.truman.api;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.business.ke.data.Lecture;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * GET /{kePrefix}/lectures/mine: the lectures the signed-in user bought in a lecture course, the
 * pinned first; either those they hid or the others.
 */
public class MyLectureListApi extends BaseApi<List<Lecture>> {

    public MyLectureListApi(String kePrefix, boolean hidden) {
        super(ApiUrls.build(String.format("/%s/lectures/mine?hidden=%s", kePrefix, hidden)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, new TypeToken<List<Lecture>>() {
        }.getType());
    }
}
