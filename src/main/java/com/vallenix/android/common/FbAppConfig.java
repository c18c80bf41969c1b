package com.vallenix.android.common;

import unnamed.ApiHostConfig;

/**
 * The app's configuration as the shared pages see it.
 */
public class FbAppConfig {
    private static final FbAppConfig INSTANCE = new FbAppConfig();

    public static FbAppConfig getInstance() {
        return INSTANCE;
    }

    /** The API host, "host:port". */
    public String getHost() {
        return ApiHostConfig.getHost();
    }
}
