package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What is known of an episode's media files: the names of the video resolutions, and of one
 * downloaded file its size in bytes and length in seconds.
 */
public class MediaMeta extends BaseData {

    /** The name of each video resolution, by its number. */
    public static final Map<Integer, String> MEDIA_QUALITY_DESC;

    static {
        Map<Integer, String> names = new HashMap<>();
        names.put(1, "流畅");
        names.put(2, "高清");
        names.put(3, "超清");
        MEDIA_QUALITY_DESC = Collections.unmodifiableMap(names);
    }

    private long size;
    private long duration;

    public MediaMeta(long size, long duration) {
        this.size = size;
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }
}
