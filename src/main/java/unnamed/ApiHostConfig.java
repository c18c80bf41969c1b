package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The host of the app's HTTP API: the one set here, else the app config's default
 * (apiHost in assets/app_config.properties).
 */
public class ApiHostConfig {
    private static final String PREFS = "api_host";

    private static SharedPreferences prefs() {
        return AppDelegate.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setHost(String host) {
        prefs().edit().putString("host", host).commit();
    }

    public static String getHost() {
        String host = prefs().getString("host", null);
        if (host != null) {
            return host;
        }
        Properties config = new Properties();
        try (InputStream in = AppDelegate.getInstance().getAssets().open("app_config.properties")) {
            config.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("assets/app_config.properties missing", e);
        }
        return config.getProperty("apiHost");
    }

    /** The API's address of a path such as "/ad/launcher". */
    public static String getUrl(String path) {
        return "http://" + getHost() + path;
    }
}
