/*
 * Stand-in for the live/replay video engine (com.vallenix.android.module.video.engine), which is
 * not rebuilt here: the engine core's outlet of events.
 */
package com.vallenix.android.module.video.engine;

/** Passes what the engine core reports on to the app's {@link Callback}. */
public class CoreDispatcher {
    private final Callback callback;

    public CoreDispatcher(Callback callback) {
        this.callback = callback;
    }

    Callback getCallback() {
        return callback;
    }

    void dispatch(int what, Object obj) {
        callback.send(what, obj);
    }
}
