/*
 * Stand-in for the live/replay video engine (com.vallenix.android.module.video.engine), which is
 * not rebuilt here: where the engine's events go.
 */
package com.vallenix.android.module.video.engine;

import android.os.Handler;

/** Hands the engine's events to the app's handler as messages (what, obj). */
public class Callback {
    private final Handler handler;

    public Callback(Handler handler) {
        this.handler = handler;
    }

    void send(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }
}
