/*
 * Swaps a web page's video view in over the app's content and back again. enterFullScreen adds the
 * view to the container, hides the content, saves the requested orientation and asks for sensor
 * landscape; exitFullScreen undoes each step and then tells the page through the saved callback.
 * The callback field doubles as the full-screen flag: it is non-null only while a video is shown.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a web page's video full screen: the page's video view goes into the full-screen container
 * in place of the content, in landscape, until the page or the user leaves full screen.
 */
public class VideoFullScreenHelper {

    private final Activity activity;
    private final View contentView;
    private final ViewGroup fullScreenContainer;
    private WebChromeClient.CustomViewCallback callback;
    private int savedOrientation;

    public VideoFullScreenHelper(Activity activity, View contentView, ViewGroup fullScreenContainer) {
        this.activity = activity;
        this.contentView = contentView;
        this.fullScreenContainer = fullScreenContainer;
    }

    public void enterFullScreen(View videoView, WebChromeClient.CustomViewCallback callback) {
        // A second enter while still full screen first closes the old video, so its callback is
        // told and the orientation is restored before it is saved again; otherwise landscape would
        // be saved as the one to go back to.
        if (this.callback != null) {
            exitFullScreen();
        }
        this.callback = callback;
        fullScreenContainer.addView(videoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreenContainer.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        savedOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void exitFullScreen() {
        if (callback == null) {
            return;
        }
        fullScreenContainer.removeAllViews();
        fullScreenContainer.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        activity.setRequestedOrientation(savedOrientation);
        // callback is cleared before onCustomViewHidden runs, so an exit reached again from inside
        // that call returns at once.
        WebChromeClient.CustomViewCallback done = callback;
        callback = null;
        done.onCustomViewHidden();
    }
}
