/*
 * Fills NotificationView's view fields by id from a source view and clears them again on unbind.
 * It holds the target between the two calls, and unbind can run only once. Each lookup carries a
 * text naming the field it fills.
 */
package com.vallenix.android.module.feed.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.FeedR;
import unnamed.ViewFinder;

public class NotificationView_ViewBinding<T extends NotificationView> implements Unbinder {
    protected T target;

    @UiThread
    public NotificationView_ViewBinding(T target, View source) {
        this.target = target;

        // top_divider needs no type argument because its field is a plain View.
        target.topDividerView = ViewFinder.findView(source, FeedR.id.top_divider, "field 'topDividerView'");
        target.avatarView = ViewFinder.findViewAsType(source, FeedR.id.avatar, "field 'avatarView'", ImageView.class);
        target.officialSignView = ViewFinder.findViewAsType(source, FeedR.id.official_sign, "field 'officialSignView'",
                ImageView.class);
        target.userNameView = ViewFinder.findViewAsType(source, FeedR.id.user_name, "field 'userNameView'",
                TextView.class);
        target.notificationContentView = ViewFinder.findViewAsType(source, FeedR.id.notification_content, "field 'notificationContentView'",
                TextView.class);
        target.notificationLikeView = ViewFinder.findViewAsType(source, FeedR.id.notification_like, "field 'notificationLikeView'",
                ImageView.class);
        target.timeView = ViewFinder.findViewAsType(source, FeedR.id.time, "field 'timeView'",
                TextView.class);
        target.targetContentView = ViewFinder.findViewAsType(source, FeedR.id.target_content, "field 'targetContentView'",
                TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads target into a local first so that a second unbind is caught by the null check.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Drops the row's references to its child views.
        target.topDividerView = null;
        target.avatarView = null;
        target.officialSignView = null;
        target.userNameView = null;
        target.notificationContentView = null;
        target.notificationLikeView = null;
        target.timeView = null;
        target.targetContentView = null;

        // Clearing target makes any later unbind throw.
        this.target = null;
    }
}
