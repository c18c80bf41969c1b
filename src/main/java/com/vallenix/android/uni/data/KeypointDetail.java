package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A keypoint with its ancestors (path, top first) and how often it is examined (frequency, 1-5).
 */
public class KeypointDetail extends BaseData {
    private Keypoint keypoint;
    private Keypoint[] path;
    private int frequency;

    public Keypoint getKeypoint() {
        return keypoint;
    }

    public void setKeypoint(Keypoint keypoint) {
        this.keypoint = keypoint;
    }

    public Keypoint[] getPath() {
        return path == null ? new Keypoint[0] : path;
    }

    public int getFrequency() {
        return frequency;
    }
}
