package com.vallenix.android.uni.data.list;

import com.vallenix.android.uni.data.Keypoint;

/**
 * A keypoint of a question category (wrong, collected, noted questions...) with the ids of its
 * questions in the category; its count is their number.
 */
public class QKeypoint extends Keypoint {
    private int[] questionIds;

    public int[] getQuestionIds() {
        return questionIds == null ? new int[0] : questionIds;
    }
}
