/*
 * Shows a countdown as four digit images in MM:SS form, driven by a CountDownTimer that ticks once
 * per second. Each tick redraws the digits and passes the whole seconds left to an optional
 * watcher; when the timer finishes, the watcher's onFinish is called. startCountDown cancels any
 * running timer before starting a new one, and cancelCountDown stops it.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.it.R;

public class QuestionCountDownView extends FbLinearLayout {

    public interface CountDownWatcher {
        /**
         * Receives whole seconds remaining: the value passed is currentSeconds.
         */
        void onTick(long secondsUntilFinished);

        void onFinish();
    }

    public QuestionCountDownView(Context context) {
        super(context);
    }

    public QuestionCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @ViewId(R.id.minute_tens)
    private ImageView minuteTensView;
    @ViewId(R.id.minute_ones)
    private ImageView minuteOnesView;
    @ViewId(R.id.second_tens)
    private ImageView secondTensView;
    @ViewId(R.id.second_ones)
    private ImageView secondOnesView;

    private CountDownWatcher watcher;
    private CountDownTimer timer;

    /**
     * Indexed by digit value, so position 0 to 9 holds the image for that digit.
     */
    private int[] digitResIds = new int[] {
            R.drawable.count_down_0, R.drawable.count_down_1,
            R.drawable.count_down_2, R.drawable.count_down_3,
            R.drawable.count_down_4, R.drawable.count_down_5,
            R.drawable.count_down_6, R.drawable.count_down_7,
            R.drawable.count_down_8, R.drawable.count_down_9,
    };


    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.mkds_count_down_view, this);
        Injector.inject(this, this);
    }

    /**
     * Seconds set by startCountDown; getInitTime returns this value in seconds.
     */
    private int initSeconds;
    private int currentSeconds;

    public long getInitTime() {
        return initSeconds;
    }

    /**
     * 倒计时
     *
     * @param millisInFuture 倒计时长
     */
    public void startCountDown(long millisInFuture) {
        // Integer division drops the remainder: 90500 ms gives 90.
        initSeconds = (int) (millisInFuture / 1000);
        // Cancelling first keeps two timers from driving the same digits and watcher.
        if (timer != null) {
            timer.cancel();
        }

        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Truncated to whole seconds: 59999 ms left shows 00:59.
                currentSeconds = (int) (millisUntilFinished / 1000);
                updateDisplay(currentSeconds);

                if (watcher != null) {
                    watcher.onTick(currentSeconds);
                }
            }

            @Override
            public void onFinish() {
                if (watcher != null) {
                    watcher.onFinish();
                }
            }
        };
        timer.start();
    }

    /**
     * 显示出时间
     *
     * @param currentSeconds 当前还剩余的秒数
     */
    private void updateDisplay(int currentSeconds) {
        // For 754 s: minute 12 gives digits 1 and 2, and second 34 gives 3 and 4. From 6000 s,
        // minute is 100, so the tens digit 10 falls back to 0.
        int minute = currentSeconds / 60;
        setDigit(minuteTensView, minute / 10);
        setDigit(minuteOnesView, minute % 10);
        int second = currentSeconds % 60;
        setDigit(secondTensView, second / 10);
        setDigit(secondOnesView, second % 10);
    }

    /**
     * 取消倒计时
     */
    public void cancelCountDown() {
        // The timer reference is kept, and the next startCountDown cancels and replaces it.
        if (timer != null) {
            timer.cancel();
        }
    }

    public CountDownWatcher getWatcher() {
        return watcher;
    }

    public void setWatcher(CountDownWatcher watcher) {
        this.watcher = watcher;
    }

    /**
     * A view that was not injected is skipped, and any digit outside 0 to 9 is drawn as 0.
     */
    private void setDigit(ImageView view, int digit) {
        if (view != null) {
            if (digit < 0 || digit > 9) {
                digit = 0;
            }
            view.setImageResource(digitResIds[digit]);
        }
    }
}
