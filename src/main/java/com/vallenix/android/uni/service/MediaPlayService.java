/*
 * Plays at most one audio at a time: load() releases the previous player, makes a new MediaPlayer
 * and prepares it asynchronously. play() and seekTo() may be called before preparation ends; they
 * are remembered in playWhenPrepared and pendingPosition and applied in onPrepared. release()
 * resets all playback state and runs on load, on error and on destroy. Every change is reported to
 * the single PlayListener, and bound screens reach the service through LocalBinder.
 */
package com.vallenix.android.uni.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one audio (a solution's) at a time in the background, for the screens bound to it (see
 * unnamed.MediaPlayControl), and tells its listener how the playing goes.
 */
public class MediaPlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {
    private static final String TAG = "MediaPlayService";

    /** Told, on the main thread, how the audio playing goes. */
    public interface PlayListener {
        void onStopped();

        /** Playing was asked for; isPlaying is false while the audio is still being prepared. */
        void onStarted(boolean isPlaying);

        void onError();

        /** The audio is ready, at this position (ms). */
        void onPrepared(int position);

        void onSeekStart();

        void onSeekComplete(int pausePosition);

        void onCompletion();

        void onBufferingUpdate(int percent);
    }

    /** What a bound screen gets: this service. */
    public class LocalBinder extends Binder {
        public MediaPlayService getService() {
            return MediaPlayService.this;
        }
    }

    /**
     * The same binder instance is returned for every bind, so all bound screens share this one
     * service and player.
     */
    private final IBinder binder = new LocalBinder();
    private MediaPlayer player;
    private String url;
    /**
     * True only from onPrepared until the next release(); every getter and control checks it
     * before calling into the player.
     */
    private boolean prepared;
    private boolean playWhenPrepared;
    /**
     * A position asked for before preparation; onPrepared applies it, and getCurrentPosition
     * reports it in the meantime.
     */
    private int pendingPosition;
    private int bufferPercentage;
    private PlayListener listener;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    /** The audio loaded, or null. */
    public String getUrl() {
        return url;
    }

    /** Loads an audio (stopping the one before); it plays once {@link #play()} is asked. */
    public void load(String url) {
        // Releasing first frees the previous player and clears its position, buffering and pending
        // play, so none of them carry over to the new audio.
        release();
        this.url = url;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "cannot load " + url, e);
            // A source that cannot be set takes the same path as a player error: release() also
            // clears url, and the listener gets onError.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void play() {
        if (player == null) {
            return;
        }
        if (prepared) {
            player.start();
            if (listener != null) {
                listener.onStarted(true);
            }
        } else {
            // Not started yet; onPrepared sees this flag and calls play() again once the audio is
            // ready.
            playWhenPrepared = true;
            if (listener != null) {
                listener.onStarted(false);
            }
        }
    }

    public void pause() {
        // Clearing the flag cancels a start still waiting on preparation; onStopped is sent even
        // if nothing was playing.
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        if (listener != null) {
            listener.onStopped();
        }
    }

    public void seekTo(int position) {
        if (prepared) {
            if (listener != null) {
                listener.onSeekStart();
            }
            player.seekTo(position);
        } else {
            // For example, seekTo(30000) before preparation makes getCurrentPosition return 30000,
            // and onPrepared then seeks there and reports onPrepared(30000).
            pendingPosition = position;
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /** The length of the audio loaded (ms); 0 until it is prepared. */
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : pendingPosition;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        url = null;
        prepared = false;
        playWhenPrepared = false;
        pendingPosition = 0;
        bufferPercentage = 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Zero is skipped because a newly prepared player already starts at the beginning.
        if (pendingPosition > 0) {
            mp.seekTo(pendingPosition);
        }
        if (listener != null) {
            listener.onPrepared(pendingPosition);
        }
        if (playWhenPrepared) {
            // Cleared before calling play() so that, with prepared now true, play() starts the
            // player and sends onStarted(true) rather than waiting again.
            playWhenPrepared = false;
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "error " + what + "/" + extra + " playing " + url);
        // The player is dropped after any error, so the audio must be loaded again before it can
        // play.
        release();
        if (listener != null) {
            listener.onError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercentage = percent;
        if (listener != null) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete(mp.getCurrentPosition());
        }
    }
}
