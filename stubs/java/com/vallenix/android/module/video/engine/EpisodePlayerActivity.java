/*
 * Stand-in for the live/replay video engine (com.vallenix.android.module.video.engine), which is
 * not rebuilt here: a plain screen that plays no stream. The user moves a bar to where they
 * watched to; on leaving, the progress goes to the server (POST /{kePrefix}/episodes/{id}/watch)
 * and, for a replay, back to the screen that opened it.
 */
package com.vallenix.android.module.video.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallenix.android.router.annotation.Route;

import unnamed.ApiException;
import unnamed.ApiUrls;
import unnamed.NetworkException;
import unnamed.RequestParams;
import unnamed.RxApi;

/**
 * Watches one episode, live or as a replay. Its result: "episode_id" and "watch.progress" (0 to 1).
 * The engine's routes open it too: a lecture's video page and an episode's replay.
 */
@Route({"/{kePrefix}/lecture/{lectureId}/episode/{episodeId}/video", "/{kePrefix}/video/replay/{episodeId}"})
public class EpisodePlayerActivity extends Activity {
    private static final String TAG = "EpisodePlayer";

    private String kePrefix;
    private long episodeId;
    private SeekBar progressBar;

    public static Intent intent(Context context, String kePrefix, long episodeId, boolean live) {
        return new Intent(context, EpisodePlayerActivity.class)
                .putExtra("kePrefix", kePrefix)
                .putExtra("episodeId", episodeId)
                .putExtra("live", live);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kePrefix = getIntent().getStringExtra("kePrefix");
        // A route gives the id as text.
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("episodeId");
        episodeId = id == null ? 0 : Long.parseLong(String.valueOf(id));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText((getIntent().getBooleanExtra("live", false) ? "直播 " : "回放 ") + episodeId);
        root.addView(title);
        progressBar = new SeekBar(this);
        progressBar.setId(android.R.id.progress);
        progressBar.setMax(100);
        root.addView(progressBar);
        setContentView(root);
    }

    @Override
    public void finish() {
        final double progress = progressBar.getProgress() / 100.0;
        setResult(RESULT_OK, new Intent().putExtra("episode_id", episodeId).putExtra("watch.progress", progress));
        final RequestParams form = new RequestParams();
        form.addParam("progress", progress);
        final String url = ApiUrls.build(String.format("/%s/episodes/%s/watch", kePrefix, episodeId));
        new Thread(() -> {
            try {
                RxApi.request(url, form, JsonObject.class, true);
            } catch (ApiException | NetworkException e) {
                Log.w(TAG, "watch progress of " + episodeId + " not saved", e);
            }
        }).start();
        super.finish();
    }
}
