package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * The context delegate of an activity, following its lifecycle: from onCreate to onDestroy the
 * host's broadcast config is registered, and a transparent host gets a see-through window.
 */
public abstract class ActivityDelegate extends ContextDelegate {
    protected abstract DelegateHost getHostActivity();

    /** Takes back what the host saved before it was recreated. */
    protected abstract void restoreState(Bundle savedInstanceState);

    public abstract boolean isTransparent();

    @Override
    public Activity getActivity() {
        return (Activity) getHostActivity();
    }

    public void onCreate(Bundle savedInstanceState) {
        if (isTransparent()) {
            getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        registerBroadcasts(getHostActivity().onCreateBroadcastConfig(), null);
    }

    /** Called from the host's onResume; a delegate that acts on it overrides this. */
    public void onResume() {
    }

    /** Called from the host's onPause; a delegate that acts on it overrides this. */
    public void onPause() {
    }
}
