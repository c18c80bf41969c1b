package com.vallenix.android.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

/**
 * Audio controls: a play/pause button and a seek bar over the duration in milliseconds. The
 * button and the user's seeking are reported to the delegate, which does the playing.
 */
public class AudioPlayerView extends FbLinearLayout {

    private ImageView playButton;
    private SeekBar seekBar;
    private boolean playing;
    private Delegate delegate;

    public AudioPlayerView(Context context) {
        super(context);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageView(context);
        playButton.setImageResource(R.drawable.audio_player_view_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate == null) {
                    return;
                }
                if (playing) {
                    delegate.onPause();
                } else {
                    delegate.onPlay();
                }
            }
        });
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    notifySeek(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                notifySeek(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                notifySeek(true);
            }
        });
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Shows the button as pause while playing, else as play. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        playButton.setImageResource(playing ? R.drawable.audio_player_view_pause : R.drawable.audio_player_view_play);
    }

    public void setSeekEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
    }

    public void setDuration(int durationMs) {
        seekBar.setMax(Math.max(0, durationMs));
    }

    /** Moves the bar to the position; notify tells the delegate as a seek not made by the user. */
    public void setProgress(int positionMs, boolean notify) {
        seekBar.setProgress(positionMs);
        if (notify) {
            notifySeek(false);
        }
    }

    /** The position the bar shows, in milliseconds. */
    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setSecondaryProgress(int positionMs) {
        seekBar.setSecondaryProgress(positionMs);
    }

    private void notifySeek(boolean fromUser) {
        if (delegate != null) {
            int max = seekBar.getMax();
            delegate.onSeek(max > 0 ? (float) seekBar.getProgress() / max : 0f, fromUser);
        }
    }

    /**
     * Told of the play and pause buttons and of seeking: progress runs from 0 to 1, and fromUser
     * is true once the user lets go of the bar.
     */
    public interface Delegate {
        void onPlay();

        void onPause();

        void onSeek(float progress, boolean fromUser);
    }
}
