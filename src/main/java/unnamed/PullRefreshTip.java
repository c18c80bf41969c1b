package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * A tip shown over a list for a moment after it refreshed, e.g. how many new posts came.
 */
public class PullRefreshTip {
    private static final long SHOW_MILLIS = 2000;

    private final TextView view;
    private final Runnable hide;

    public PullRefreshTip(TextView view) {
        this.view = view;
        this.hide = () -> view.setVisibility(View.GONE);
    }

    public void show(String tip) {
        if (TextUtils.isEmpty(tip)) {
            return;
        }
        view.removeCallbacks(hide);
        view.setText(tip);
        view.setVisibility(View.VISIBLE);
        view.postDelayed(hide, SHOW_MILLIS);
    }
}
