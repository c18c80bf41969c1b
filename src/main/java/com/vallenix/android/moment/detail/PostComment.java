package com.vallenix.android.moment.detail;

import com.vallenix.android.module.feed.model.ArticleComment;

/**
 * A comment on a post, with its score, the cursor of the post's comment pages.
 */
public class PostComment extends ArticleComment {
    private long score;

    public long getScore() {
        return score;
    }
}
