package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.uni.feature.mijuan.MijuanDetailActivity;

/**
 * Opens the current course's secret paper (密卷).
 */
public class SimPaperNavigator {

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, MijuanDetailActivity.class));
    }
}
