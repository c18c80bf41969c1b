package com.vallenix.truman.api;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * GET /user/remind_episodes: the upcoming live episodes of the lectures the user bought, the
 * soonest first, as {"datas": [...]}.
 */
public class RemindEpisodesApi extends BaseApi<RemindEpisodesApi.ApiResult> {

    public RemindEpisodesApi() {
        super(ApiUrls.build("/user/remind_episodes"), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        private List<Episode> datas;

        public List<Episode> getDatas() {
            return datas;
        }
    }
}
