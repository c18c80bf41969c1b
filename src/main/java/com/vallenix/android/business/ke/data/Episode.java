package com.vallenix.android.business.ke.data;

import java.util.HashMap;

/**
 * An episode as the episode lists show it: besides {@link BaseEpisode} (id, title, teacher, time,
 * ratings, watch record), whether it is live or its replay ready, its media, handout and download
 * sizes.
 */
public class Episode extends BaseEpisode {
    private int playStatus;
    private int bizType;
    private int teachChannel;
    private int mediaType;
    private long duration;
    private String materialId;
    private HashMap<Integer, Long> mediaSizes;
    private long offlineSizeBytes;

    public static final Creator<Episode> CREATOR = new JsonCreator<>(Episode.class);

    /** 0 not started, 1 live now, 2 replay being converted, 3 replay ready. */
    public int getPlayStatus() {
        return playStatus;
    }

    /** The business the episode belongs to (0 a lecture's); the player and comments pass it on. */
    public int getBizType() {
        return bizType;
    }

    /** -1 for an episode taught offline, which has no live stream. */
    public int getTeachChannel() {
        return teachChannel;
    }

    /**
     * The kind of media, numbered by the server: the episode lists take 0 for a live class (with
     * its replay), 1 for a recorded video and 2 for audio.
     */
    public int getMediaType() {
        return mediaType;
    }

    /** The length of a recorded episode in seconds. */
    public long getDuration() {
        return duration;
    }

    /** The id of the episode's handout, or null when it has none. */
    public String getMaterialId() {
        return materialId;
    }

    /** The download size in bytes of each resolution of a recorded video. */
    public HashMap<Integer, Long> getMediaSizes() {
        return mediaSizes;
    }

    /** The download size in bytes of a live class's replay. */
    public long getOfflineSizeBytes() {
        return offlineSizeBytes;
    }
}
