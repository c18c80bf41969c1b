/*
 * Replaces how the shared comment detail screen loads its data. It fetches a notification's detail
 * by id and, on the main thread, puts the target article or post above the list as a header before
 * appending the detail's comments to the adapter. headerView is the only state kept between loads,
 * so once it is set, later loads add no second header. On both the success and the error path, the
 * list leaves its loading state and onFinish is run.
 */
package com.vallenix.android.moment.homepage.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.blankj.utilcode.util.SizeUtils;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.module.feed.model.ArticleComment;
import com.vallenix.android.module.feed.view.ArticleItemView;
import com.vallenix.android.moment.list.PostViewHolder;
import com.vallenix.android.router.annotation.Route;

import unnamed.BaseListAdapter;
import unnamed.R;
import unnamed.RequestParams;
import unnamed.ApiSubscriber;
import unnamed.RxApi;
import unnamed.RouteRequest;
import unnamed.Router;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.UrlBuilder;

@Route("/moment/comment/detail")
public class CommentDetailActivity extends com.vallenix.android.module.feed.activity.CommentDetailActivity {
    /**
     * Null until the first successful load builds the header; addCommentHeader checks it so the
     * header is added at most once.
     */
    private View headerView;

    @Override
    protected void loadComments(final long commentId, final ListViewWithLoadMore listViewWithLoadMore, final BaseListAdapter<ArticleComment> adapter, final Runnable onFinish) {
        // The id goes out as the id parameter of the notification detail request; observeOn moves
        // the callbacks to the main thread because they touch list views.
        RxApi.create(() -> {
            RequestParams requestParams = new RequestParams();
            requestParams.addParam("id", commentId);
            return RxApi.get(UrlBuilder.build("/notification/v2/detailinfo"), requestParams, NotificationDetail.class);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object data) {
                onDetailLoaded((NotificationDetail) data);
            }

            // The header goes in before the items are added, and the loading flag is cleared
            // before finishLoad; onFinish comes last to signal the caller.
            public void onDetailLoaded(NotificationDetail notificationDetail) {
                super.onNext(notificationDetail);
                addCommentHeader(listViewWithLoadMore, notificationDetail);
                listViewWithLoadMore.setLoading(false);
                listViewWithLoadMore.finishLoad();
                adapter.addItems(notificationDetail.getComments());
                onFinish.run();
            }

            @Override
            public void onError(Throwable e) {
                // On failure no header or items are added; the list only leaves its loading state,
                // and the caller is still notified.
                super.onError(e);
                listViewWithLoadMore.finishLoad();
                onFinish.run();
            }
        });
    }

    // Adds the commented article or post, followed by a divider, as the list header once.
    private void addCommentHeader(ListView listViewWithLoadMore, NotificationDetail notificationDetail) {
        // A detail with no post, or a call after the header already exists, does nothing. Types
        // other than 1 and 3 produce a header that holds only the divider.
        if (notificationDetail.getPost() != null && headerView == null) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            switch (notificationDetail.getType()) {
                case 1: {
                    ArticleItemView view = new ArticleItemView(this);
                    Article article = notificationDetail.getArticle();
                    view.bindArticle(article, false);
                    // The item's own divider is made invisible, keeping its space, because the
                    // header appends its own divider below.
                    View v = view.findViewById(R.id.edit_item_divider);
                    if (v != null) {
                        v.setVisibility(View.INVISIBLE);
                    }
                    // Clicking routes to the article's content URL, used as a route path, and
                    // passes the article object.
                    view.setOnClickListener(v1 -> Router.getInstance()
                            .open(getActivity(),
                                    new RouteRequest.RouterRequestBuilder()
                                            .path(article.getContentURL())
                                            .param("article", article)
                                            .build()));
                    layout.addView(view);
                    break;
                }
                case 3:
                    // The holder is built with the list as parent, and its view is placed in the
                    // header layout; tapping the post opens the post detail route with that post.
                    PostViewHolder item = new PostViewHolder(listViewWithLoadMore);
                    layout.addView(item.itemView);
                    item.bind(notificationDetail.getPost(), null, null, post -> {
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
            // A full-width divider 1dp high separates the header from the comment rows.
            ImageView divider = new ImageView(this);
            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(1f)));
            divider.setImageDrawable(getResources().getDrawable(R.drawable.shape_list_divider));
            layout.addView(divider);
            headerView = layout;
            listViewWithLoadMore.addHeaderView(headerView);
        }
    }
}
