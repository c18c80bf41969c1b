/*
 * Stand-in for the live/replay video engine (com.vallenix.android.module.video.engine), which is
 * not rebuilt here. Its room server is reached over HTTP (GET /engine/rooms/{userId}/probe on the
 * ticket's host and TCP port, with the ticket's signature and session cookie): joining is one
 * probe, and each speed sample is the round trip of another, in seconds. The microphone is the
 * device's, read through android.media.AudioRecord.
 */
package com.vallenix.android.module.video.engine;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.v4.content.LocalBroadcastManager;

import com.vallenix.android.module.video.data.Ticket;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One engine: enters a room with a {@link Ticket} and reports on its callbacks: 2 a command to be
 * run on the app's thread with {@link #invokeAsync}, 10 the user is online, 980 a speed sample
 * (Float, lower is better), 999 an engine error. The test microphone's level is 0 to 10.
 */
public class Live {
    private static final int MSG_APP_COMMAND = 2;
    private static final int MSG_USER_ONLINE = 10;
    private static final int MSG_SPEED = 980;
    private static final int MSG_ENGINE_ERROR = 999;
    private static final long SAMPLE_INTERVAL_MS = 500;
    private static final int SAMPLE_RATE = 8000;

    private final Context context;
    private final List<Callback> callbacks = new ArrayList<>();
    private final Map<Long, Runnable> commands = new ConcurrentHashMap<>();
    private final AtomicLong lastCommand = new AtomicLong();
    private CoreDispatcher dispatcher;
    private volatile boolean micApplied;
    private volatile boolean disposed;
    private AudioRecord recorder;
    private final short[] samples = new short[SAMPLE_RATE / 10];
    private int level;

    public Live(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init(CoreDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public synchronized void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * Sets out to enter the ticket's room: -1 for a ticket without a room server, else 0 and the
     * engine joins on its own thread. Once joined the user is online (through an app command);
     * after {@link #applyMic} it samples the speed until disposed. A room server it cannot reach
     * is an engine error.
     */
    public int enterRoom(final Ticket ticket) {
        if (disposed || ticket.getHost() == null || ticket.getHost().isEmpty() || ticket.getTcpPort() <= 0) {
            return -1;
        }
        new Thread(() -> join(ticket), "LiveEngine").start();
        return 0;
    }

    private void join(Ticket ticket) {
        try {
            probe(ticket);
            command(() -> dispatch(MSG_USER_ONLINE, ticket.getId()));
            while (!disposed) {
                if (micApplied) {
                    dispatch(MSG_SPEED, probe(ticket));
                }
                Thread.sleep(micApplied ? SAMPLE_INTERVAL_MS : 50);
            }
        } catch (IOException e) {
            if (!disposed) {
                dispatch(MSG_ENGINE_ERROR, e.getMessage());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** One round trip to the room server, in seconds. */
    private float probe(Ticket ticket) throws IOException {
        long begin = System.nanoTime();
        URL url = new URL("http://" + ticket.getHost() + ":" + ticket.getTcpPort() + "/engine/rooms/"
                + ticket.getId() + "/probe?signature="
                + URLEncoder.encode(ticket.getSignature() == null ? "" : ticket.getSignature(), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        if (ticket.getCookie() != null) {
            connection.setRequestProperty("Cookie", "sess=" + ticket.getCookie());
        }
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("room server answered " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                while (in.read() >= 0) {
                    // drained
                }
            }
        } finally {
            connection.disconnect();
        }
        return (System.nanoTime() - begin) / 1e9f;
    }

    /** Queues work for the app's thread: it runs when the app hands the command back. */
    private void command(Runnable work) {
        long id = lastCommand.incrementAndGet();
        commands.put(id, work);
        dispatch(MSG_APP_COMMAND, id);
    }

    /** Runs a command the engine asked the app's thread for (message 2). */
    public void invokeAsync(Long command) {
        Runnable work = commands.remove(command);
        if (work != null && !disposed) {
            work.run();
        }
    }

    private void dispatch(int what, Object obj) {
        Set<Callback> targets;
        synchronized (this) {
            targets = new LinkedHashSet<>(callbacks);
        }
        if (dispatcher != null) {
            dispatcher.dispatch(what, obj);
        }
        for (Callback callback : targets) {
            if (dispatcher == null || callback != dispatcher.getCallback()) {
                callback.send(what, obj);
            }
        }
    }

    /** Sends the user's microphone into the room: the speed is sampled from now on. */
    public void applyMic() {
        micApplied = true;
    }

    /** Starts recording for the microphone test; a microphone that cannot record is broadcast as "audio_record_failed". */
    public void startTestMic() {
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), samples.length * 2);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
            recorder.startRecording();
        }
        if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            stopTestMic();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("audio_record_failed"));
        }
    }

    public void stopTestMic() {
        if (recorder != null) {
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                recorder.stop();
            }
            recorder.release();
            recorder = null;
        }
        level = 0;
    }

    /** The loudness of what the microphone heard since the last call, 0 (-60 dB or less) to 10 (full scale). */
    public int getSpeechInputLevel() {
        int read = recorder == null ? 0 : recorder.read(samples, 0, samples.length, AudioRecord.READ_NON_BLOCKING);
        if (read > 0) {
            double sum = 0;
            for (int i = 0; i < read; i++) {
                sum += (double) samples[i] * samples[i];
            }
            double decibels = 20 * Math.log10(Math.max(Math.sqrt(sum / read), 1) / Short.MAX_VALUE);
            level = (int) Math.max(0, Math.min(10, Math.round((decibels + 60) / 6)));
        }
        return level;
    }

    /** Leaves the room and stops the engine and the microphone. */
    public void dispose() {
        disposed = true;
        commands.clear();
        stopTestMic();
    }
}
