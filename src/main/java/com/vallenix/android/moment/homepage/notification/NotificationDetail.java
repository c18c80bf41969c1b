package com.vallenix.android.moment.homepage.notification;

import com.vallenix.android.moment.create.Post;

import unnamed.JsonUtils;

/**
 * Adds a typed Post, parsed from the object info, to the feed notification detail.
 */
public class NotificationDetail extends com.vallenix.android.module.feed.model.NotificationDetail {
    private Post post;

    // Parses the post from the raw object info on first access.
    public Post getPost() {
        // A null parse result is not cached, so the next call parses again.
        if (post == null) {
            post = JsonUtils.fromJson(getObjectInfo().toString(), Post.class);
        }
        return post;
    }
}
