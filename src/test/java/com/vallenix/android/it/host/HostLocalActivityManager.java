/*
 * Replaces LocalActivityManager in Robolectric with a map from tab id to activity controller.
 * startActivity pauses the current tab when it switches to a different one. On first use of an id,
 * it builds that tab's activity from the class named in the intent's component, gives it the real
 * manager's parent, and runs it through create to resume. A later switch back to that id only
 * resumes it. The getters read the same map and currentId.
 */
package com.vallenix.android.it.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Host part: the activity manager of a TabActivity's embedded tabs. Each tab's activity is built and
 * resumed with its parent set; the tab left is paused, the tab returned to is resumed.
 */
@Implements(LocalActivityManager.class)
public class HostLocalActivityManager {
    @RealObject
    private LocalActivityManager realManager;

    /**
     * Keyed by tab id; entries are never removed, so a tab keeps its activity.
     */
    private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
    private String currentId;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        // When the same id is started again, current and next are the same controller, so nothing
        // is paused or resumed.
        ActivityController<? extends Activity> current = currentId == null ? null : started.get(currentId);
        ActivityController<? extends Activity> next = started.get(id);
        if (current != null && current != next) {
            current.pause();
        }
        if (next == null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                next = Robolectric.buildActivity(cls, intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Set before create, so the embedded activity already has its parent while it is
            // created.
            ReflectionHelpers.setField(Activity.class, next.get(), "mParent",
                    ReflectionHelpers.getField(realManager, "mParent"));
            started.put(id, next);
            next.create().start().postCreate(null).resume();
        } else if (current != next) {
            next.resume();
        }
        currentId = id;
        return next.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        // currentId is only set after its controller is in the map, so the lookup finds it.
        return currentId == null ? null : started.get(currentId).get();
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> controller = started.get(id);
        return controller == null ? null : controller.get();
    }
}
