/*
 * Plays the audio for a solution through a MediaPlayControl that is matched to this view by URL.
 * Pressing play runs play, then loadAndPlay, which sets the data source if needed, and then start.
 * Playback events come back through playListener, which starts or stops progressUpdater polling on
 * the handler every 100 ms. syncPlayerState copies the control's state into the player bar when
 * the view rolls back into sight or a control that already holds this URL is attached. The URL and
 * control must be set before play, and the delegate before the user presses play, since onPlay
 * calls it unconditionally.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.service.MediaPlayService;
import com.vallenix.android.uni.ui.AudioPlayerView;
import com.vallenix.android.uni.ui.UniUbbView;
import com.live.puzzle.R;

import unnamed.TextSizeAware;
import unnamed.Logger;
import unnamed.ToastUtils2;
import unnamed.MediaPlayControl;
import unnamed.NetworkChecker;

public class SolutionAudioView extends FbLinearLayout implements TextSizeAware {

    private MediaPlayControl mediaPlayControl;

    @ViewId(com.vallenix.android.it.R.id.ubb_title)
    private UniUbbView titleView;
    @ViewId(com.vallenix.android.it.R.id.audio_player)
    private AudioPlayerView audioPlayerView;
    @ViewId(com.vallenix.android.it.R.id.text_current)
    private TextView currentView;
    @ViewId(com.vallenix.android.it.R.id.text_total)
    private TextView totalView;
    private String audioUrl;
    private SolutionAudioDelegate delegate;

    /**
     * Asked each time the user presses play. Returning false resets the button instead of starting
     * playback.
     */
    public interface SolutionAudioDelegate {
        boolean shouldPlayOnResume();
    }

    public SolutionAudioView(final Context context) {
        super(context);
    }

    public SolutionAudioView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionAudioView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDelegate(final SolutionAudioDelegate delegate) {
        this.delegate = delegate;
    }

    public void setAudioUrl(final String audioUrl) {
        this.audioUrl = audioUrl;
    }

    @Override
    protected void init(final Context context, final LayoutInflater inflater, final AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
        inflater.inflate(com.vallenix.android.it.R.layout.view_solution_audio, this, true);
        Injector.inject(this, this);

        // Seeking stays off until the audio is prepared or the control reports this URL playing.
        audioPlayerView.setSeekEnabled(false);
        audioPlayerView.setDelegate(new AudioPlayerView.Delegate() {
            @Override
            public void onPlay() {
                if (delegate.shouldPlayOnResume()) {
                    SolutionAudioView.this.play();
                } else {
                    audioPlayerView.setPlaying(false);
                }
            }

            @Override
            public void onPause() {
                audioPlayerView.setPlaying(false);
                mediaPlayControl.pause();
            }

            @Override
            public void onSeek(float progress, boolean fromUser) {
                // Pulling the progress back by a small amount keeps the position just under the
                // duration. For progress 1.0 and a duration of 60000 ms, the position is 59994
                // rather than 60000.
                progress = (progress > 0.0001F) ? (progress - 0.0001F) : 0F;
                int pos = (int) (progress * mediaPlayControl.getDuration());
                updateCurrentPosition(pos);

                // A user seek is sent to the player. A progress change made from code only pauses
                // polling, through onSeekStart.
                if (fromUser) {
                    mediaPlayControl.seekTo(pos);
                } else {
                    playListener.onSeekStart();
                }
            }
        });
    }

    /**
     * The button shows playing before loading starts. The listener is registered again after
     * loading, because loadAndPlay returns early without setting it when the URL or the control is
     * missing.
     */
    public void play() {
        audioPlayerView.setPlaying(true);
        loadAndPlay(audioUrl);
        mediaPlayControl.setPlayListener(playListener);
        mediaPlayControl.start();
    }

    /**
     * State is copied over only when the new control already holds this URL, so a fresh control
     * leaves the bar unchanged.
     */
    public void setMediaPlayControl(final MediaPlayControl control) {
        mediaPlayControl = control;
        if (control != null && control.isLoaded(audioUrl)) {
            syncPlayerState();
        }

    }

    public void onRollIn() {
        Logger.debug(this, "on roll in");
        syncPlayerState();
    }

    /**
     * The data source is set only when the control does not already hold this URL. After a new
     * load, playback resumes from the bar's last progress when that is above 0.
     */
    private void loadAndPlay(final String audioUrl) {
        if (audioUrl == null || mediaPlayControl == null) {
            return;
        }
        syncPlayerState();
        mediaPlayControl.setPlayListener(playListener);
        if (!mediaPlayControl.isLoaded(audioUrl)) {
            mediaPlayControl.setDataSource(audioUrl);
            final int audioPositionWhenLastPaused = audioPlayerView.getProgress();
            if (audioPositionWhenLastPaused > 0) {
                mediaPlayControl.seekTo(audioPositionWhenLastPaused);
            }
        }
    }

    /**
     * Seeking is enabled only while the control is playing this URL. In any other state the buffer
     * bar is cleared and position and duration keep their last values.
     */
    private void syncPlayerState() {
        boolean playingMe = mediaPlayControl.isPlaying(audioUrl);
        audioPlayerView.setSeekEnabled(playingMe);
        if (playingMe) {
            updateDuration(mediaPlayControl.getDuration());
            updateCurrentPosition(mediaPlayControl.getCurrentPosition());
            updateBuffer(mediaPlayControl.getBufferPercentage());
        } else {
            updateBuffer(0);
        }
    }

    /**
     * Turns a buffer percentage into the same units as the duration. For 120000 ms and 25 percent,
     * the secondary progress is 30000.
     */
    public void updateBuffer(int precent) {
        final int percentInProgress = mediaPlayControl.getDuration() * precent / 100;
        audioPlayerView.setSecondaryProgress(percentInProgress);
    }

    public void updateCurrentPosition(int pos) {
        audioPlayerView.setProgress(pos, false);
        currentView.setText(formatTime(pos));
    }

    public void updateDuration(int d) {
        audioPlayerView.setDuration(d);
        totalView.setText(formatTime(d));
    }

    /**
     * Takes milliseconds and treats negative values as 0. For example, 125000 ms becomes 125
     * seconds, shown as "02:05".
     */
    private String formatTime(int time) {
        if (time < 0) {
            time = 0;
        }
        int totalTimeInSeconds = time / 1000;
        int minutes = totalTimeInSeconds / 60;
        int seconds = totalTimeInSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().setTextColor(currentView,com.vallenix.android.it.R.color.text_question_desc);
        getThemePlugin().setTextColor(totalView,com.vallenix.android.it.R.color.text_solution_audio_duration);
        getThemePlugin().setChildTextColor(this,com.vallenix.android.it.R.id.text_sep,com.vallenix.android.it.R.color.text_question_desc);
    }


    private MediaPlayService.PlayListener playListener = new MediaPlayService.PlayListener() {

        @Override
        public void onStopped() {
            audioPlayerView.setPlaying(false);
            stopProgressUpdates();
        }

        // Polling is stopped before it restarts, so a repeated start never leaves two update
        // chains posted. It restarts only when the control reports it is actually playing.
        @Override
        public void onStarted(final boolean isPlaying) {
            audioPlayerView.setPlaying(true);
            stopProgressUpdates();
            if (isPlaying) {
                startProgressUpdates();
            }
        }

        // The message depends on whether the network is reachable. After it, the error is handled
        // like a stop.
        @Override
        public void onError() {
            if (NetworkChecker.isNetworkAvailable()) {
                Logger.error(SolutionAudioView.this, "audio error");
                ToastUtils2.showToast(getContext(), "音频出错啦");
            } else {
                ToastUtils2.showToast(getContext(), R.string.network_not_available);
            }
            onStopped();
        }

        @Override
        public void onPrepared(final int position) {
            audioPlayerView.setSeekEnabled(true);
            updateDuration(mediaPlayControl.getDuration());
            updateCurrentPosition(position);
            startProgressUpdates();
        }

        @Override
        public void onSeekStart() {
            stopProgressUpdates();
        }

        @Override
        public void onSeekComplete(final int pausePosition) {
            startProgressUpdates();
        }

        // Besides stopping, it moves the position and the buffer back to zero, ready to play
        // again.
        @Override
        public void onCompletion() {
            onStopped();
            updateCurrentPosition(0);
            updateBuffer(0);
        }

        @Override
        public void onBufferingUpdate(final int percent) {
            updateBuffer(percent);
        }


        private void stopProgressUpdates() {
            handler.removeCallbacks(progressUpdater);
        }

        private void startProgressUpdates() {
            handler.postDelayed(progressUpdater, 100);
        }
    };

    private Handler handler = new Handler();
    /**
     * Each run reposts itself 100 ms later, so polling continues until removeCallbacks clears it.
     * The position is read before the repost and the display is refreshed after it.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            final int pos = mediaPlayControl.getCurrentPosition();
            handler.postDelayed(this, 100);
            updateDuration(mediaPlayControl.getDuration());
            updateCurrentPosition(pos);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When the view is attached while this URL is playing, polling resumes. Any pending run is
        // removed first so that only one chain exists.
        if (mediaPlayControl != null && mediaPlayControl.isPlaying(audioUrl)) {
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 100);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Polling stops on detach, so the runnable no longer updates a view that is off screen.
        handler.removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }

    @Override
    public void setTextSize(final int textSize) {
        titleView.setTextSize(textSize);
    }
}
