package com.vallenix.truman.feature.smallclass.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.truman.feature.smallclass.data.SmallClassPersonalInfo;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * GET /{kePrefix}/user_content_info?contentType=&contentId=: the personal info the user gave for a
 * content (a lecture: type 1), as {"data": ...}; data is null until it is given.
 */
public class GetSmallClassPersonalInfoApi extends BaseApi<GetSmallClassPersonalInfoApi.ApiResult> {

    public GetSmallClassPersonalInfoApi(String kePrefix, long contentId, int contentType) {
        super(ApiUrls.build(String.format("/%s/user_content_info?contentType=%s&contentId=%s",
                kePrefix, contentType, contentId)), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        private SmallClassPersonalInfo data;

        public SmallClassPersonalInfo getData() {
            return data;
        }
    }
}
