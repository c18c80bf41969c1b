/*
 * Serializable model of a post as the server returns it; CreatePostActivity passes it back in its
 * result Intent. It carries counters, interaction flags, media, tags and three nested value types.
 * A post's identity is its id alone, since equals and hashCode ignore every other field. The
 * favored and liked flags are stored as ints behind boolean accessors.
 */
package com.vallenix.android.moment.create;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.homepage.post.UserInfoRet;

import java.io.Serializable;
import java.util.List;

public class Post extends BaseData implements Serializable {
    public static final int SHOW_TYPE_TOP = 1;
    public static final int SHOW_TYPE_BEST = 2;
    public static final int SHOW_TYPE_HOT = 3;
    public static final int SHOW_TYPE_NORMAL = 4;

    public static final int REPORT_TYPE_UNRELATED = 1;
    public static final int REPORT_TYPE_ILLIGEAL = 2;
    public static final int REPORT_TYPE_UNINTREST = 3;

    private long id;
    private int favoriteNum;
    private int favored;
    private int showType;
    private List<Tag> postTags;
    private UserInfoRet userInfoRet;
    private int liked;
    private int likeNum;
    private int commentNum;
    private List<String> imgUrls;
    private long createdTime;
    private String content;
    private int contentType;
    private long score;
    private long issuedTime;
    private int communityId;
    private String contentUrl;
    private int readNum;
    private int[][] highlights;
    private PostTailInfo tailInfo;
    private Video video;
    private Post.ExtendInfo extendInfo;

    public PostTailInfo getTailInfo() {
        return tailInfo;
    }

    public Post.ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public Video getVideo() {
        return video;
    }

    public long getId() {
        return this.id;
    }

    public int[][] getHighlights() {
        return highlights;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getCommunityId() {
        return communityId;
    }

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * true is stored as 1 and false as 0. The getter treats any value other than 1 as false.
     */
    public void setFavored(boolean favored) {
        this.favored = favored ? 1 : 0;
    }

    public boolean getFavored() {
        return this.favored == 1;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public long getIssuedTime() {
        return issuedTime;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setLiked(boolean liked) {
        this.liked = liked ? 1 : 0;
    }

    public boolean getLiked() {
        return liked == 1;
    }

    public List<Tag> getPostTags() {
        return postTags;
    }

    public int getReadNum() {
        return readNum;
    }

    public long getScore() {
        return score;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public UserInfoRet getUserInfoRet() {
        // Never returns null. When the field is absent, a new empty object is made on each call,
        // so changes to it are not kept.
        return userInfoRet == null ? new UserInfoRet() : userInfoRet;
    }


    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits, so id 4294967297 hashes to 1, the same as id 1. That
        // collision is allowed, because equals still compares the full long.
        return (int) id;
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for null or for any non-Post object.
        return obj instanceof Post && ((Post) obj).id == id;
    }

    public static class Video extends BaseData implements Serializable {
        private String sourceURL;
        private String coverURL;
        private long duration;

        public String getSourceURL() {
            return sourceURL;
        }

        public String getCoverURL() {
            return coverURL;
        }

        public long getDuration() {
            return duration;
        }
    }

    public static class ExtendInfo extends BaseData implements Serializable {
        private int from;
        private long reqId;

        public int getFrom() {
            return from;
        }

        public long getReqId() {
            return reqId;
        }
    }

    /**
     * Text and URL of a trailing link; PostRequest.setPostTailInfo builds one.
     */
    public static class PostTailInfo extends BaseData implements Serializable {
        private String text;
        private String url;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Copies only the comment, favorite and like state, leaving content and id untouched. dataItem
     * must not be null.
     */
    public void copyState(Post dataItem) {
        this.commentNum = dataItem.commentNum;
        this.favoriteNum = dataItem.favoriteNum;
        this.favored = dataItem.favored;
        this.liked = dataItem.liked;
        this.likeNum = dataItem.likeNum;
    }
}
