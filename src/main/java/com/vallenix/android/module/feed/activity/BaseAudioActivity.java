package com.vallenix.android.module.feed.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.it.R;
import com.vallenix.android.module.feed.model.Article;

import unnamed.AudioPlayer;

/**
 * A feed screen with the audio bar: while an audio article is current, a bar at the bottom of the
 * screen's container shows its title, plays or pauses it and closes it.
 */
public abstract class BaseAudioActivity extends BaseActivity {

    /** The player the audio bar controls. */
    protected AudioPlayer audioController = AudioPlayer.getInstance();

    private View audioBar;
    private TextView audioTitleView;
    private TextView audioPlayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout container = getContainer();
        if (container != null) {
            audioBar = LayoutInflater.from(this).inflate(R.layout.feed_audio_bar, container, false);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) audioBar.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(audioBar, params);
            audioTitleView = (TextView) audioBar.findViewById(R.id.feed_audio_title);
            audioPlayView = (TextView) audioBar.findViewById(R.id.feed_audio_play);
            audioPlayView.setOnClickListener(v -> {
                if (audioController.isPlaying()) {
                    audioController.pause();
                } else {
                    audioController.resume();
                }
                refreshAudioView();
            });
            audioBar.findViewById(R.id.feed_audio_close).setOnClickListener(v -> {
                audioController.stop();
                refreshAudioView();
            });
        }
        updateAudioState();
    }

    /** The layout the audio bar is added to; a screen overrides this or {@link #getContainer()}. */
    protected RelativeLayout getMainContainer() {
        return null;
    }

    protected RelativeLayout getContainer() {
        return getMainContainer();
    }

    /** Shows the player's state in the bar and in the screen's lists. */
    public void refreshAudioView() {
        updateAudioState();
        refreshAdapter();
    }

    /** Shows the bar while an article is current, with its title and whether it plays. */
    protected void updateAudioState() {
        if (audioBar == null) {
            return;
        }
        Article article = audioController.getCurrentArticle();
        audioBar.setVisibility(article == null ? View.GONE : View.VISIBLE);
        if (article != null) {
            audioTitleView.setText(article.getTitle());
            audioPlayView.setText(audioController.isPlaying() ? "暂停" : "播放");
        }
    }

    /** Redraws the screen's lists; a screen overrides this or {@link #refreshContent()}. */
    protected void refreshAdapter() {
        refreshContent();
    }

    protected void refreshContent() {
    }
}
