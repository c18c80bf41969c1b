/*
 * Builds one page request for an episode's comments from the course prefix, episode id, offset and
 * limit, and decodes it with Gson. The caller pages through the list by raising the offset.
 */
package com.vallenix.truman.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.truman.data.EpisodeComment;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * GET /{kePrefix}/episodes/{id}/comments: a page of an episode's comments, newest first, with the
 * number of all of them.
 */
public class EpisodeCommentListApi extends BaseApi<EpisodeCommentListApi.ApiResult> {

    public EpisodeCommentListApi(String kePrefix, long episodeId, int offset, int limit) {
        // Offset and limit go into the query string, so each page is a separate GET with an empty
        // form; for example, offset 20 and limit 10 ask for comments 21 to 30.
        super(ApiUrls.build(String.format("/%s/episodes/%s/comments?offset=%s&limit=%s", kePrefix, episodeId,
                offset, limit)), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.fromJson(body, ApiResult.class);
    }

    public static class ApiResult extends BaseData {
        /**
         * This counts all comments, not just this page, so a caller can stop once the offset
         * reaches it.
         */
        private int total;
        private List<EpisodeComment> datas;

        public int getTotal() {
            return total;
        }

        public List<EpisodeComment> getDatas() {
            return datas;
        }
    }
}
