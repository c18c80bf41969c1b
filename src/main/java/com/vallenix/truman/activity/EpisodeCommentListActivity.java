/*
 * Shows an episode's rating summary as a list header above a paged list of its comments, and
 * offers a comment entry to a user who has not commented yet. onCreate validates the router's
 * episode, builds the header title, installs the adapter and starts loadComments. When canComment
 * is set it also starts loadMyComment, which finishes by posting message 1 to the Handler so
 * handleMessage can show or hide the entry. When the editor returns RESULT_OK for request code 14,
 * the star buckets, average and count are updated locally, the entry is hidden, and the list
 * reloads from offset 0. offset, adapter and stat are shared by all of these paths.
 */
package com.vallenix.truman.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.business.ke.data.EpisodeCommentStat;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.it.R;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.truman.api.EpisodeCommentListApi;
import com.vallenix.truman.api.EpisodeCommentMineApi;
import com.vallenix.truman.data.EpisodeComment;
import com.vallenix.truman.ui.adapter.CommentItemView;
import com.vallenix.truman.ui.adapter.EpisodeCommentStatView;

import java.util.ArrayList;

import unnamed.AccountManager;
import unnamed.BaseListAdapter;
import unnamed.LoadMoreListener;
import unnamed.ToastUtils2;
import unnamed.ApiException;
import unnamed.ApiStatusException;
import unnamed.Analytics;
import unnamed.Navigator;

@Route({"/{kePrefix}/episode/comment/list/{episodeId}"})
/**
 * 课程评论列表页面
 *
 */
public class EpisodeCommentListActivity extends BaseActivity implements Handler.Callback {


    // When false, loadMyComment never runs and the entry stays hidden from onCreate.
    @RequestParam boolean canComment;

    @RequestParam
    private int bizType;

    @RequestParam BaseEpisode baseEpisode;

    @PathVariable
    String kePrefix;

    @PathVariable
    long episodeId;

    @ViewId(R.id.title_bar)
    TitleBar titleBar;

    @ViewId(R.id.comment_input)
    private View commentInputView;

    @ViewId(R.id.comment_list_container)
    private ViewGroup commentListContainer;

    @ViewId(R.id.comment_list)
    private ListViewWithLoadMore commentListView;

    @ViewId(R.id.episode_empty_comment_tip)
    private TextView emptyCommentTip;

    private EpisodeComment myComment;
    private int offset = 0;
    private CommentAdapter adapter;
    private int userId;
    private Handler handler;
    private String title;
    private EpisodeCommentStat stat;
    EpisodeCommentStatView statView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.getInstance().logEvent(getActivity(), "fb_episode_evaluate_pageshow");
        // Title, teacher name and stat are all read below, so a missing one ends the screen with a
        // toast.
        if (baseEpisode == null || baseEpisode.getEpisodeStat() == null ||
                baseEpisode.getTitle() == null || baseEpisode.getTeacher() == null) {
            Toast.makeText(this, com.live.puzzle.R.string.illegal_call, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            title = baseEpisode.getTitle() + " - " + baseEpisode.getTeacher().getName();
            stat = baseEpisode.getEpisodeStat();
            // Overrides the path variable, so both requests use the stat's episode id.
            episodeId = stat.getEpisodeId();
            handler = new Handler(this);
            userId = AccountManager.getInstance().getUserId();
            titleBar.setTitle(R.string.comment_list_title_default);
            // Hidden until loadMyComment reports whether the user already commented.
            commentInputView.setVisibility(View.GONE);

            adapter = new CommentAdapter(getBaseContext());
            adapter.setItems(new ArrayList<EpisodeComment>());
            commentListView.setAdapter(adapter);
            commentInputView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance().logEvent(getBaseContext(), "fb_episode_access_evaluate");
                    // Passes "offline" as the editor's source, which selects its offline analytics
                    // events. The result comes back through onActivityResult.
                    Navigator.toEpisodeComment(getActivity(), kePrefix, baseEpisode, "offline", bizType);
                }
            });
            loadComments();
            if (canComment) {
                loadMyComment();
            } else {
                commentInputView.setVisibility(View.GONE);
            }
            // Hidden until a load ends with no comments or fails.
            emptyCommentTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (14 == requestCode && Activity.RESULT_OK == resultCode) {
            ToastUtils2.toast(getString(R.string.comment_submit_success));
            // Reads the comment put under "comment" by EpisodeCommentActivity on success.
            myComment = data.getParcelableExtra("comment");
            updateInputVisibility();

            int newScore = myComment.getScore();
            // Scores run on a 1–10 scale, two points per star: 2 counts as one star, 7 as four
            // stars, and 9 or 10 as five stars.
            if (newScore <= 2) {
                stat.setOneStarCount(stat.getOneStarCount()+1);
            } else if (newScore <= 4) {
                stat.setTwoStarCount(stat.getTwoStarCount()+1);
            } else if (newScore <= 6) {
                stat.setThreeStarCount(stat.getThreeStarCount()+1);
            } else if (newScore <= 8) {
                stat.setFourStarCount(stat.getFourStarCount()+1);
            } else {
                stat.setFiveStarCount(stat.getFiveStarCount()+1);
            }
            // Rebuilds the total from the old average before the count is incremented, so the
            // order of these lines matters. An average of 8.0 over 3 comments plus a new 6 gives
            // (6 + 24) / 4 = 7.5.
            float newAvgScore = (newScore + stat.getAvgScore() * stat.getCount()) / (stat.getCount() + 1);
            stat.setAvgScore(newAvgScore);
            stat.setCount(stat.getCount()+1);
            showStatView();

            // Drops the loaded pages and refetches from the start so the new comment appears in
            // server order.
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            offset = 0;
            loadComments();

            if (emptyCommentTip.getVisibility() == View.VISIBLE) {
                emptyCommentTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1, sent by loadMyComment, is handled; other messages return false.
        boolean consumed = true;
        switch (msg.what) {
            case 1:
                updateInputVisibility();
                break;
            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    private void updateInputVisibility() {
        if (myComment == null) {
            commentInputView.setVisibility(View.VISIBLE);
        } else {
            commentInputView.setVisibility(View.GONE);
        }
    }

    private void loadMyComment() {
        new EpisodeCommentMineApi(kePrefix, episodeId) {
            @Override
            protected void onSuccess(EpisodeCommentMineApi.ApiResult result) {
                super.onSuccess(result);
                // Visibility is not changed here; it is updated from onFinish through the Handler.
                myComment = result.getData();
            }

            @Override
            protected boolean onHttpStatusException(ApiStatusException e) {
                // 404 means the user has not commented yet
                boolean noComment = 404 == e.getStatusCode();
                if (noComment) {
                    return true;
                } else {
                    return super.onHttpStatusException(e);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Posting through the Handler, which was created on the UI thread in onCreate,
                // runs updateInputVisibility on that thread's looper.
                handler.sendEmptyMessage(1);
            }
        }.call(this);
    }

    private void loadComments() {
        commentListView.setLoading(true);
        // Requests one page of 50 starting at the current offset.
        new EpisodeCommentListApi(kePrefix, episodeId, offset, 50) {
            @Override
            protected void onSuccess(EpisodeCommentListApi.ApiResult result) {
                super.onSuccess(result);
                commentListView.setLoading(false);
                // A full page of 50 means more may exist, so load-more is re-armed. Fewer items,
                // or null data, turn it off. With 50 returned, offset becomes 50 and the next page
                // starts there; with 37, loading stops.
                if (null != result.getDatas() && result.getDatas().size() >= 50) {
                    commentListView.setOnLoadMoreListener(new LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            loadComments();
                        }
                    });
                } else {
                    commentListView.disableLoadMore();
                }
                titleBar.setTitleText(getString(R.string.comment_list_title, result.getTotal()));
                adapter.appendItems(result.getDatas());
                // Taken from the adapter's count, so the next page starts after every item already
                // shown.
                offset = adapter.getDataCount();
                refreshList();
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                // A failure stops paging and shows both the empty tip and the stats header, even
                // if earlier pages are on screen.
                commentListView.disableLoadMore();
                showEmptyTip();
                showStatView();
            }
        }.call(getActivity());
    }

    private void showEmptyTip() {
        emptyCommentTip.setVisibility(View.VISIBLE);
    }

    private void showStatView() {
        // Builds a fresh stat view on each call. Clearing the headers first keeps exactly one
        // header at position 0.
        statView = new EpisodeCommentStatView(getActivity());
        statView.bind(title, stat);
        adapter.clearHeaders();
        adapter.addHeader(0, statView);
        adapter.notifyDataSetChanged();
    }

    private void refreshList() {
        // With no items, only the empty tip is shown. In either case the stats header is rebuilt
        // afterwards.
        if (0 == adapter.getDataCount()) {
            showEmptyTip();
        } else {
            commentListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        showStatView();
    }

    @Override
    protected int getLayoutId() {
        return com.vallenix.android.it.R.layout.activity_episode_comment_list;
    }

    // Inner class so it can use the activity's base context. newView builds a CommentItemView in
    // code and does not use the inflater or convertView.
    public class CommentAdapter extends BaseListAdapter<EpisodeComment> {

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutId() {
            return com.vallenix.android.it.R.layout.adapter_comment;
        }

        @Override
        protected View newView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new CommentItemView(getBaseContext());
        }

        @Override
        protected void bindView(int i, View view) {
            EpisodeComment obj = getItem(i);
            CommentItemView commentView = (CommentItemView) view;
            commentView.bind(obj);
        }
    }
}
