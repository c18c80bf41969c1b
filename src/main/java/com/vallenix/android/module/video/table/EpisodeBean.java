package com.vallenix.android.module.video.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.vallenix.android.business.ke.data.Episode;

import unnamed.GsonHolder;

/**
 * A row of the episodes whose files (e.g. handouts) were downloaded: the episode, as JSON, and its
 * lecture course, by the episode's id.
 */
@DatabaseTable(tableName = "episode")
public class EpisodeBean {
    @DatabaseField(id = true, columnName = "_id")
    private long id;
    @DatabaseField(columnName = "episode")
    private String episode;
    @DatabaseField(columnName = "course_set")
    private String courseSet;

    public void setEpisdoe(Episode episode) {
        this.id = episode.getId();
        this.episode = GsonHolder.toJson(episode);
    }

    public void setCourseSet(String courseSet) {
        this.courseSet = courseSet;
    }

    public Episode getEpisode() {
        return GsonHolder.fromJson(episode, Episode.class);
    }
}
