/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves under these
 * names: playback is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * Picks the tracks to play; MediaPlayer plays the media's default tracks itself.
 */
public class DefaultTrackSelector {
}
