package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/**
 * What is known of a downloaded live class's replay file: its length.
 */
public class EpisodeMeta extends BaseData {
    private long durationMs;

    public EpisodeMeta(long durationMs) {
        this.durationMs = durationMs;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
