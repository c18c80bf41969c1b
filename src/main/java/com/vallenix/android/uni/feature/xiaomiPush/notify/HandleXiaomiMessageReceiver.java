package com.vallenix.android.uni.feature.xiaomiPush.notify;

import android.content.Context;
import android.content.Intent;

import unnamed.ApiHelper;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Opens what a pushed message points to.
 */
public class HandleXiaomiMessageReceiver {

    /**
     * Opens a lecture's detail in the current lecture course; opened from outside the app's
     * screens (not fromApp) it starts a task of its own. source says where it was opened from.
     */
    public static void openLecture(Context context, long lectureId, boolean fromApp, String source) {
        Router.getInstance().open(context, new RouteRequest.RouterRequestBuilder()
                .path(String.format("/%s/lecture/%s", ApiHelper.getInstance().getDefaultKePrefix(), lectureId))
                .param("source", source)
                .flags(fromApp ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK)
                .build());
    }
}
