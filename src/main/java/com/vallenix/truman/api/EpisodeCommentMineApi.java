/*
 * Builds the request for the user's own comment on an episode and decodes the body with Gson into
 * a wrapper that holds it.
 */
package com.vallenix.truman.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.truman.data.EpisodeComment;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * GET /{kePrefix}/episodes/{id}/comments/mine: the signed-in user's comment on an episode as
 * {"data": {...}}; 404 when they have not commented.
 */
public class EpisodeCommentMineApi extends BaseApi<EpisodeCommentMineApi.ApiResult> {

    public EpisodeCommentMineApi(String kePrefix, long episodeId) {
        super(ApiUrls.build(String.format("/%s/episodes/%s/comments/mine", kePrefix, episodeId)),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        /**
         * This is null when the body carries no data object.
         */
        private EpisodeComment data;

        public EpisodeComment getData() {
            return data;
        }
    }
}
