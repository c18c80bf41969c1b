/*
 * Runs a network check screen. The test button first requires record-audio permission, then starts
 * a background thread that builds a session. The session fetches a test ticket, enters a live room
 * and, once a user-online callback arrives, applies the mic and sums speed scores for 30 seconds.
 * The averaged score becomes a fail, weak or ok message for the activity's UI handler, which
 * switches between the default, testing, available and unavailable views and stores the status. A
 * connectivity receiver counts network losses while the shared testing flag is set, and any loss
 * forces the unavailable result.
 */
package com.vallenix.android.uni.feature.networktest;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.it.R;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.uni.activity.profile.AudioTestActivity;
import com.vallenix.android.uni.activity.profile.InClassEnvironmentTestActivity;

import java.util.List;

import okhttp3.Cookie;

import unnamed.ApiHelper;
import unnamed.ApiException;
import unnamed.AppConfigManager;
import unnamed.AppDelegate;
import unnamed.Analytics;
import unnamed.BroadcastConfig;
import unnamed.BroadcastIntentHelper;
import unnamed.CookieManager;
import unnamed.DeviceIdManager;
import unnamed.TestTicketRequest;

public class NetworkTestActivity extends BaseActivity {
    @ViewId(R.id.title_bar)
    TitleBar titleBar;
    @ViewId(R.id.network_test_default_area)
    View testArea;
    @ViewId(R.id.network_test_available_area)
    View availableArea;
    @ViewId(R.id.network_test_unavailable_area)
    View unavailableArea;

    @ViewId(R.id.network_test_status_image)
    ImageView statusImageView;
    @ViewId(R.id.network_test_step_text)
    TextView statusTextView;
    @ViewId(R.id.network_test_test_btn)
    View testBtn;

    @ViewId(R.id.network_test_available_ok)
    View availableOkBtn;
    @ViewId(R.id.network_test_unavailable_close)
    View unavailableCloseView;
    @ViewId(R.id.network_test_unavailable_retest)
    View unavailableRetestView;

    AnimationDrawable checkAnimation;
    NetworkTestThread testThread;
    Handler uiHandler;
    BroadcastReceiver connectivityReceiver;
    /**
     * Set from startTest until onTestFinished; it gates both disconnect counting and whether the
     * permission dialog's button ends the test.
     */
    boolean testing;
    /**
     * Reset to zero by every startTest; any nonzero value turns even an ok session result into the
     * unavailable view.
     */
    int disconnectCount;
    /**
     * Read once when the activity is constructed and passed to every ticket request this activity
     * makes.
     */
    private String apiHost = ApiHelper.getInstance().getApiHost();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created before anything that posts to it; session results and view
        // updates all go through it.
        createUiHandler();
        initTitleBarAndListeners();
        showDefaultState();
        // Registered last and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerConnectivityReceiver();
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Subscribes to the dialog click and recorder failure actions so onBroadcast receives
        // them.
        return super.onCreateBroadcastConfig()
                .add("DIALOG_BUTTON_CLICKED", this)
                .add("audio_record_failed", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            BroadcastIntentHelper helper = new BroadcastIntentHelper(intent);
            // Only a click on the record-not-permitted dialog counts, and only while a test is
            // flagged running; it ends the test as a failure.
            boolean isOkClicked = helper.matches(this, AudioTestActivity.RecordNotPermitDialog.class);
            if (isOkClicked) {
                if (testing) {
                    onTestFinished(false);
                }
            }
        } else if (intent.getAction().equals("audio_record_failed")) {
            // A recorder failure only shows the dialog; the test outcome is decided when that
            // dialog's button broadcast arrives.
            mContextDelegate.showDialog(AudioTestActivity.RecordNotPermitDialog.class);
        }
        super.onBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (testThread != null) {
            // Cancelling releases the session's timer, ticket request and live instance.
            testThread.cancel();
        }
        unregisterReceiver(connectivityReceiver);
    }

    private void registerConnectivityReceiver() {
        // Counts connection losses while a test is running
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each loss broadcast during a test adds one; a later reconnect does not lower the
                // count.
                if (testing && !DeviceIdManager.getInstance().isNetworkAvailable()) {
                    disconnectCount++;
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    private void createUiHandler() {
        // Created on the main thread in onCreate, so result messages posted from the session are
        // handled on the main looper where the views can be touched.
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                boolean handleMsg = true;

                switch (message.what) {
                    case NetworkTestSession.MSG_ID_RESULT_OK:
                        onTestFinished(true);
                        break;
                    // Weak and fail both end as failure, so only an ok result with no disconnects
                    // shows the available view.
                    case NetworkTestSession.MSG_ID_RESULT_WEAK:
                        onTestFinished(false);
                        break;
                    case NetworkTestSession.MSG_ID_RESULT_FAIL:
                        onTestFinished(false);
                        break;
                    case NetworkTestSession.MSG_ID_DO_TEST:
                        showTestingState();
                        break;
                    case NetworkTestSession.MSG_ID_SHOW_ANIM:
                        showCheckAnimation();
                    default:
                        handleMsg = false;
                        break;
                }

                return handleMsg;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.network_test;
    }

    private void initTitleBarAndListeners() {
        titleBar.setTitle(R.string.network_test_title);
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTest();
            }
        });
    }

    private void startTest() {
        Analytics.getInstance().logEvent(getActivity(), "fb_my_network_test_start");
        // Cancels any previous run, so a retest from the unavailable view does not leave the old
        // session's live instance and timer posting results.
        stopTestThread();
        testing = true;
        disconnectCount = 0;
        // Without the permission no thread starts and testing stays true; the dialog's button
        // broadcast then finishes the test as unavailable.
        if (!AppDelegate.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
            mContextDelegate.showDialog(AudioTestActivity.RecordNotPermitDialog.class);
        } else {
            // Queued before the thread starts, so the testing view is shown on the main thread
            // ahead of any result the session posts.
            uiHandler.sendEmptyMessage(NetworkTestSession.MSG_ID_DO_TEST);
            testThread = new NetworkTestThread();
            testThread.start();
        }
    }

    private void stopTestThread() {
        if (testThread != null) {
            testThread.cancel();
        }
    }

    private void onTestFinished(boolean ok) {
        // Also removes a pending delayed animation message, so a result arriving within 500 ms
        // does not start the animation over the result image.
        stopCheckAnimation();
        testing = false;
        // Example: an ok result with disconnectCount 1 still shows the unavailable view and stores
        // the abnormal status.
        if (!ok || disconnectCount != 0) {
            showUnavailableState();
            AppConfigManager.getInstance().getLocalStore().setNetworkTestStatus(InClassEnvironmentTestActivity.statusAbnormal);
        } else {
            showAvailableState();
            AppConfigManager.getInstance().getLocalStore().setNetworkTestStatus(InClassEnvironmentTestActivity.statusNormal);
        }
    }

    private void showCheckAnimation() {
        statusImageView.setImageResource(R.drawable.network_status_check);
        // Keeps the running animation so stopCheckAnimation can stop it; the cast requires the
        // check drawable to be an animation.
        checkAnimation = (AnimationDrawable) statusImageView.getDrawable();
        checkAnimation.start();
    }

    private void stopCheckAnimation() {
        uiHandler.removeMessages(NetworkTestSession.MSG_ID_SHOW_ANIM);
        if (checkAnimation != null) {
            checkAnimation.stop();
            checkAnimation = null;
        }
    }

    private void showDefaultState() {
        statusImageView.setImageResource(R.drawable.network_status_default);
        statusTextView.setText(R.string.network_test_status_default);
        testArea.setVisibility(View.VISIBLE);
        availableArea.setVisibility(View.GONE);
        unavailableArea.setVisibility(View.GONE);
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTest();
            }
        });
    }

    private void showTestingState() {
        statusImageView.setImageResource(R.drawable.network_status_0);
        // The static first image shows for 500 ms before the check animation replaces it.
        uiHandler.sendEmptyMessageDelayed(NetworkTestSession.MSG_ID_SHOW_ANIM, 500);
        statusTextView.setText(R.string.network_test_status_testing);
        testArea.setVisibility(View.GONE);
        availableArea.setVisibility(View.GONE);
        unavailableArea.setVisibility(View.GONE);
    }

    private void showUnavailableState() {
        Analytics.getInstance().logEvent(getActivity(), "fb_my_network_test_fail_pageshow");
        statusImageView.setImageResource(R.drawable.network_status_unavailable);
        statusTextView.setText(R.string.network_test_status_unavailable);
        testArea.setVisibility(View.GONE);
        availableArea.setVisibility(View.GONE);
        unavailableArea.setVisibility(View.VISIBLE);
        // Listeners are set each time this view is shown, replacing the earlier ones.
        unavailableCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        unavailableRetestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTest();
            }
        });
    }

    private void showAvailableState() {
        Analytics.getInstance().logEvent(getActivity(), "fb_my_network_test_succ_pageshow");
        statusImageView.setImageResource(R.drawable.network_status_available);
        statusTextView.setText(R.string.network_test_status_available);
        testArea.setVisibility(View.GONE);
        availableArea.setVisibility(View.VISIBLE);
        unavailableArea.setVisibility(View.GONE);
        availableOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Creates and starts a session off the main thread; cancel is called from the main thread, so
     * both fields are volatile.
     */
    class NetworkTestThread extends Thread {
        volatile boolean cancelled = false;
        volatile NetworkTestSession worker;

        public NetworkTestThread() {
            super("NetworkTestThread");
        }

        @Override
        public void run() {
            super.run();
            runTest();
        }

        public void cancel() {
            // If cancel arrives before the worker exists, runTest sees the flag after creating it;
            // if it arrives during restart, runTest releases the worker afterwards.
            cancelled = true;
            if (worker != null) {
                worker.release();
            }
        }

        private void runTest() {
            // Each startTest makes a new thread, so the worker is normally null here.
            if (worker != null) {
                worker.release();
            }

            worker = new NetworkTestSession();
            if (cancelled) {
                return;
            }
            worker.restart();
            if (cancelled) {
                worker.release();
            }
        }
    }

    /**
     * Inner class that reports through the activity's uiHandler and uses its apiHost; the public
     * ids are the messages that handler understands.
     */
    class NetworkTestSession {
        public static final int MSG_ID_DO_TEST = 1;
        public static final int MSG_ID_RESULT_FAIL = 4;
        public static final int MSG_ID_RESULT_WEAK = 5;
        public static final int MSG_ID_RESULT_OK = 6;
        public static final int MSG_ID_SHOW_ANIM = 100;

        /**
         * Message ids delivered by the engine callback's handler.
         */
        private static final int MSG_CALLBACK_APP_COMMAND = 2;
        private static final int MSG_CALLBACK_USER_ONLINE = 10;
        private static final int MSG_CALLBACK_SPEED = 980;
        private static final int MSG_CALLBACK_ENGINE_ERROR = 999;

        // Average speed scores above these limits count as failed or weak
        private static final float SPEED_SCORE_WEAK_THRESHOLD = 0.29999998f;
        /**
         * Example: samples 0.02 and 0.06 average 0.04, above 0.03 but not above the weak limit,
         * giving weak; an average of 0.5 fails and 0.01 is ok.
         */
        private static final float SPEED_SCORE_OK_THRESHOLD = 0.03f;

        private Live live;
        private com.vallenix.android.module.video.engine.Callback callback;
        private CoreDispatcher dispatcher;
        private CountDownTimer timer;
        private TestTicketRequest ticketRequest;

        private int sampleCount;
        /**
         * Summed by speed callbacks on the main looper and averaged in the timer's onFinish;
         * restart zeroes both.
         */
        private float totalScore;

        public NetworkTestSession() {
            live = null;
        }

        /**
         * Called from thread cancel, timer finish and engine error; nulling live makes the
         * callback handler drop any later engine messages.
         */
        public void release() {
            if (timer != null) {
                timer.cancel();
            }

            if (ticketRequest != null) {
                ticketRequest.cancel();
            }

            if (live != null) {
                live.dispose();
                live = null;
            }
        }

        public void restart() {
            sampleCount = 0;
            totalScore = 0;

            // Synchronous setup runs on the test thread; the measurement itself continues through
            // callbacks.
            initAndFetchTicket();
        }

        private void sendFailResult() {
            uiHandler.sendEmptyMessage(MSG_ID_RESULT_FAIL);
        }

        private void sendWeakResult() {
            uiHandler.sendEmptyMessage(MSG_ID_RESULT_WEAK);
        }

        private void sendOkResult() {
            uiHandler.sendEmptyMessage(MSG_ID_RESULT_OK);
        }

        private void startTimer() {
            if (timer != null) {
                timer.cancel();
            }

            // Interval equals duration, so onTick carries nothing useful and only onFinish
            // matters.
            timer = new CountDownTimer(30 * 1000, 30 * 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // No speed samples within 30 seconds counts as a failure.
                    if (sampleCount == 0) {
                        sendFailResult();
                    } else {
                        float avgScore = totalScore / sampleCount;
                        if (avgScore > SPEED_SCORE_WEAK_THRESHOLD) {
                            sendFailResult();
                        } else if (avgScore > SPEED_SCORE_OK_THRESHOLD) {
                            sendWeakResult();
                        } else {
                            sendOkResult();
                        }
                    }

                    // Releasing after posting the result disposes the live instance so no more
                    // samples or results follow.
                    release();
                }
            };
            timer.start();
        }

        private void initAndFetchTicket() {
            // The callback must exist before the dispatcher and live use it, and live must exist
            // before the ticket arrives and enterRoomWithTicket uses it.
            createCallback();
            dispatcher = new CoreDispatcher(callback);
            live = new Live(getBaseContext());
            live.init(dispatcher);
            live.registerCallback(callback);

            ticketRequest = new TestTicketRequest(apiHost) {
                @Override
                protected void onSuccess(Object result) {
                    handleTicket((EngineTestTicket) result);
                }

                @Override
                protected void onFailed(ApiException e) {
                    // The base failure handling runs first, then the failure result is posted.
                    super.onFailed(e);
                    sendFailResult();
                }

                protected void handleTicket(EngineTestTicket result) {
                    // Runs the base success handling, then joins the room with the ticket it
                    // carries.
                    super.onSuccess(result);
                    enterRoomWithTicket(result.getTicket());
                }
            };

            ticketRequest.call(getActivity());
        }

        private void enterRoomWithTicket(Ticket ticket) {
            List<Cookie> cookies = CookieManager.getInstance().getApiHostCookies();
            String sess = null;
            // Takes the value of the first API host cookie named sess; if none matches, a null
            // session is set on the ticket.
            for(Cookie cookie : cookies) {
                if (cookie.name().equals("sess")) {
                    sess = cookie.value();
                    break;
                }
            }

            ticket.setCookie(sess);
            int code = live.enterRoom(ticket);
            // A negative code from enterRoom fails at once; no user-online callback or timer
            // follows in that case.
            if (code < 0) {
                sendFailResult();
            }
        }

        private void createCallback() {
            // Engine events are handled on the main looper, so sample sums and timer starts run on
            // the main thread.
            callback = new com.vallenix.android.module.video.engine.Callback(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (live == null) {
                        return;
                    }

                    switch (msg.what) {
                        case MSG_CALLBACK_SPEED:
                            // Each speed callback adds one sample, its score carried as a Float.
                            float score = (Float) msg.obj;
                            totalScore += score;
                            sampleCount++;
                            break;
                        case MSG_CALLBACK_APP_COMMAND:
                            // Forwards the command value from the engine to the live instance
                            // asynchronously.
                            live.invokeAsync((Long) msg.obj);
                            break;
                        case MSG_CALLBACK_USER_ONLINE:
                            live.applyMic();
                            // startTimer cancels any earlier timer, so another user-online event
                            // restarts the 30 seconds while keeping samples already summed.
                            startTimer();
                            break;
                        case MSG_CALLBACK_ENGINE_ERROR:
                            sendFailResult();
                            // Releasing cancels the timer, so no second result is posted after
                            // this failure.
                            release();
                            break;
                    }
                }
            });
        }
    }
}
