/*
 * Calls made before the service is bound are stored in the pending fields, and onServiceConnected
 * replays them in the order load, seek, play, then clears them. The listener is kept here too, so
 * each new connection gets it again. While no service is held, the queries answer from the pending
 * state or with zero. onServiceDisconnected drops the service, so the next getInstance binds
 * again.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.vallenix.android.uni.service.MediaPlayService;

/**
 * The app's one audio player, as the solution pages use it: it binds to {@link MediaPlayService}
 * and hands the calls on to it; what is asked before the service is bound is done once it is.
 */
public class MediaPlayControl implements ServiceConnection {
    private static MediaPlayControl instance;

    private MediaPlayService service;
    private boolean binding;
    private MediaPlayService.PlayListener listener;
    private String pendingUrl;
    private int pendingPosition;
    private boolean pendingStart;

    /** The player, bound to the service (again, when a binding was refused). */
    public static synchronized MediaPlayControl getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPlayControl();
        }
        // binding stays true while a bind is under way, so repeated calls do not bind twice; when
        // bindService returns false, binding stays false and the next call tries again.
        if (instance.service == null && !instance.binding) {
            Context app = context.getApplicationContext();
            instance.binding = app.bindService(new Intent(app, MediaPlayService.class), instance, Context.BIND_AUTO_CREATE);
        }
        return instance;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        binding = false;
        // With a binder of another class, service stays null, so requests keep being stored as
        // pending.
        if (!(binder instanceof MediaPlayService.LocalBinder)) {
            return;
        }
        service = ((MediaPlayService.LocalBinder) binder).getService();
        service.setPlayListener(listener);
        if (pendingUrl != null) {
            service.load(pendingUrl);
            pendingUrl = null;
        }
        // Zero also means no pending seek, so a pending seek to position 0 is not replayed.
        if (pendingPosition > 0) {
            service.seekTo(pendingPosition);
            pendingPosition = 0;
        }
        if (pendingStart) {
            pendingStart = false;
            service.play();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    public void setPlayListener(MediaPlayService.PlayListener listener) {
        this.listener = listener;
        if (service != null) {
            service.setPlayListener(listener);
        }
    }

    public void setDataSource(String url) {
        if (service != null) {
            service.load(url);
        } else {
            pendingUrl = url;
        }
    }

    public void start() {
        if (service != null) {
            service.play();
        } else {
            pendingStart = true;
        }
    }

    public void pause() {
        // Clearing a queued start lets a pause made before binding cancel it; with no url loaded,
        // the service is not asked to pause.
        pendingStart = false;
        if (service != null && service.getUrl() != null) {
            service.pause();
        }
    }

    public void seekTo(int position) {
        if (service != null) {
            service.seekTo(position);
        } else {
            pendingPosition = position;
        }
    }

    /** Whether this audio is the one loaded (or about to be). */
    public boolean isLoaded(String url) {
        // While unbound, the url is compared with the one waiting to load, so setDataSource("a")
        // followed by isLoaded("a") is true before the connection.
        return url != null && url.equals(service != null ? service.getUrl() : pendingUrl);
    }

    public boolean isPlaying(String url) {
        return service != null && url != null && url.equals(service.getUrl()) && service.isPlaying();
    }

    public int getDuration() {
        return service == null ? 0 : service.getDuration();
    }

    public int getCurrentPosition() {
        return service == null ? pendingPosition : service.getCurrentPosition();
    }

    public int getBufferPercentage() {
        return service == null ? 0 : service.getBufferPercentage();
    }
}
