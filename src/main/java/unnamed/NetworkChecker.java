package unnamed;

/**
 * Whether a network is connected, as {@link DeviceIdManager#isNetworkAvailable()}.
 */
public class NetworkChecker {

    public static boolean isNetworkAvailable() {
        return DeviceIdManager.getInstance().isNetworkAvailable();
    }
}
