/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves under these
 * names: playback is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one media source at a time through a MediaPlayer. Play/pause is the playWhenReady flag,
 * which takes effect as soon as the source is prepared; a seek before that is kept until then.
 */
public class ExoPlayer {
    private static final String TAG = "ExoPlayer";

    private final Context context;
    private final List<Player.DefaultEventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private long positionMs;

    ExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Player.DefaultEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Starts loading the source, from its start; the previous source is dropped.
     */
    public void prepare(ExtractorMediaSource source) {
        releaseMediaPlayer();
        positionMs = 0;
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (positionMs > 0) {
                mp.seekTo((int) positionMs);
            }
            if (playWhenReady) {
                mp.start();
            }
        });
        player.setOnCompletionListener(mp -> {
            positionMs = mp.getDuration();
            for (Player.DefaultEventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, Player.STATE_ENDED);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "playback error " + what + "/" + extra + " for " + source.getUri());
            return true;
        });
        mediaPlayer = player;
        try {
            source.setDataSourceOf(player);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot open " + source.getUri(), e);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    /**
     * The playback position in milliseconds.
     */
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : positionMs;
    }

    /**
     * Stops playback and drops the source; prepare starts again.
     */
    public void stop() {
        releaseMediaPlayer();
    }

    public void release() {
        releaseMediaPlayer();
        listeners.clear();
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (prepared) {
                positionMs = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
