/*
 * Connects DiscoveryActivity's annotated fields to views found in a source view and forwards
 * clicks on the notification entry, interest entry and both search buttons to the activity's
 * onClick. The clickable views are kept in fields of their own so that unbind can detach their
 * listeners. unbind then clears every field and can run only once.
 */
package com.vallenix.android.module.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.vallenix.android.it.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.ClickCallback;
import unnamed.ViewFinder;

public class DiscoveryActivity_ViewBinding<T extends DiscoveryActivity> implements Unbinder {
    /**
     * Null after unbind.
     */
    protected T target;

    /**
     * Held only to remove their click listeners in unbind; the two search buttons have no field on
     * the activity.
     */
    private View notificationEntryButton;
    private View interestEntryButton;
    private View searchButton;
    private View tabSearchButton;

    @UiThread
    public DiscoveryActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mainContainer = ViewFinder.findViewAsType(source, R.id.main_container, "field 'mainContainer'", RelativeLayout.class);
        target.stickyHeader = ViewFinder.findViewAsType(source, R.id.sticky_header, "field 'stickyHeader'", ConstraintLayout.class);

        // One lookup serves both the field and the click listener; its description names both
        // uses.
        View notificationEntry = ViewFinder.findView(source, R.id.notification_entry, "field 'notificationEntryView' and method 'onClick'");
        // Types the view already found as an ImageView for the field.
        target.notificationEntryView = ViewFinder.castView(notificationEntry, R.id.notification_entry, "field 'notificationEntryView'", ImageView.class);
        notificationEntryButton = notificationEntry;
        // Every listener calls the same target.onClick, which tells the views apart by id.
        notificationEntry.setOnClickListener(new ClickCallback() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        View interestEntry = ViewFinder.findView(source, R.id.interest_entry, "field 'interestEntryView' and method 'onClick'");
        target.interestEntryView = ViewFinder.castView(interestEntry, R.id.interest_entry, "field 'interestEntryView'", ImageView.class);
        interestEntryButton = interestEntry;
        interestEntry.setOnClickListener(new ClickCallback() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.tabLayout = ViewFinder.findViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.tabAvatar = ViewFinder.findViewAsType(source, R.id.tab_avatar, "field 'tabAvatar'", ImageView.class);
        target.tabDivider = ViewFinder.findView(source, R.id.tab_divider, "field 'tabDivider'");
        target.viewPager = ViewFinder.findViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);

        // The search buttons are looked up only for their click listeners.
        searchButton = ViewFinder.findView(source, R.id.search_btn, "method 'onClick'");
        searchButton.setOnClickListener(new ClickCallback() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        tabSearchButton = ViewFinder.findView(source, R.id.tab_search_btn, "method 'onClick'");
        tabSearchButton.setOnClickListener(new ClickCallback() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Local copy checked for null, so a second unbind throws.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mainContainer = null;
        target.stickyHeader = null;
        target.notificationEntryView = null;
        target.interestEntryView = null;
        target.tabLayout = null;
        target.tabAvatar = null;
        target.tabDivider = null;
        target.viewPager = null;

        // Removing the listeners stops these views from calling into the activity.
        notificationEntryButton.setOnClickListener(null);
        notificationEntryButton = null;
        interestEntryButton.setOnClickListener(null);
        interestEntryButton = null;
        searchButton.setOnClickListener(null);
        searchButton = null;
        tabSearchButton.setOnClickListener(null);
        tabSearchButton = null;

        // Marks the binding as cleared.
        this.target = null;
    }
}
