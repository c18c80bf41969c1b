package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

import com.vallenix.android.module.feed.model.Article;

import java.io.IOException;

/**
 * Plays the audio of the feed's audio articles, one at a time: play starts an article, pause and
 * resume hold and continue the current one.
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private MediaPlayer player;
    private Article current;
    private boolean prepared;
    /** Whether the current article plays, or will as soon as its audio is ready. */
    private boolean playing;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /** The article being played or paused, or null. */
    public Article getCurrentArticle() {
        return current;
    }

    public boolean isCurrentArticle(Article article) {
        return current != null && article != null && current.getId() == article.getId();
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Stops the current article and starts this one's audio. */
    public void play(Article article) {
        stop();
        current = article;
        playing = true;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (playing) {
                mp.start();
            }
        });
        player.setOnCompletionListener(mp -> playing = false);
        try {
            player.setDataSource(article.getAudio().getUrl());
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot play " + article.getAudio().getUrl(), e);
            stop();
        }
    }

    public void pause() {
        if (playing && prepared) {
            player.pause();
        }
        playing = false;
    }

    public void resume() {
        if (current != null && !playing) {
            playing = true;
            if (prepared) {
                player.start();
            }
        }
    }

    /** Ends the current article; nothing is current afterwards. */
    public void stop() {
        if (player != null) {
            player.release();
        }
        player = null;
        current = null;
        prepared = false;
        playing = false;
    }
}
