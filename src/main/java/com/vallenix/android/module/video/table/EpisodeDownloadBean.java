package com.vallenix.android.module.video.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.video.data.EpisodeMeta;
import com.vallenix.android.module.video.data.MediaMeta;

import unnamed.GsonHolder;

/**
 * A row of the episode videos a user downloads: the user, the episode (as JSON) and its lecture
 * course, the resolution, what is known of the file (as JSON), when it was added and the
 * download's status (0 paused, 1 downloading, 2 done). Its id joins the user's and the episode's
 * ({@link #composeUniqueId}).
 */
@DatabaseTable(tableName = "episode_download")
public class EpisodeDownloadBean {
    @DatabaseField(id = true, columnName = "_id")
    private String id;
    @DatabaseField(columnName = "uid")
    private int uid;
    @DatabaseField(columnName = "episodeId")
    private long episodeId;
    @DatabaseField(columnName = "course_set")
    private String courseSet;
    @DatabaseField(columnName = "resolution")
    private int resolution;
    @DatabaseField(columnName = "status")
    private int status;
    @DatabaseField(columnName = "detail")
    private String detail;
    @DatabaseField(columnName = "meta")
    private String meta;
    @DatabaseField(columnName = "ctime")
    private long ctime;
    @DatabaseField(columnName = "progress")
    private float progress;

    public EpisodeDownloadBean() {
    }

    /**
     * A new download of an episode's video in a resolution (0: a live class's replay), waiting to
     * run. A recorded video's file is known by its size in that resolution and its length; a
     * replay's by its length.
     */
    public EpisodeDownloadBean(int uid, Episode episode, String courseSet, int resolution) {
        this(episode.getId(), courseSet, 1, GsonHolder.toJson(episode), episode.getMediaType() == 0
                ? GsonHolder.toJson(new EpisodeMeta(episode.getEndTime() - episode.getStartTime()))
                : GsonHolder.toJson(new MediaMeta(sizeOf(episode, resolution), episode.getDuration())),
                System.currentTimeMillis());
        this.id = composeUniqueId(uid, episode.getId());
        this.uid = uid;
        this.resolution = resolution;
    }

    public EpisodeDownloadBean(long episodeId, String courseSet, int status, String detail, String meta, long ctime) {
        this.episodeId = episodeId;
        this.courseSet = courseSet;
        this.status = status;
        this.detail = detail;
        this.meta = meta;
        this.ctime = ctime;
    }

    private static long sizeOf(Episode episode, int resolution) {
        Long size = episode.getMediaSizes() == null ? null : episode.getMediaSizes().get(resolution);
        return size == null ? 0 : size;
    }

    /** The row id of a user's download of an episode. */
    public static String composeUniqueId(int uid, long episodeId) {
        return uid + "_" + episodeId;
    }

    public long getEpisodeId() {
        return episodeId;
    }

    public String getCourseSet() {
        return courseSet;
    }

    public int getResolution() {
        return resolution;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The part downloaded, 0 to 1. */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getDetail() {
        return detail;
    }

    public String getMeta() {
        return meta;
    }

    public long getCtime() {
        return ctime;
    }

    public Episode getEpisodeDetailObj() {
        return GsonHolder.fromJson(detail, Episode.class);
    }

    /** The replay's file of a live class. */
    public EpisodeMeta getVallenixEpisodeMetaObj() {
        return meta == null ? null : GsonHolder.fromJson(meta, EpisodeMeta.class);
    }

    /** The file of a recorded video or audio. */
    public MediaMeta getMediaEpisodeMetaObj() {
        return meta == null ? null : GsonHolder.fromJson(meta, MediaMeta.class);
    }
}
