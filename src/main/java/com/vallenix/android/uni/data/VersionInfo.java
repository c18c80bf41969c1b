package com.vallenix.android.uni.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The newest version of the app the server knows, with its change log.
 */
public class VersionInfo extends BaseData {
    private String currentVersion;
    private String changeLog;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getChangeLog() {
        return changeLog;
    }
}
