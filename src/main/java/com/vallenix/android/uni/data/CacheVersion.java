package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Versions of the user's data on the server: each grows when the user's answers, submitted
 * exercises or chosen quiz change, so caches keyed by them go stale.
 */
public class CacheVersion extends BaseData {
    private int lastAnswerVersion;
    private int lastCommitVersion;
    private int quizSwitchVersion;

    public int getLastAnswerVersion() {
        return lastAnswerVersion;
    }

    public int getLastCommitVersion() {
        return lastCommitVersion;
    }

    public int getQuizSwitchVersion() {
        return quizSwitchVersion;
    }
}
