package com.vallenix.android.module.feed.model;

import com.google.gson.JsonElement;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.JsonUtils;

/**
 * What a notification is about: the article (type 1) or post (type 3) as raw JSON in objectInfo,
 * and the comments it concerns.
 */
public class NotificationDetail extends BaseData {
    private int type;
    private JsonElement objectInfo;
    private List<ArticleComment> comments;
    private Article article;

    public int getType() {
        return type;
    }

    public JsonElement getObjectInfo() {
        return objectInfo;
    }

    public List<ArticleComment> getComments() {
        return comments;
    }

    /** The article of objectInfo, parsed on first call. */
    public Article getArticle() {
        if (article == null) {
            article = JsonUtils.fromJson(objectInfo.toString(), Article.class);
        }
        return article;
    }
}
