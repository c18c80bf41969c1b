/*
 * Holds a user's rating of an episode: Gson fills it from API bodies, and it can also be passed
 * between Android components as a Parcelable. The CREATOR rebuilds an instance by reading the six
 * fields in exactly the order writeToParcel writes them: long, int, String, int, String, long.
 */
package com.vallenix.truman.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * A user's rating of an episode: the score (0 to 10), the comment text and when it was made.
 */
public class EpisodeComment extends BaseData implements Parcelable {
    /**
     * The episode id has a setter but no getter; outside the class, only parceling reads it.
     */
    private long episodeId;
    private int userId;
    private String nickName;
    private int score;
    private String comment;
    private long createdTime;

    /**
     * The reads must match writeToParcel field for field. If one order changes and the other does
     * not, every later value is read from the wrong slot.
     */
    public static final Creator<EpisodeComment> CREATOR = new Creator<EpisodeComment>() {
        @Override
        public EpisodeComment createFromParcel(Parcel in) {
            // The fields are assigned directly on a fresh instance, so the nickname, which has no
            // setter, survives the trip through a parcel.
            EpisodeComment comment = new EpisodeComment();
            comment.episodeId = in.readLong();
            comment.userId = in.readInt();
            comment.nickName = in.readString();
            comment.score = in.readInt();
            comment.comment = in.readString();
            comment.createdTime = in.readLong();
            return comment;
        }

        @Override
        public EpisodeComment[] newArray(int size) {
            return new EpisodeComment[size];
        }
    };

    public void setEpisodeId(long episodeId) {
        this.episodeId = episodeId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    @Override
    public int describeContents() {
        // It returns 0 because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this write order requires the same change in createFromParcel above.
        dest.writeLong(episodeId);
        dest.writeInt(userId);
        dest.writeString(nickName);
        dest.writeInt(score);
        dest.writeString(comment);
        dest.writeLong(createdTime);
    }
}
