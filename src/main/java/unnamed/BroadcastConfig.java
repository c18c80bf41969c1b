package unnamed;

import android.arch.lifecycle.LifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The local broadcasts a screen listens to: each action with the listeners it goes to. The screen
 * registers it with {@link LocalBroadcastManager} while it lives.
 */
public class BroadcastConfig {

    /** Receives the broadcasts of the actions it was added for. */
    public interface BroadcastListener {
        void onBroadcast(Intent intent);
    }

    private final Map<String, Set<BroadcastListener>> listeners = new LinkedHashMap<>();
    private int minState = 0;
    private int maxState = Integer.MAX_VALUE;
    private BroadcastReceiver receiver;

    public BroadcastConfig add(String action, BroadcastListener listener) {
        Set<BroadcastListener> set = listeners.get(action);
        if (set == null) {
            set = new LinkedHashSet<>();
            listeners.put(action, set);
        }
        set.add(listener);
        return this;
    }

    public BroadcastConfig addAction(String action, BroadcastListener listener) {
        return add(action, listener);
    }

    public BroadcastConfig addListener(String action, BroadcastListener listener) {
        return add(action, listener);
    }

    public BroadcastConfig register(String action, BroadcastListener listener) {
        return add(action, listener);
    }

    public BroadcastConfig addConfig(String action, BroadcastListener listener) {
        return add(action, listener);
    }

    public BroadcastConfig addReceiver(String action, BroadcastListener listener) {
        return add(action, listener);
    }

    /**
     * Delivers only while the owner's lifecycle state lies between the two states, given as the
     * ordinals of {@code Lifecycle.State} (2 created, 3 started, 4 resumed).
     */
    public BroadcastConfig setRange(int minState, int maxState) {
        this.minState = minState;
        this.maxState = maxState;
        return this;
    }

    /** Starts receiving; the owner, when given, limits delivery to the range of states. */
    public void registerReceiver(Context context, final LifecycleOwner owner) {
        if (receiver != null || listeners.isEmpty()) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : listeners.keySet()) {
            filter.addAction(action);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (owner != null) {
                    int state = owner.getLifecycle().getCurrentState().ordinal();
                    if (state < minState || state > maxState) {
                        return;
                    }
                }
                Set<BroadcastListener> set = listeners.get(intent.getAction());
                if (set == null) {
                    return;
                }
                List<BroadcastListener> targets = new ArrayList<>(set);
                for (BroadcastListener listener : targets) {
                    listener.onBroadcast(intent);
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(Context context) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
