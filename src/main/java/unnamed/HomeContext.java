package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * The screen of home that its pop-ups and guides are shown on.
 */
public class HomeContext {
    private final Activity activity;

    /**
     * Shows the screen's guide once: the screen dimmed but for a frame around the bounds, until
     * it is tapped. Later calls on the same screen (also after a restart) show nothing.
     */
    public void showGuide(final Bounds bounds) {
        SharedPreferences prefs = activity.getSharedPreferences("home_context_guides", Context.MODE_PRIVATE);
        String key = activity.getClass().getName();
        if (prefs.getBoolean(key, false)) {
            return;
        }
        prefs.edit().putBoolean(key, true).apply();
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View overlay = new View(activity) {
            private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(0x99000000);
                frame.setColor(Color.WHITE);
                frame.setStyle(Paint.Style.STROKE);
                frame.setStrokeWidth(4);
                canvas.drawRect(bounds.getX(), bounds.getY(), bounds.getX() + bounds.getWidth(),
                        bounds.getY() + bounds.getHeight(), frame);
            }
        };
        overlay.setOnClickListener(v -> decor.removeView(v));
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public HomeContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
