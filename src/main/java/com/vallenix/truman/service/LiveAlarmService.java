/*
 * Keeps local reminder alarms of type 2 in line with the episodes a remote API returns for
 * reminding. Start intents carry an integer command: 1 enables reminding and syncs; 2 disables
 * reminding, cancels the running sync and deletes every type-2 alarm; 3 syncs only if reminding is
 * enabled. Each sync runs on a fresh AlarmSyncThread that cancels the previous one. A shared lock
 * keeps alarm deletion and alarm creation from interleaving.
 */
package com.vallenix.truman.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.uni.data.alarm.AlarmInfo;
import com.vallenix.truman.api.RemindEpisodesApi;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.AlarmHelper;
import unnamed.ApiException;
import unnamed.ApiHelper;
import unnamed.GuideManager;
import unnamed.GsonHolder;
import unnamed.NetworkException;

public class LiveAlarmService extends Service {

    private static final String TAG = LiveAlarmService.class.getSimpleName();

    private AlarmSyncThread syncThread;
    // for avoid race condition of 2 sync thread.
    private ReentrantLock lock = new ReentrantLock();

    @Override
    public int onStartCommand(Intent startIntent, int flag, int startId) {
        super.onStartCommand(startIntent, flag, startId);

        // A null intent or an unknown command does nothing. START_NOT_STICKY means the system does
        // not restart the service after killing it unless new intents are pending.
        if (startIntent != null) {
            int cmd = startIntent.getIntExtra("command", 0);
            switch (cmd) {
                case 1:
                    enableAlarms();
                    break;
                case 2:
                    cancelAlarms();
                    break;
                case 3:
                    scheduleSync();
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void enableAlarms() {
        GuideManager.getInstance().setLiveRemindEnabled(true);
        scheduleSync();
    }

    private void cancelAlarms() {
        GuideManager.getInstance().setLiveRemindEnabled(false);
        // Cancelling only sets a flag and the thread may still be running, so the lock makes the
        // deletions wait until its current pass releases it.
        if (syncThread != null) {
            syncThread.cancel();
        }
        lock.lock();
        List<AlarmInfo> alarms = AlarmHelper.getInstance().getAlarmsByType(2);
        for (AlarmInfo info : alarms) {
            AlarmHelper.getInstance().delete(info.getId());
        }
        lock.unlock();
    }

    private void scheduleSync() {
        if (GuideManager.getInstance().isLiveRemindEnabled()) {
            // The old thread is flagged, not stopped, so both may overlap while the old one
            // finishes; the lock serializes their alarm writes.
            if (syncThread != null) {
                syncThread.cancel();
            }
            syncThread = new AlarmSyncThread();
            syncThread.start();
        }
    }

    public class AlarmSyncThread extends Thread {
        private volatile boolean cancelled = false;

        @Override
        public void run() {
            super.run();

            List<Episode> episodes = fetchRemindEpisodes();
            // A failed fetch returns null and is handled like an empty list, so the sync is still
            // marked done.
            if (episodes == null || episodes.size() == 0) {
                markSyncDone();
                return;
            }
            // sync alarms.
            lock.lock();
            try {
            for (Episode ep : episodes) {
                if ( cancelled ){
                    break;
                }
                boolean hasAlarm = false;
                // The alarm list is re-read for each episode, so alarms added earlier in this loop
                // are seen. An episode already has an alarm when any type-2 alarm's JSON extra
                // parses to an episode with the same id.
                List<AlarmInfo> alarms = AlarmHelper.getInstance().getAlarmsByType(2);
                for (AlarmInfo info : alarms) {
                    Episode localEp = GsonHolder.getGson().fromJson(info.getExtraInfo(), Episode.class);
                    if (localEp != null && localEp.getId() == ep.getId()) {
                        hasAlarm = true;
                        break;
                    }
                }
                if (!hasAlarm) {
                    // remind 10 minutes before the episode starts
                    long startIn10Min = ep.getStartTime() - 600000L;
                    AlarmHelper.getInstance().addAlarm(startIn10Min, true, 2, 100,
                            ApiHelper.getInstance().getUserId(), GsonHolder.toJson(ep));
                }
            }
            } finally {
                lock.unlock();
            }
            markSyncDone();
        }

        private void markSyncDone() {
            // A sync cancelled before it ends never marks itself done, so the synced flag is set
            // only by an uninterrupted pass.
            if ( !cancelled ) {
                GuideManager.getInstance().setLiveRemindSynced(true);
            }
        }

        private List<Episode> fetchRemindEpisodes() {
            List<Episode> episodes = null;
            try {
                episodes = new RemindEpisodesApi().syncCall(null).getDatas();
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (NetworkException e) {
                e.printStackTrace();
            }
            return episodes;
        }

        public void cancel() {
            this.cancelled = true;
        }
    }
}
