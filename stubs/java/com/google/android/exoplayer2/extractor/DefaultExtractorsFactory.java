/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves under these
 * names: playback is handed on to android.media.MediaPlayer.
 */
package com.google.android.exoplayer2.extractor;

/**
 * The container formats a media source can read; MediaPlayer recognises them itself.
 */
public class DefaultExtractorsFactory {
}
