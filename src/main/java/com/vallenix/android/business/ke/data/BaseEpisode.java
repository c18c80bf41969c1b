package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.data.ParcelableData;

/**
 * An episode (one class) of a lecture: its title, teacher, time, rating stats and the user's watch
 * record. Times are in milliseconds. Parcelled as its JSON, so it travels in arguments and results.
 */
public class BaseEpisode extends ParcelableData {
    private long id;
    private String title;
    private Teacher teacher;
    private long startTime;
    private long endTime;
    private EpisodeCommentStat episodeStat;
    private EpisodeWatch episodeWatch;

    public static final Creator<BaseEpisode> CREATOR = new JsonCreator<>(BaseEpisode.class);

    /**
     * How far the user watched an episode: the times watched to the end, the part watched of the
     * last viewing (0 to 1) and when it was recorded.
     */
    public static class EpisodeWatch extends BaseData {
        private int watchedTimes;
        private double watchedPercent;
        private long updatedTime;

        public EpisodeWatch(int watchedTimes, double watchedPercent, long updatedTime) {
            this.watchedTimes = watchedTimes;
            this.watchedPercent = watchedPercent;
            this.updatedTime = updatedTime;
        }

        public int getWatchedTimes() {
            return watchedTimes;
        }

        public double getWatchedPercent() {
            return watchedPercent;
        }

        public void setWatchedPercent(double watchedPercent) {
            this.watchedPercent = watchedPercent;
        }

        /** When the user last watched the episode. */
        public long getLastWatchedTime() {
            return updatedTime;
        }
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** The ratings of the episode; every episode the server lists has one. */
    public EpisodeCommentStat getEpisodeStat() {
        return episodeStat;
    }

    /** The user's watch record, or null when the user never watched the episode. */
    public EpisodeWatch getEpisodeWatch() {
        return episodeWatch;
    }

    public void setEpisodeWatch(EpisodeWatch episodeWatch) {
        this.episodeWatch = episodeWatch;
    }
}
