/*
 * Plays one audio clip through ExoPlayer and uses a SeekBar as both position bar and play/pause
 * button. setAudioInfo sets the bar's max to the clip length in ms, and play creates the player on
 * first use, prepares the url and seeks to the bar's progress. While playing, a handler loop runs
 * every 50 ms and copies the player position into the bar, the elapsed-time label and the shared
 * ProgressCache. ProgressCache is a static singleton that keeps positions per url, so
 * restorePosition can resume a clip in any instance of this view. release stops the loop, frees
 * the player and runs on detach.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewConfiguration;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.HashMap;
import java.util.Map;

import unnamed.TimeFormatter;

public class QuestionAudioView extends FbLinearLayout {
    /**
     * Null until the first play, and null again after release, so every method except play checks
     * it before use.
     */
    ExoPlayer player;
    ExtractorMediaSource.Factory mediaSourceFactory;
    /**
     * Current clip. seekTo and restorePosition read audioInfo.url without a null check, so
     * setAudioInfo must run before them.
     */
    AudioInfo audioInfo;

    @BindView(R.id.question_audio_progress)
    SeekBar progressView;
    @BindView(R.id.question_audio_time_total)
    TextView timeTotalView;
    @BindView(R.id.question_audio_time_curr)
    TextView timeCurrView;

    private Handler handler = new Handler();
    /**
     * Reposts itself every 50 ms until pause or release removes it. It also writes the position
     * into ProgressCache on every run.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                updateProgress((int) player.getCurrentPosition());
            }
            // 进度缓存
            if (player != null && audioInfo != null) {
                ProgressCache.getInstance().savePosition(audioInfo.url, (int) player.getCurrentPosition());
            }
            handler.postDelayed(progressUpdater, 50);
        }
    };

    public QuestionAudioView(Context context) {
        super(context);
    }

    public QuestionAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.question_audio_view, this, true);
        ButterKnife.bind(this);
        progressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Recorded when a touch starts, so onStopTrackingTouch can tell a tap from a drag.
            private long startTime;
            private int startProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startProgress = seekBar.getProgress();
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 轻点进度条切换播放/暂停，拖动则跳转
                if (System.currentTimeMillis() - startTime < ViewConfiguration.getLongPressTimeout() &&
                        Math.abs((seekBar.getProgress() - startProgress) * 100 / seekBar.getMax()) < 5) {
                    // A tap means under the long-press timeout and less than 5% of max moved. For
                    // a 60 s clip (max 60000), moving from 10000 to 12000 gives 2000*100/60000 =
                    // 3, which is a tap. The bar is put back so the tap does not move the
                    // position.
                    seekBar.setProgress(startProgress);
                    // Plays unless a player exists and is already set to play.
                    if (!(player != null && player.getPlayWhenReady())) {
                        play();
                    } else {
                        pause(true);
                    }
                } else {
                    // A drag seeks to the dropped progress, which is in ms once setAudioInfo has
                    // run.
                    seekTo(seekBar.getProgress());
                }
            }
        });
        // Placeholder range until setAudioInfo sets a max in milliseconds.
        progressView.setMax(100);
        progressView.setProgress(0);
    }

    /**
     * Only a clip with a different url resets anything, because AudioInfo.equals compares urls
     * only. The old clip is paused without clearing the cache's current url, then rewound and
     * stopped, so the next play prepares the new source.
     */
    public void setAudioInfo(AudioInfo url) {
        if (audioInfo == null || !audioInfo.equals(url)) {
            pause(false);
            if (player != null) {
                player.seekTo(0);
                player.stop();
            }
            this.audioInfo = url;
            timeTotalView.setText(TimeFormatter.format(url.durationSeconds));
            // The max is in ms so the bar matches player positions: a 90 s clip gives max 90000.
            progressView.setMax(url.durationSeconds * 1000);
            progressView.setProgress(0);
        }
    }

    /**
     * Returns false when either url is empty or no clip is set. Otherwise the urls must match
     * exactly.
     */
    public boolean isAudioUrl(String url) {
        if (ObjectUtils.isEmpty(url) || audioInfo == null || ObjectUtils.isEmpty(audioInfo.url)) {
            return false;
        }
        return audioInfo.url.equals(url);
    }

    /**
     * 按需初始化🎵
     */
    private void initPlayer() {
        // Built lazily by play. The listener rewinds to 0 when playback ends and pauses with the
        // current url cleared, so the next play starts from the beginning.
        player = ExoPlayerFactory.newSimpleInstance(getContext(), new DefaultTrackSelector());
        player.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);
                switch (playbackState) {
                    case Player.STATE_ENDED:
                        seekTo(0);
                        pause(true);
                        break;
                }
            }
        });
        // The media source factory built here is reused by every later play call.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                "vallenix");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        mediaSourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(extractorsFactory);
    }

    /**
     * The bar takes milliseconds and the label takes whole seconds: 61500 ms shows
     * TimeFormatter.format(61).
     */
    private void updateProgress(int progressMs) {
        progressView.setProgress(progressMs);
        timeCurrView.setText(TimeFormatter.format(progressMs / 1000));
    }

    /**
     * The thumb shows the pause icon while the player is set to play, and the play icon otherwise,
     * including when no player exists.
     */
    private void updatePlayButton() {
        boolean playing = player != null ? player.getPlayWhenReady() : false;
        progressView.setThumb(getResources().getDrawable(playing ?
                R.drawable.question_audio_pause : R.drawable.question_audio_play));
    }

    /**
     * Prepares a fresh media source on every call, then seeks to the bar's current progress.
     * Resuming after a pause, a drag or restorePosition therefore continues from where the bar
     * stands.
     */
    public void play() {
        if (audioInfo != null) {
            if (player == null) {
                initPlayer();
            }
            player.prepare(mediaSourceFactory.createMediaSource(Uri.parse(audioInfo.url)));
            player.setPlayWhenReady(true);
            player.seekTo(progressView.getProgress());
            updatePlayButton();
            // Removing before posting keeps exactly one updater loop, even when play is called
            // while already playing.
            handler.removeCallbacks(progressUpdater);
            handler.post(progressUpdater);

            ProgressCache.getInstance().setCurrentUrl(audioInfo.url);
        }
    }

    /**
     * setAudioInfo passes false so the cache keeps its current url when switching clips. Tapping
     * to pause and reaching the end pass true.
     */
    public void pause(boolean clearCurrentUrl) {
        if (clearCurrentUrl) {
            ProgressCache.getInstance().setCurrentUrl(null);
        }
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        updatePlayButton();
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Works without a player. It updates the bar, the label and the cache so that a later play
     * starts from this position.
     */
    public void seekTo(int progressMs) {
        if (player != null) {
            player.seekTo(progressMs);
        }
        updateProgress(progressMs);
        ProgressCache.getInstance().savePosition(audioInfo.url, progressMs);
    }

    /**
     * Sets player to null so the next play builds a new one. Cached positions are left untouched.
     */
    public void release() {
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.seekTo(0);
            player.release();
            player = null;
        }
    }

    /**
     * A url with no saved position gives 0, which rewinds the clip.
     */
    public void restorePosition() {
        seekTo(ProgressCache.getInstance().getPosition(audioInfo.url));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Two AudioInfo objects are equal when their urls match (both null counts as a match).
     * durationSeconds is ignored.
     */
    public static class AudioInfo extends BaseData {
        public String url;
        public int durationSeconds;

        public AudioInfo(String url, int durationSeconds) {
            this.url = url;
            this.durationSeconds = durationSeconds;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof AudioInfo ?
                    url == null ? ((AudioInfo) obj).url == null : url.equals(((AudioInfo) obj).url) : false;
        }
    }

    /**
     * Lazily created and shared by every instance of this view. It maps each url to its last
     * position in ms and keeps the url that is playing; clear empties both.
     */
    public static class ProgressCache {

        private static ProgressCache instance;
        private String currentUrl;
        private Map<String, Integer> positions = new HashMap<>();

        private ProgressCache() {
        }

        public static ProgressCache getInstance() {
            if (instance == null) {
                synchronized (ProgressCache.class) {
                    if (instance == null) {
                        instance = new ProgressCache();
                    }
                }
            }
            return instance;
        }

        public void savePosition(String url, int progress) {
            positions.put(url, progress);
        }

        public int getPosition(String url) {
            // An unseen url gives 0 instead of unboxing a missing value.
            return !positions.containsKey(url) ? 0 : positions.get(url);
        }

        public String getCurrentUrl() {
            return currentUrl;
        }

        public void setCurrentUrl(String url) {
            currentUrl = url;
        }

        public void clear() {
            positions.clear();
            currentUrl = null;
        }

    }
}
