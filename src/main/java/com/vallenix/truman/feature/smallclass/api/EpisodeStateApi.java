package com.vallenix.truman.feature.smallclass.api;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * GET /{kePrefix}/lectures/{id}/smallclass/episode_states: a small class's replays the user has not
 * watched yet and its next live episodes, the soonest first.
 */
public class EpisodeStateApi extends BaseApi<EpisodeStateApi.ApiResult> {

    public EpisodeStateApi(String kePrefix, long lectureId) {
        super(ApiUrls.build(String.format("/%s/lectures/%s/smallclass/episode_states", kePrefix, lectureId)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        public List<Episode> unwatchedEpisodes;
        public List<Episode> latestLivingEpisodes;
    }
}
