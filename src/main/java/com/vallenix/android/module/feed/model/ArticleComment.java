package com.vallenix.android.module.feed.model;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.homepage.post.UserInfoRet;


import java.io.Serializable;

/**
 * A comment on an article: its id, the comments' paging cursor, and its text.
 */
public class ArticleComment extends BaseData implements Serializable {
    private long id;
    private String content;
    private UserInfoRet senderUser;
    private boolean like;
    private int likeNum;

    public long getId() {
        return id;
    }

    /** Who wrote the comment. */
    public UserInfoRet getSenderUser() {
        return senderUser;
    }

    /** Whether the signed-in user likes the comment. */
    public boolean isLike() {
        return like;
    }

    public void setIsLike(boolean like) {
        this.like = like;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }


    public String getContent() {
        return content;
    }
}
