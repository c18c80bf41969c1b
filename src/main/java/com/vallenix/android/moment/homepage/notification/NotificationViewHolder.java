/*
 * Row view for one notification in a RecyclerView list. The constructor inflates the item layout
 * and binds the fields. bindNotification then fills the row from a Notification, resetting every
 * optional view first so that a recycled row never keeps the previous item's text or image. The
 * target preview is chosen by targetContentType and the summary line by type, and a row tap is
 * passed to the handler supplied by the list.
 */
package com.vallenix.android.moment.homepage.notification;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.Locale;

import unnamed.R;
import unnamed.AvatarLoader;
import unnamed.VipIconHelper;
import unnamed.Router;
import unnamed.ItemHandler;
import unnamed.ImageLoader;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.vip_icon)
    ImageView vipIcon;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.comment_summary)
    TextView commentSummary;
    @BindView(R.id.like_summary)
    TextView likeSummary;
    @BindView(R.id.text_content)
    TextView textContent;
    @BindView(R.id.image_content)
    ImageView imageContent;

    /**
     * Inflated with attachToRoot false because the RecyclerView attaches the row itself.
     */
    public NotificationViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_notification_item, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bindNotification(Notification notification, ItemHandler<Notification, Boolean> handler) {
        // An avatar tap opens the sender's home route, built from the sender's user id.
        avatar.setOnClickListener(v -> Router.getInstance().openPath(v.getContext(), "/moment/home/" + notification.getMsgSender().getUserId()));
        AvatarLoader.load(notification.getMsgSender(), avatar);
        VipIconHelper.render(vipIcon, notification.getMsgSender().getUserRole());
        name.setText(notification.getMsgSender().getDisplayName());
        time.setText(TimeUtils.millis2String(notification.getIssueTime()));

        // Both preview views start invisible, keeping their space; only a matching content type
        // makes one of them visible again.
        textContent.setVisibility(View.INVISIBLE);
        imageContent.setVisibility(View.INVISIBLE);
        switch (notification.getTargetContentType()) {
            case Notification.TARGET_CONTENT_TYPE_TEXT:
                // Empty or null text leaves the text preview hidden; otherwise the text gets a
                // rounded background with a 5dp corner radius.
                if (!TextUtils.isEmpty(notification.getTargetContent())) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(SizeUtils.dp2px(5f));
                    drawable.setColor(0xfff4f4f7);
                    textContent.setBackground(drawable);
                    textContent.setVisibility(View.VISIBLE);
                    textContent.setText(notification.getTargetContent());
                }
                break;
            // Image content is treated as a URL and requested at 360 by 360, so a.jpg becomes
            // a.jpg?width=360&height=360.
            case Notification.TARGET_CONTENT_TYPE_IMAGE:
                imageContent.setVisibility(View.VISIBLE);
                ImageLoader.with(itemView)
                        .load(appendImageSize(notification.getTargetContent(), 360, 360))
                        .into(imageContent);
                break;
        }
        // Both summaries are removed from the layout and at most one is restored. Likes show a
        // fixed phrase picked by target type, with a generic phrase for unknown target types, and
        // comments show the comment text. Any other type shows neither.
        likeSummary.setVisibility(View.GONE);
        commentSummary.setVisibility(View.GONE);
        switch (notification.getType()) {
            case Notification.TYPE_FAVORITE:
                likeSummary.setVisibility(View.VISIBLE);
                switch (notification.getTargetType()) {
                    case Notification.TARGET_TYPE_COMMENT:
                        likeSummary.setText("赞了你的评论");
                        break;
                    case Notification.TARGET_TYPE_ARTICLE:
                        likeSummary.setText("赞了你的文章");
                        break;
                    case Notification.TARGET_TYPE_POST:
                        likeSummary.setText("赞了你的动态");
                        break;
                    default:
                        likeSummary.setText("赞了你");
                }
                break;
            case Notification.TYPE_COMMENT:
                commentSummary.setVisibility(View.VISIBLE);
                commentSummary.setText(notification.getContent());
                break;
        }
        // The handler decides what a tap does; its Boolean result is ignored here.
        itemView.setOnClickListener(v -> handler.handle(notification));
    }

    // Puts width and height query parameters in front of any existing query of the image URL.
    private String appendImageSize(String content, int width, int height) {
        // Null or empty input is returned unchanged. For example, a.jpg?q=1 splits into a.jpg and
        // q=1, giving a.jpg?width=360&height=360&q=1. For a.jpg? the split yields one segment,
        // because split drops trailing empty strings, giving a.jpg?width=360&height=360.
        if (!TextUtils.isEmpty(content)) {
            String[] segments = content.split("\\?");
            if (segments.length < 2) {
                content = String.format(Locale.CHINA, "%s?width=%d&height=%d", segments[0], width, height);
            } else {
                content = String.format(Locale.CHINA, "%s?width=%d&height=%d&%s", segments[0], width, height, segments[1]);
            }
        }
        return content;
    }
}
