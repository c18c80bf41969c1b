package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The host of the app's HTTP API: the one set here, else the app config's default
 * (apiHost in assets/app_config.properties). Every URL of the app is built on it.
 */
public class ApiHostConfig {
    private static final String PREFS = "api_host";

    private static SharedPreferences prefs() {
        return AppDelegate.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A value of assets/app_config.properties, or null when it has none. */
    static String config(String key) {
        Properties config = new Properties();
        try (InputStream in = AppDelegate.getInstance().getAssets().open("app_config.properties")) {
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("assets/app_config.properties missing", e);
        }
        return config.getProperty(key);
    }

    public static void setHost(String host) {
        prefs().edit().putString("host", host).commit();
    }

    public static String getHost() {
        String host = prefs().getString("host", null);
        return host != null ? host : config("apiHost");
    }

    /** The host of the audio test's room (audioTestHost in the app config): this machine. */
    public static String getAudioTestHost() {
        return config("audioTestHost");
    }

    /** Uses the test server of the app config (testApiHost). */
    public static void switchToTest() {
        setHost(config("testApiHost"));
    }

    /** Drops any host set here, back to the app config's apiHost. */
    public static void switchToOnline() {
        prefs().edit().remove("host").commit();
    }

    /** The API's address of a path such as "/ad/launcher". */
    public static String getUrl(String path) {
        return "http://" + getHost() + path;
    }

    /** The sale and payment state of a secret-paper class. */
    public static String getMijuanPayInfoUrl(String apiPrefix, long classId) {
        return getUrl(String.format("/%s/mijuan/classes/%s/pay_info", apiPrefix, classId));
    }

    /** The lecture summaries of a data set (the user's homework lectures). */
    public static String getLectureSummaryUrl(String datasetToken) {
        return getUrl(String.format("/homework/datasets/%s/lectures", datasetToken));
    }
}
