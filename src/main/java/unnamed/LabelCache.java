package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.vallenix.android.uni.feature.mkds.data.JamPositionReport;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's standing in the position of each exam (GET /jams/{jamId}/position_report), kept for
 * the label version it was loaded at; a "label.version.change" broadcast drops them.
 */
public class LabelCache {
    private static LabelCache instance;
    private final Map<Integer, JamPositionReport> labels = new HashMap<>();
    private int labelVersion;

    public static synchronized LabelCache getInstance() {
        if (instance == null) {
            instance = new LabelCache();
        }
        return instance;
    }

    private LabelCache() {
        LocalBroadcastManager.getInstance(AppDelegate.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synchronized (LabelCache.this) {
                    labels.clear();
                    labelVersion = 0;
                }
            }
        }, new IntentFilter("label.version.change"));
    }

    /** The version of the standings kept, 0 when none. */
    public synchronized int getLabelVersion() {
        return labelVersion;
    }

    /** The standing kept for this version, else loaded and kept; runs in the background. */
    public JamPositionReport getLabel(int jamId, int version) throws ApiException, NetworkException {
        synchronized (this) {
            if (version != labelVersion) {
                labels.clear();
                labelVersion = version;
            }
            if (labels.containsKey(jamId)) {
                return labels.get(jamId);
            }
        }
        JamPositionReport report = RxApi.get(ApiUrls.build("/jams/" + jamId + "/position_report"), null,
                JamPositionReport.class);
        synchronized (this) {
            if (version == labelVersion) {
                labels.put(jamId, report);
            }
        }
        return report;
    }
}
