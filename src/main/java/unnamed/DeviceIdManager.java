/*
 * One shared instance answers questions about this device: a random UUID kept in the "device"
 * preferences, connectivity read from the system's active network, and the app's display metrics.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * This device: its id (made once, kept in preferences), its network and its display.
 */
public class DeviceIdManager {
    private static final DeviceIdManager INSTANCE = new DeviceIdManager();

    public static DeviceIdManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getDeviceId() {
        SharedPreferences prefs = AppDelegate.getInstance().getSharedPreferences("device", Context.MODE_PRIVATE);
        // The first call makes the id and stores it with commit, which writes before returning, so
        // later calls and later launches read the same id. The method is synchronized so that two
        // first calls cannot make two different ids.
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }

    /** True when a network is connected. */
    public boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public DisplayMetrics getDisplayMetrics() {
        return AppDelegate.getInstance().getResources().getDisplayMetrics();
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppDelegate.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network, so both checks return false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
