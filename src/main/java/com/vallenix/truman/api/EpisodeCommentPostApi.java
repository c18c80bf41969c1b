/*
 * Sends a rating for an episode as a form whose fields are comment, score and bizType, and ignores
 * the response body.
 */
package com.vallenix.truman.api;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.RequestParams;

/**
 * POST /{kePrefix}/episodes/{id}/comments: the signed-in user rates an episode (score 0 to 10)
 * with an optional comment. No result.
 */
public class EpisodeCommentPostApi extends BaseApi<Void> {

    public EpisodeCommentPostApi(String kePrefix, long episodeId, String comment, float score, int bizType) {
        super(ApiUrls.build(String.format("/%s/episodes/%s/comments", kePrefix, episodeId)),
                form(comment, score, bizType));
    }

    /**
     * The score goes in as the float the caller gives; this class does no range check.
     */
    private static RequestParams form(String comment, float score, int bizType) {
        RequestParams form = new RequestParams();
        form.addParam("comment", comment);
        form.addParam("score", score);
        form.addParam("bizType", bizType);
        return form;
    }

    @Override
    protected Object decodeResponse(String body) {
        // The result type is Void, so the body is never parsed.
        return null;
    }
}
