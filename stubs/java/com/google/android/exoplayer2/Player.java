/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves under these
 * names: playback is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2;

/**
 * Player states and the listener that hears about them.
 */
public interface Player {

    /**
     * The player has played to the end of its media.
     */
    int STATE_ENDED = 4;

    /**
     * A listener whose methods do nothing unless overridden.
     */
    abstract class DefaultEventListener {

        /**
         * Called when the player's state changes, with whether it plays when ready.
         */
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
