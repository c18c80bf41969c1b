/*
 * Reaches the in-class environment test screen as a signed-in user through profile, settings and
 * about, then runs its microphone and network tests. Screens keeps every activity it starts so
 * tearDown can close them all. The microphone reads a tone set on ShadowAudioRecord, and the meter
 * icon is checked by the drawable resource it was created from. The network test needs the
 * record-audio permission: with it, the screen probes the stub server's room engine and reports
 * success after 30 simulated seconds. Without it, a dialog appears, no probe is made and the
 * result is unavailable. Each test result is shown on the environment screen once that screen gets
 * it back.
 */
package com.vallenix.android.it;

import static com.vallenix.android.it.AppTestSupport.advance;
import static com.vallenix.android.it.AppTestSupport.texts;
import static com.vallenix.android.it.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.uni.activity.profile.AudioTestActivity;
import com.vallenix.android.uni.activity.profile.InClassEnvironmentTestActivity;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.vallenix.android.uni.feature.networktest.NetworkTestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;
import unnamed.AccountManager;

/**
 * The in-class environment test, opened from about in settings: the microphone test with its
 * level meter and result, the network test sampling the room server of the app's host for 30 s.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvTest {
    private AppServer server;
    /**
     * Records started activities so closeAll can end them in tearDown.
     */
    private final AppTestSupport.Screens screens = new AppTestSupport.Screens();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        screens.closeAll();
        // The audio source is static shadow state, so clearing it keeps the loud tone out of later
        // tests.
        ShadowAudioRecord.clearSource();
        AppTestSupport.stopServer(server);
    }

    /** Signed in, the environment test as about opens it from settings of the profile tab. */
    private InClassEnvironmentTestActivity openEnvironmentTest() throws Exception {
        screens.login("13800000001", "pass1234");
        waitFor(() -> AccountManager.getInstance().isLogin());
        Activity profile = screens.start(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        // The settings button only appears once the profile screen has loaded.
        waitFor(() -> profile.findViewById(R.id.settings_btn) != null);
        profile.findViewById(R.id.settings_btn).performClick();
        Activity settings = screens.start(shadowOf(profile).getNextStartedActivity());
        settings.findViewById(R.id.cell_about).performClick();
        // Runs pending main-looper work so that the about screen's start is queued before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Activity about = screens.start(shadowOf(settings).getNextStartedActivity());
        about.findViewById(R.id.cell_in_class_test).performClick();
        return (InClassEnvironmentTestActivity) screens.start(shadowOf(about).getNextStartedActivity());
    }

    private static String cell(Activity env, int id) {
        // The cell's texts, each followed by a newline, for example a label line then a status
        // line.
        return texts(env.findViewById(id));
    }

    private static int icon(Activity audio) {
        // Returns the resource id the mic drawable was made from, so icons compare as ints.
        return shadowOf(((ImageView) audio.findViewById(R.id.mic_view)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void microphoneAndNetworkTests_theirResultsShowOnTheEnvironmentScreen() throws Exception {
        InClassEnvironmentTestActivity env = openEnvironmentTest();
        assertEquals("声音检测\n未检测\n", cell(env, R.id.cell_in_class_audio_test));

        // The microphone hears a loud tone: the meter goes to full while testing; the user says it moved.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Alternating samples of +20000 and -20000 give a loud square wave, near the
                    // 32767 limit of a short.
                    data[offset + i] = (short) (i % 2 == 0 ? 20000 : -20000);
                }
                return size;
            }
        });
        env.findViewById(R.id.cell_in_class_audio_test).performClick();
        ShadowActivity.IntentForResult audioIntent = shadowOf(env).getNextStartedActivityForResult();
        AudioTestActivity audio = (AudioTestActivity) screens.start(audioIntent.intent);
        assertEquals(R.drawable.mic_gray, icon(audio));
        audio.findViewById(R.id.btn_test_start).performClick();
        // 200 ms of simulated time lets the meter read the tone and update.
        advance(200);
        assertEquals(R.drawable.mic_blue_volume_10, icon(audio));
        audio.findViewById(R.id.btn_test_success).performClick();
        // Result code 2 is what pressing success returns; it is handed to the environment screen
        // by hand through receiveResult.
        assertEquals(2, shadowOf(audio).getResultCode());
        shadowOf(env).receiveResult(audioIntent.intent, shadowOf(audio).getResultCode(), null);
        assertEquals("声音检测\n正常\n", cell(env, R.id.cell_in_class_audio_test));

        // The network test takes a ticket from the app's host, joins its room and samples the speed for 30 s.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        env.findViewById(R.id.cell_in_class_network_test).performClick();
        NetworkTestActivity network = (NetworkTestActivity) screens.start(shadowOf(env).getNextStartedActivityForResult().intent);
        TextView status = network.findViewById(R.id.network_test_step_text);
        network.findViewById(R.id.network_test_test_btn).performClick();
        waitFor(() -> "正在检测网络，约需30秒".equals(status.getText().toString()));
        // Joined, then a sample taken: the next probe follows it.
        waitFor(() -> server.engineData().probes() >= 3);
        // Only after the probes have started does the clock move on by the full 30 s sampling
        // window.
        advance(30_000);
        waitFor(() -> "网络良好，可以上课".equals(status.getText().toString()));
        network.findViewById(R.id.network_test_available_ok).performClick();
        assertTrue(network.isFinishing());
        // The environment screen shows the network result only after a pause and resume.
        screens.controller(env).pause().resume();
        assertEquals("网络检测\n正常\n", cell(env, R.id.cell_in_class_network_test));
    }

    @Test
    public void networkTest_withoutTheMicrophonePermission_endsAsUnavailable() throws Exception {
        InClassEnvironmentTestActivity env = openEnvironmentTest();
        env.findViewById(R.id.cell_in_class_network_test).performClick();
        NetworkTestActivity network = (NetworkTestActivity) screens.start(shadowOf(env).getNextStartedActivityForResult().intent);
        network.findViewById(R.id.network_test_test_btn).performClick();
        // Without the permission, a dialog is shown, and its positive button ends the test.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "网络较差，上课可能卡顿".equals(
                ((TextView) network.findViewById(R.id.network_test_step_text)).getText().toString()));
        // No probe reached the server, so the room was never joined.
        assertEquals(0, server.engineData().probes());
        screens.controller(env).pause().resume();
        assertEquals("网络检测\n异常\n", cell(env, R.id.cell_in_class_network_test));
    }
}
