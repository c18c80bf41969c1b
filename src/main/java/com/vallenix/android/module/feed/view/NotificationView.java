/*
 * Lays out one notification row: a relative layout that inflates its item layout into itself and
 * binds the row's image and text children to fields through ButterKnife, so the code that fills
 * the row can reach them directly.
 */
package com.vallenix.android.module.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbRelativeLayout;

import unnamed.FeedR;

public class NotificationView extends FbRelativeLayout {

    /**
     * Fields are package-visible so NotificationView_ViewBinding, in the same package, can assign
     * and clear them.
     */
    @BindView(FeedR.id.top_divider)
    View topDividerView;

    @BindView(FeedR.id.avatar)
    ImageView avatarView;

    @BindView(FeedR.id.official_sign)
    ImageView officialSignView;

    @BindView(FeedR.id.user_name)
    TextView userNameView;

    @BindView(FeedR.id.notification_content)
    TextView notificationContentView;

    @BindView(FeedR.id.notification_like)
    ImageView notificationLikeView;

    @BindView(FeedR.id.time)
    TextView timeView;

    @BindView(FeedR.id.target_content)
    TextView targetContentView;

    public NotificationView(Context context) {
        super(context);
    }

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initLayout(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initLayout(context, inflater, attrs);
        // With attachToRoot true, inflate returns this view, so the bindings are looked up among
        // the children just added.
        ButterKnife.bind(this, inflater.inflate(FeedR.layout.feed_view_notification_item, this, true));
    }
}
