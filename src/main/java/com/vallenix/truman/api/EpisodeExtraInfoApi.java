package com.vallenix.truman.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.truman.data.EpisodeExtraInfo;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * GET /{kePrefix}/lectures/{id}/extra_info: what a lecture's episode list offers besides its
 * episodes (PC code, class group, exam registration, episode sets), as {"data": {...}}.
 */
public class EpisodeExtraInfoApi extends BaseApi<EpisodeExtraInfoApi.ApiResult> {

    public EpisodeExtraInfoApi(String kePrefix, long lectureId) {
        super(ApiUrls.build(String.format("/%s/lectures/%s/extra_info", kePrefix, lectureId)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        private EpisodeExtraInfo data;

        public EpisodeExtraInfo getData() {
            return data;
        }
    }
}
