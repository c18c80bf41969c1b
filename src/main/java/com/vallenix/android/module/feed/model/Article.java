package com.vallenix.android.module.feed.model;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/**
 * An article of the discovery feed: its page, its kind (4 is an audio article, with its audio),
 * its score, the feed's paging cursor, and its update time, the review queue's cursor. The text,
 * comment count and favourite flag come with an article opened on its own.
 */
public class Article extends BaseData implements Serializable {
    private long id;
    private String title;
    private int contentType;
    private String contentURL;
    private long score;
    private long updateTime;
    private Audio audio;
    private String content;
    private int commentNum;
    private boolean favorite;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getContentType() {
        return contentType;
    }

    public String getContentURL() {
        return contentURL;
    }

    public long getScore() {
        return score;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public Audio getAudio() {
        return audio;
    }

    public String getContent() {
        return content;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /** The recording of an audio article. */
    public static class Audio implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
