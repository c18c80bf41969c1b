package com.vallenix.android.module.feed.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.feed.model.ArticleComment;

import unnamed.ApiUrls;
import unnamed.BaseApi;
import unnamed.GsonHolder;
import unnamed.RequestParams;

/**
 * POST /comment/add: publishes a comment on a target (type 1 an article, 2 a comment, i.e. a
 * reply, 3 a post) and answers the comment made.
 */
public class AddCommentApi extends BaseApi<AddCommentApi.CommentResult> {

    public AddCommentApi(CommentToPublish comment) {
        super(ApiUrls.build("/comment/add"), comment.toForm());
    }

    @Override
    protected Object decodeResponse(String body) {
        return GsonHolder.getGson().fromJson(body, CommentResult.class);
    }

    /** The comment to publish: what it answers, and its text. */
    public static class CommentToPublish {
        private final long targetId;
        private final int targetType;
        private final String content;

        public CommentToPublish(long targetId, int targetType, String content) {
            this.targetId = targetId;
            this.targetType = targetType;
            this.content = content;
        }

        RequestParams toForm() {
            RequestParams form = new RequestParams();
            form.addParam("targetId", targetId);
            form.addParam("targetType", targetType);
            form.addParam("content", content);
            return form;
        }
    }

    /** The answer: the comment as published, in "data". */
    public static class CommentResult extends BaseData {
        private ArticleComment data;

        public ArticleComment getData() {
            return data;
        }
    }
}
