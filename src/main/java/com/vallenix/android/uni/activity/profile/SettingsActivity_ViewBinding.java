/*
 * Butter Knife–style binding for SettingsActivity. The constructor looks up each required view by
 * id and stores it in the activity's field. It gives five of the cells a click listener that calls
 * the activity's onClick, which picks the action by view id. The clickable views are also kept
 * here, so unbind can detach their listeners and then clear every field. A second unbind throws.
 */
package com.vallenix.android.uni.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.it.R;
import com.vallenix.android.uni.ui.profile.SwitchProfileItem;

import unnamed.ClickCallback;
import unnamed.ViewFinder;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * References to the five clickable cells, kept only so unbind can remove their listeners.
     */
    private View broadcastView;
    private View cleanCacheView;
    private View serviceView;
    private View feedbackView;
    private View aboutView;

    @UiThread
    public SettingsActivity_ViewBinding(final T target, View source) {
        this.target = target;


        // The title bar and the live-alert switch are bound without click listeners. The activity
        // wires those two itself.
        target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.liveAlertView = ViewFinder.findRequiredViewAsType(source, R.id.cell_live_alert, "field 'liveAlertView'", SwitchProfileItem.class);

        View view;
        // Each clickable cell is looked up once as a plain View. That same reference is then cast
        // into the field, given the listener and kept for unbind.
        view = ViewFinder.findRequiredView(source, R.id.cell_broadcast, "field 'broadcastCell' and method 'onClick'");
        target.broadcastCell = ViewFinder.castRequiredView(view, R.id.cell_broadcast, "field 'broadcastCell'", ProfileItem.class);
        broadcastView = view;
        // Every cell's listener calls the same onClick, so adding a clickable cell needs a new
        // case in the activity's switch.
        view.setOnClickListener(new ClickCallback() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });


        view = ViewFinder.findRequiredView(source, R.id.cell_clean_cache, "field 'cleanCacheCell' and method 'onClick'");
        target.cleanCacheCell = ViewFinder.castRequiredView(view, R.id.cell_clean_cache, "field 'cleanCacheCell'", ProfileItem.class);
        cleanCacheView = view;
        view.setOnClickListener(new ClickCallback() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });


        view = ViewFinder.findRequiredView(source, R.id.cell_service_phone, "field 'serviceCell' and method 'onClick'");
        target.serviceCell = ViewFinder.castRequiredView(view, R.id.cell_service_phone, "field 'serviceCell'", ProfileItem.class);
        serviceView = view;
        view.setOnClickListener(new ClickCallback() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });


        view = ViewFinder.findRequiredView(source, R.id.cell_feedback, "field 'feedbackCell' and method 'onClick'");
        target.feedbackCell = ViewFinder.castRequiredView(view, R.id.cell_feedback, "field 'feedbackCell'", ProfileItem.class);
        feedbackView = view;
        view.setOnClickListener(new ClickCallback() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });


        view = ViewFinder.findRequiredView(source, R.id.cell_about, "field 'aboutCell' and method 'onClick'");
        target.aboutCell = ViewFinder.castRequiredView(view, R.id.cell_about, "field 'aboutCell'", ProfileItem.class);
        aboutView = view;
        view.setOnClickListener(new ClickCallback() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });


    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time is an error and is not ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.titleBar = null;
        target.liveAlertView = null;
        target.broadcastCell = null;
        target.cleanCacheCell = null;
        target.serviceCell = null;
        target.feedbackCell = null;
        target.aboutCell = null;

        // Listeners are removed before the references are dropped, so the views stop calling back
        // into the activity.
        broadcastView.setOnClickListener(null);
        broadcastView = null;
        cleanCacheView.setOnClickListener(null);
        cleanCacheView = null;
        serviceView.setOnClickListener(null);
        serviceView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;

        this.target = null;
    }
}
