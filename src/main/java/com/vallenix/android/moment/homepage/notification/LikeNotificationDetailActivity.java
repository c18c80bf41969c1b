/*
 * Shows a single like notification. The sender's avatar, name and time come straight from the
 * notification passed in as a route parameter, while the liked article or post is fetched by the
 * notification's id and drawn into the content container. The fetch result travels through
 * detailLiveData, whose observer is registered in onCreate with the activity as owner and calls
 * showDetail, so the content views are updated only from that observer. Without a notification the
 * screen closes before any view is bound or any request is made.
 */
package com.vallenix.android.moment.homepage.notification;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.TimeUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.module.feed.view.ArticleItemView;
import com.vallenix.android.moment.list.PostViewHolder;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.R;
import unnamed.AvatarLoader;
import unnamed.RequestParams;
import unnamed.ApiSubscriber;
import unnamed.RxApi;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UrlBuilder;
import unnamed.LiveValue;

@Route("/moment/notification/like")
public class LikeNotificationDetailActivity extends BaseActivity {
    /**
     * Filled from the route request's notification parameter; it is null if the route was opened
     * without it.
     */
    @RequestParam
    private Notification notification;
    private LiveValue<NotificationDetail> detailLiveData = new LiveValue<>();
    @BindView(R.id.content)
    ViewGroup content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This guard has to run before bindSender, which dereferences the notification and its
        // sender.
        if (notification == null) {
            finish();
            return;
        }
        bindSender(notification);
        detailLiveData.observe(this, this::showDetail);
        loadDetail(notification.getId());
    }

    private void bindSender(Notification notification) {
        ImageView avatar = findViewById(R.id.avatar);
        AvatarLoader.load(notification.getMsgSender(), avatar);
        // An avatar tap opens the sender's home page, with the path built from the user id: user
        // 42 gives /moment/home/42.
        avatar.setOnClickListener(v -> Router.getInstance().openPath(v.getContext(), "/moment/home/" + notification.getMsgSender().getUserId()));
        ((TextView) findViewById(R.id.name)).setText(notification.getMsgSender().getDisplayName());
        ((TextView) findViewById(R.id.time)).setText(TimeUtils.millis2String(notification.getIssueTime()));
    }

    private void showDetail(NotificationDetail detail) {
        // Clearing first means a new detail replaces the previous one instead of stacking. Types
        // other than 1 and 3 leave the container empty.
        content.removeAllViews();
        switch (detail.getType()) {
            case 1:
                ArticleItemView view = new ArticleItemView(this);
                Article article = detail.getArticle();
                view.setArticle(article);
                // The article's own divider is hidden but keeps its space, since the item stands
                // alone here.
                View v = view.findViewById(R.id.edit_item_divider);
                if (v != null) {
                    v.setVisibility(View.INVISIBLE);
                }
                view.setOnClickListener(v1 -> Router.getInstance().open(getActivity(),
                        new RouteRequest.RouterRequestBuilder()
                                .path(article.getContentURL())
                                .param("article", article)
                                .build()));
                content.addView(view);
                break;
            case 3:
                // The post holder uses the content container as parent; tapping the post opens the
                // post detail route with that post.
                PostViewHolder item = new PostViewHolder(content);
                content.addView(item.itemView);
                item.bind(detail.getPost(), null, null, post -> {
                    RouteRequest request = new RouteRequest.RouterRequestBuilder()
                            .path("/moment/post/detail")
                            .param("post", post)
                            .build();
                    Router.getInstance().open(this, request);
                    return true;
                });
                item.clear();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moment_like_notification_detail_activity;
    }

    private void loadDetail(int id) {
        RxApi.create(() -> {
            RequestParams requestParams = new RequestParams();
            requestParams.addParam("id", id);
            return RxApi.get(UrlBuilder.build("/notification/v2/detailinfo"), requestParams, NotificationDetail.class);
        }).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object data) {
                onDetailLoaded((NotificationDetail) data);
            }

            public void onDetailLoaded(NotificationDetail notificationDetail) {
                super.onNext(notificationDetail);
                detailLiveData.postValue(notificationDetail);
            }
        });
    }
}
