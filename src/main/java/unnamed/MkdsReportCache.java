package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.uni.feature.mkds.data.MkdsReportBrief;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's mock exam report briefs, kept in {@link CacheStore} with the user version
 * and label version they were loaded at: the screens load them anew when the server's version
 * moved. A "label.version.change" broadcast drops them (their labels are out of date).
 */
public class MkdsReportCache {
    private static final String PREFIX = "jam_reports_";

    public static MkdsReportCache getInstance() {
        return JamReportCache.getInstance();
    }

    protected MkdsReportCache() {
        LocalBroadcastManager.getInstance(AppDelegate.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update(new ArrayList<MkdsReportBrief>(), 0, 0);
            }
        }, new IntentFilter("label.version.change"));
    }

    /** The briefs kept, oldest first; a copy the caller may change. */
    public synchronized List<MkdsReportBrief> getReportBriefs() {
        String json = CacheStore.getDefault().get(key("list"));
        List<MkdsReportBrief> list = json == null ? null
                : GsonHolder.getGson().<List<MkdsReportBrief>>fromJson(json, new TypeToken<List<MkdsReportBrief>>() {
                }.getType());
        return list == null ? new ArrayList<MkdsReportBrief>() : list;
    }

    public List<MkdsReportBrief> getReports() {
        return getReportBriefs();
    }

    public synchronized long getUserVersion() {
        String value = CacheStore.getDefault().get(key("user_version"));
        return value == null ? 0 : Long.parseLong(value);
    }

    public synchronized int getLabelVersion() {
        String value = CacheStore.getDefault().get(key("label_version"));
        return value == null ? 0 : Integer.parseInt(value);
    }

    /** Keeps the briefs the server answered and the versions they belong to. */
    public synchronized void update(List<MkdsReportBrief> briefs, long userVersion, int labelVersion) {
        CacheStore.getDefault().put(key("list"), GsonHolder.toJson(briefs == null ? new ArrayList<MkdsReportBrief>() : briefs));
        CacheStore.getDefault().put(key("user_version"), String.valueOf(userVersion));
        CacheStore.getDefault().put(key("label_version"), String.valueOf(labelVersion));
    }

    /** What the keys of the kept briefs start with. */
    protected String keyPrefix() {
        return PREFIX;
    }

    private String key(String name) {
        return keyPrefix() + AccountManager.getInstance().getUserId() + "_" + name;
    }
}
