package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Tells its callback, on the main thread, when it has run for its timeout without a reset.
 */
public class IdleTimer {

    public interface Callback {
        void onTimeout();
    }

    private final long timeout;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private final Runnable fire = new Runnable() {
        @Override
        public void run() {
            if (running) {
                callback.onTimeout();
            }
        }
    };

    public IdleTimer(long timeoutMillis, Callback callback) {
        this.timeout = timeoutMillis;
        this.callback = callback;
    }

    /** Starts counting from now. */
    public void start() {
        running = true;
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, timeout);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(fire);
    }

    /** Starts counting again from now when running; a stopped timer stays stopped. */
    public void reset() {
        if (running) {
            start();
        }
    }
}
