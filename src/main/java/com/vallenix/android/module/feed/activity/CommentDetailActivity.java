/*
 * Shows one comment above its replies. A comment passed as "primaryComment" is put in the list at
 * once and supplies the id; without it the "id" argument is used. The replies come from
 * /comment/list with targetId set to that id and targetType 2. They are loaded once off the main
 * thread and appended after the comment on the main thread.
 */
package com.vallenix.android.module.feed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.feed.model.ArticleComment;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.Collections;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.ApiSubscriber;
import unnamed.BaseListAdapter;
import unnamed.R;
import unnamed.RequestParams;
import unnamed.RxApi;
import unnamed.UiSchedulers;

/**
 * A comment and the replies to it (GET /comment/list with target type 2), opened with the comment
 * as "primaryComment", or with its id as "id".
 */
@Route("/article/comment/detail")
public class CommentDetailActivity extends BaseActivity {
    /**
     * When set, this is the first row and supplies the id; "id" is then not read.
     */
    @RequestParam
    private ArticleComment primaryComment;
    /**
     * Read only when primaryComment is absent; an unset long field is 0.
     */
    @RequestParam
    private long id;

    @Override
    protected int getLayoutId() {
        return R.layout.feed_comment_detail_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListViewWithLoadMore listView = findViewById(R.id.list_view);
        BaseListAdapter<ArticleComment> adapter = new CommentListAdapter(this);
        listView.setAdapter(adapter);
        if (primaryComment != null) {
            adapter.addItems(Collections.singletonList(primaryComment));
        }
        // The id whose replies are loaded.
        long commentId = primaryComment != null ? primaryComment.getId() : id;
        // The list shows its loading state until the replies answer.
        listView.setLoading(true);
        // Nothing follows loading on this screen, so onFinish is an empty task.
        loadComments(commentId, listView, adapter, () -> {
        });
    }

    /**
     * Loads the comments shown for the comment into the adapter; onFinish runs once loading ended,
     * whether it worked or not.
     */
    protected void loadComments(final long commentId, final ListViewWithLoadMore listViewWithLoadMore,
                                final BaseListAdapter<ArticleComment> adapter, final Runnable onFinish) {
        // The parameters and the call are built inside the callable, so they run on RxApi's thread
        // and not on the caller's.
        RxApi.create(() -> {
            RequestParams params = new RequestParams();
            params.addParam("targetId", commentId);
            params.addParam("targetType", 2);
            return RxApi.<ArticleComment>getList(ApiUrls.build("/comment/list"), params, ArticleComment.class);
        }).observeOn(UiSchedulers.mainThread()).subscribe(new ApiSubscriber<List<ArticleComment>>() {
            @Override
            public void onNext(List<ArticleComment> replies) {
                listViewWithLoadMore.setLoading(false);
                listViewWithLoadMore.finishLoad();
                // Replies are appended after what the adapter already holds, so the primary
                // comment stays first.
                adapter.addItems(replies);
                onFinish.run();
            }

            @Override
            public void onError(Throwable e) {
                // The base ApiSubscriber handles the error first; the list then finishes loading
                // and onFinish still runs.
                super.onError(e);
                listViewWithLoadMore.finishLoad();
                onFinish.run();
            }
        });
    }

    /** A comment row: who wrote it and what. */
    private static class CommentListAdapter extends BaseListAdapter<ArticleComment> {

        CommentListAdapter(CommentDetailActivity activity) {
            super(activity);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.feed_comment_item;
        }

        @Override
        protected void bindItem(int position, View view) {
            ArticleComment comment = getItem(position);
            // A comment without a sender shows only its content; otherwise the sender's display
            // name and a full-width colon come first, as in "name：content".
            String name = comment.getSenderUser() == null ? "" : comment.getSenderUser().getDisplayName() + "：";
            ((TextView) view).setText(name + comment.getContent());
        }
    }
}
