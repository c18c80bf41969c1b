package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.it.R;

/**
 * The bar above member lists that leads to the member center.
 */
public class MemberHeaderHelper {

    private MemberHeaderHelper() {
    }

    /**
     * A bar that opens the member center of the first course prefix (for the first member type, if
     * any); null without a course prefix.
     */
    public static View createVipBar(Activity activity, String[] coursePrefixes, int[] memberTypes) {
        if (coursePrefixes == null || coursePrefixes.length == 0) {
            return null;
        }
        TextView bar = new TextView(activity);
        bar.setText(R.string.vip_bar);
        bar.setGravity(Gravity.CENTER);
        int padding = ToastUtils2.dpToPx(12);
        bar.setPadding(padding, padding, padding, padding);
        bar.setBackgroundResource(R.color.text_yellow);
        String path = String.format("/%s/member/center", coursePrefixes[0]);
        if (memberTypes != null && memberTypes.length > 0) {
            path += "?memberType=" + memberTypes[0];
        }
        final String center = path;
        bar.setOnClickListener(v -> Router.getInstance().open(activity, center));
        return bar;
    }
}
