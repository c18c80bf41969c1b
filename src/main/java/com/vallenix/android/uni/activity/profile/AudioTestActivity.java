/*
 * Runs a microphone self-test screen. Tapping start builds a Live engine, enters a fixed test
 * room, starts mic testing and polls the input level every 100 ms to redraw a volume icon. The
 * user then says whether sound worked. That choice stops the mic, disposes the engine, sets the
 * activity result and switches the layout to a passed or failed state. The testing flag is the
 * shared switch: it keeps the poll loop alive and decides whether teardown runs in onDestroy, on
 * back press and in the broadcast handlers. A failed screen can retest, which resets the views and
 * starts over.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.it.R;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.Callback;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.Live;

import java.util.HashMap;

import unnamed.AccountManager;
import unnamed.ApiHostConfig;
import unnamed.BroadcastConfig;
import unnamed.BroadcastIntentHelper;
import unnamed.ToastUtils2;
import unnamed.Analytics;

public class AudioTestActivity extends BaseActivity {

    @ViewId(R.id.btn_confirm)
    private TextView confirmBtn;
    @ViewId(R.id.btn_group_test_result)
    private ViewGroup testResultBtnGroup;
    @ViewId(R.id.btn_test_success)
    private ViewGroup testSuccessBtn;
    @ViewId(R.id.btn_test_fail)
    private ViewGroup testFailBtn;

    @ViewId(R.id.btn_test_start)
    private TextView testStartBtn;

    @ViewId(R.id.testing_tip_view)
    private TextView testingTip;
    @ViewId(R.id.test_tip)
    private TextView testTip;
    @ViewId(R.id.test_title_testing)
    private TextView testingTitle;
    @ViewId(R.id.test_title_not_start)
    private TextView testNotStartTitle;
    @ViewId(R.id.btn_retest)
    private TextView retestBtn;
    @ViewId(R.id.btn_group_test_fail)
    private ViewGroup testFailBtnGroup;

    @ViewId(R.id.mic_view)
    private ImageView micView;
    /**
     * Carries level messages with what 0; stopTestMic removes any pending ones, which ends
     * polling.
     */
    private Handler meterHandler;
    /**
     * Maps levels 0 to 10 to drawable ids; it is filled once in the static block and read by
     * updateMicLevel.
     */
    private static HashMap<Integer, Integer> volumeIcons = new HashMap<Integer, Integer>();
    /**
     * True from a successful room entry until a result button, the quit dialog or the permission
     * dialog ends the test; the poll loop and every teardown path check it.
     */
    private boolean testing = false;

    // live related
    private Live live = null;
    /**
     * Set by enterRoom inside startLive and read by startTest right after, to decide whether
     * testing begins.
     */
    private boolean roomEntered = false;
    /**
     * A new dispatcher and callback are built on each startLive, so a retest never reuses the
     * previous engine's wiring.
     */
    private CoreDispatcher dispatcher;
    private Callback liveCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initMeterHandler();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs only while a test is live, because stopTestMic dereferences live, which a
        // finished test has already set to null.
        if (testing) {
            stopTestMic();
            releaseLive();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_test;
    }

    static {
        // Index 0 is the silent icon and 10 the full one; updateMicLevel clamps readings into this
        // range.
        volumeIcons.put(0, R.drawable.mic_blue_volume_0);
        volumeIcons.put(1, R.drawable.mic_blue_volume_1);
        volumeIcons.put(2, R.drawable.mic_blue_volume_2);
        volumeIcons.put(3, R.drawable.mic_blue_volume_3);
        volumeIcons.put(4, R.drawable.mic_blue_volume_4);
        volumeIcons.put(5, R.drawable.mic_blue_volume_5);
        volumeIcons.put(6, R.drawable.mic_blue_volume_6);
        volumeIcons.put(7, R.drawable.mic_blue_volume_7);
        volumeIcons.put(8, R.drawable.mic_blue_volume_8);
        volumeIcons.put(9, R.drawable.mic_blue_volume_9);
        volumeIcons.put(10, R.drawable.mic_blue_volume_10);
    }

    private void initMeterHandler() {
        // The no-argument Handler binds to the looper of the thread running onCreate, so level
        // updates are drawn on the UI thread.
        meterHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // A message still queued after the test ended is ignored and no new poll
                        // is scheduled, which stops the loop.
                        if (testing) {
                            updateMicLevel(msg);
                            // continue poll
                            scheduleMicLevelPoll();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Resets every view to the not-started layout and re-registers the start listener, which the
     * passed state replaces with finish; retest and the permission dialog reuse it for that
     * reason.
     */
    private void initViews() {
        micView.setImageResource(R.drawable.mic_gray);
        testingTip.setVisibility(View.GONE);
        testingTitle.setVisibility(View.GONE);
        testNotStartTitle.setVisibility(View.VISIBLE);
        testNotStartTitle.setText(getString(R.string.in_class_audio_test_request));
        testTip.setVisibility(View.VISIBLE);
        testTip.setText(getString(R.string.in_class_audio_test_start_tip));
        testResultBtnGroup.setVisibility(View.GONE);
        testFailBtnGroup.setVisibility(View.GONE);
        testStartBtn.setVisibility(View.VISIBLE);

        testStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest();
            }
        });
    }

    private void updateMicLevel(Message msg) {
        // The Integer was sampled by scheduleMicLevelPoll when the message was queued, not when it
        // is handled.
        int level = (Integer) msg.obj;
        // Negative readings show icon 0, readings of 9 or more show icon 10, and others show their
        // own icon; for example 4 shows icon 4 and 12 shows icon 10.
        if (level < 0) {
            micView.setImageResource(volumeIcons.get(0));
        } else if (level >= 9) {
            micView.setImageResource(volumeIcons.get(10));
        } else {
            micView.setImageResource(volumeIcons.get(level));
        }
    }

    /**
     * Order matters here: startLive must set roomEntered before it is checked, and testing must be
     * true before scheduleMicLevelPoll, which does nothing otherwise.
     */
    private void startTest() {
        Analytics.getInstance().logEvent(getActivity(), "fb_my_voice_test_start");

        startLive();
        if (roomEntered) {
            live.startTestMic();

            testing = true;
            scheduleMicLevelPoll();
            showTestingState();
        } else {
            // On a failed room entry the engine is disposed but the start layout stays, so the
            // user can tap start again.
            ToastUtils2.show("初始化失败");
            releaseLive();
        }
    }

    /**
     * The result listeners are installed here for each test run, after the engine is already
     * testing the mic.
     */
    private void showTestingState() {
        testingTip.setVisibility(View.VISIBLE);
        testingTip.setText(getString(R.string.in_class_audio_testing_tip));
        testNotStartTitle.setVisibility(View.GONE);
        testingTitle.setVisibility(View.VISIBLE);
        testingTitle.setText(getString(R.string.in_class_audio_test_is_sound_available));
        testTip.setVisibility(View.VISIBLE);
        testTip.setText(getText(R.string.in_class_audio_test_if_no_sound_tip));
        testStartBtn.setVisibility(View.GONE);
        testResultBtnGroup.setVisibility(View.VISIBLE);

        testSuccessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent(getActivity(), "fb_my_voice_test_ok");

                // Teardown runs only while the test is running, since stopTestMic needs a live
                // engine.
                if (testing) {
                    testing = false;
                    stopTestMic();
                    releaseLive();
                }
                // Result code 2 marks a working microphone; the fail button sets 1.
                setResult(2);
                showTestPassedState();
            }
        });
        testFailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent(getActivity(), "fb_my_voice_test_not_ok");

                if (testing) {
                    testing = false;
                    stopTestMic();
                    releaseLive();
                }
                setResult(1);
                showTestFailedState();
            }
        });
    }

    /**
     * Shows the passed layout with the full volume icon and turns the start button into a close
     * button that finishes the activity.
     */
    private void showTestPassedState() {
        testingTip.setVisibility(View.GONE);
        testingTitle.setVisibility(View.GONE);
        testNotStartTitle.setVisibility(View.VISIBLE);
        testNotStartTitle.setText(getString(R.string.in_class_audio_test_normal));
        testTip.setVisibility(View.INVISIBLE);
        testResultBtnGroup.setVisibility(View.GONE);
        testFailBtnGroup.setVisibility(View.GONE);

        micView.setImageResource(R.drawable.mic_blue_volume_10);
        testStartBtn.setVisibility(View.VISIBLE);
        testStartBtn.setText(getString(R.string.in_class_audio_test_ok));
        testStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the failed layout, whose confirm button closes the screen and whose retest button runs
     * the whole test again.
     */
    private void showTestFailedState() {
        testingTip.setVisibility(View.GONE);
        testingTitle.setVisibility(View.GONE);
        testNotStartTitle.setVisibility(View.VISIBLE);
        testNotStartTitle.setText(getString(R.string.in_class_audio_test_abnormal));
        testTip.setText(getString(R.string.in_class_audio_test_abnormal_tip));
        testResultBtnGroup.setVisibility(View.GONE);
        testFailBtnGroup.setVisibility(View.VISIBLE);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        retestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent(getActivity(), "fb_my_voice_retest");

                // initViews restores the start layout before startTest switches to the testing
                // layout.
                initViews();
                startTest();
            }
        });

        micView.setImageResource(R.drawable.audio_test_abnormal);
    }

    /**
     * Must run before releaseLive because it uses live; removing what-0 messages drops any queued
     * poll.
     */
    private void stopTestMic() {
        live.stopTestMic();
        meterHandler.removeMessages(0);
    }

    /**
     * The null check makes repeat calls harmless; clearing live also makes the callback handler
     * ignore late engine messages.
     */
    private void releaseLive() {
        if (live != null) {
            live.dispose();
            live = null;
        }
    }

    /**
     * Samples the level now and delivers it 100 ms later. handleMessage draws it and calls back
     * here, so one poll message is in flight at a time, about ten updates per second.
     */
    private void scheduleMicLevelPoll() {
        if (testing) {
            Message msg = meterHandler.obtainMessage(0, live.getSpeechInputLevel());
            meterHandler.sendMessageDelayed(msg, 100);
        }
    }

    /**
     * Wires a fresh engine to a new callback and dispatcher, then enters a test room using the
     * current user's id and the audio test host.
     */
    private void startLive() {
        initLiveCallback();
        dispatcher = new CoreDispatcher(liveCallback);
        live = new Live(getBaseContext());

        live.init(dispatcher);
        live.registerCallback(liveCallback);

        // Version, type codes, ports, signature and cookie are fixed values; only the user id and
        // host vary per call.
        Ticket ticket = new Ticket("1.0.0.6");
        ticket.setId(AccountManager.getInstance().getUser().getId());
        ticket.setType(1);
        ticket.setUserType(2);
        ticket.setHost(ApiHostConfig.getAudioTestHost());
        ticket.setTcpPort(1024);
        ticket.setRtpPort(1025);
        ticket.setRtcpPort(1026);
        ticket.setSignature("test");
        ticket.setCookie("test");

        enterRoom(ticket);
    }

    private void initLiveCallback() {
        // Engine callbacks arrive as messages on the main looper; a what-2 message carries a Long
        // that is passed back to live.invokeAsync on that thread.
        liveCallback = new Callback(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive after releaseLive are dropped because live is null by then.
                if (live != null) {
                    switch (msg.what) {
                        case 2: {
                            live.invokeAsync((Long) msg.obj);
                            break;
                        }
                    }
                }
            }
        });
    }

    private void enterRoom(Ticket ticket) {
        // A negative return from enterRoom means failure; zero or more counts as entered.
        boolean success = (live.enterRoom(ticket) >= 0);
        if (!success) {
            roomEntered = false;
        } else {
            roomEntered = true;
        }
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .add("DIALOG_BUTTON_CLICKED", this)
                .add("audio_record_failed", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        boolean handled = false;
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            BroadcastIntentHelper intentHelper = new BroadcastIntentHelper(intent);
            if (intentHelper.matches(this, ConfirmQuitTestDialog.class)) {
                // The confirmed quit stops and disposes a running test before finishing.
                if (testing) {
                    stopTestMic();
                    releaseLive();
                    testing = false;
                }
                finish();
                handled = true;
            } else if (intentHelper.matches(this, RecordNotPermitDialog.class)) {
                // The permission dialog's button tears down any running test and returns to the
                // start layout.
                if (testing) {
                    stopTestMic();
                    releaseLive();
                    testing = false;
                }
                initViews();
            }

        } else if (intent.getAction().equals("audio_record_failed")) {
            // A recording failure only shows the dialog; teardown waits for the dialog's button
            // click.
            mContextDelegate.showDialog(RecordNotPermitDialog.class);
        }

        // Only the quit-dialog branch sets handled, so permission and record-failure broadcasts
        // also reach the base class.
        if (!handled) {
            super.onBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // During a test, back asks for confirmation first; the answer arrives through onBroadcast.
        if (testing) {
            mContextDelegate.showDialog(ConfirmQuitTestDialog.class);
        } else {
            super.onBackPressed();
        }
    }

    public static class ConfirmQuitTestDialog extends FbAlertDialogFragment {
        @Override
        protected String getTitle() {
            return getString(R.string.in_class_audio_test_quit_tip);
        }
    }

    /**
     * The title names the app using its label from the package manager; if the package lookup
     * fails, it falls back to a message without the name.
     */
    public static class RecordNotPermitDialog extends FbAlertDialogFragment {
        @Override
        protected String getTitle() {
            PackageManager pm = getActivity().getPackageManager();
            String message;
            try {
                ApplicationInfo info = pm.getApplicationInfo("com.vallenix.android.it", 0);
                String applicationName = (String) pm.getApplicationLabel(info);
                message = String.format(getString(R.string.in_class_audio_test_record_not_permit_msg_with_name), applicationName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                message = getString(R.string.in_class_audio_test_record_not_permit_msg);
            }

            return message;
        }

        @Override
        protected CharSequence getPositiveButtonLabel() {
            return getKnownLabel();
        }

        @Override
        protected CharSequence getNegativeButtonLabel() {
            // getSecondaryLabel returns null, so this dialog supplies a null negative label unless
            // a subclass overrides it.
            return getSecondaryLabel();
        }

        protected String getSecondaryLabel() {
            return null;
        }

        protected String getKnownLabel() {
            return getString(R.string.btn_know);
        }
    }
}
