package com.vallenix.android.module.feed.logic;

import android.os.SystemClock;

import unnamed.EventLogger;

/**
 * How long the discovery feed is on screen: resume starts a showing, pause logs how long it
 * lasted.
 */
public class FeedShowStatisticLogic {
    private static final FeedShowStatisticLogic INSTANCE = new FeedShowStatisticLogic();

    /** When the current showing began (elapsed realtime), 0 while the feed is not shown. */
    private long shownSince;

    public static FeedShowStatisticLogic getInstance() {
        return INSTANCE;
    }

    public void resume() {
        shownSince = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (shownSince > 0) {
            EventLogger.log("feed.show", "duration", SystemClock.elapsedRealtime() - shownSince);
            shownSince = 0;
        }
    }
}
