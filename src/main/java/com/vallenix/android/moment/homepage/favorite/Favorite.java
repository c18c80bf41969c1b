/*
 * Holds one entry of the favorites list: a type code plus the raw JSON object. That JSON is parsed
 * into a Post or an Article the first time it is asked for, and the result is cached. getScore
 * reads the paging score from whichever object the type names, and FavoritesViewModel uses it as
 * the next-page cursor.
 */
package com.vallenix.android.moment.homepage.favorite;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.moment.create.Post;
import com.google.gson.JsonElement;

import unnamed.JsonUtils;

public class Favorite extends BaseData {

    public static final int TYPE_FEED = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_POST = 3;

    private int type;
    private JsonElement objectInfo;
    private Post post;
    private Article article;

    public int getType() {
        return type;
    }

    /**
     * The JSON is parsed only once. Calling this on a feed entry would parse the same JSON as a
     * Post.
     */
    public Post getPost() {
        if (post == null) {
            post = JsonUtils.fromJson(objectInfo.toString(), Post.class);
        }
        return post;
    }

    public Article getArticle() {
        if (article == null) {
            article = JsonUtils.fromJson(objectInfo.toString(), Article.class);
        }
        return article;
    }

    /**
     * TYPE_COMMENT and any unknown type give 0. A page ending in a comment favorite therefore
     * yields cursor 0 rather than null.
     */
    public long getScore() {
        switch (type) {
            case TYPE_POST:
                return getPost().getScore();
            case TYPE_FEED:
                return getArticle().getScore();
            default:
                return 0;
        }
    }
}
