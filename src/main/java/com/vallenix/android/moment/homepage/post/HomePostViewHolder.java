/*
 * Renders one post row on a user's home page. The constructor inflates the item layout, binds the
 * header views and hands the same item view to a PostContentViewHolder. bind fills in the date,
 * view count and action button, then passes the post body and the like and detail handlers to that
 * inner holder.
 */
package com.vallenix.android.moment.homepage.post;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.create.Post;
import com.vallenix.android.moment.list.PostContentViewHolder;

import java.util.Calendar;

import unnamed.ItemHandler;
import unnamed.R;

public class HomePostViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.day_of_month)
    TextView dayOfMonth;
    @BindView(R.id.month)
    TextView month;
    @BindView(R.id.actions)
    View actions;
    @BindView(R.id.view_count)
    TextView viewCount;

    private PostContentViewHolder postContentViewHolder;

    public HomePostViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_post_main_page_item, parent, false));
        ButterKnife.bind(this, itemView);
        // The inner holder is built over the same itemView, so both holders read views from one
        // inflated layout.
        postContentViewHolder = new PostContentViewHolder(itemView);
    }

    public void bind(Post post,
                     ItemHandler<Post, Boolean> moreHandler,
                     ItemHandler<Post, Boolean> likeHandler,
                     ItemHandler<Post, Boolean> detailHandler) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(post.getIssuedTime());
        // Calendar months start at zero, hence the plus one: a post issued on 14 March in the
        // device time zone shows "14" and "/ 3月".
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        dayOfMonth.setText(String.valueOf(d));
        month.setText(String.format("/ %d月", m));
        viewCount.setText(String.valueOf(post.getReadNum()));
        // The listener is replaced on every bind, so a recycled holder never acts on the post it
        // showed before.
        actions.setOnClickListener(v -> moreHandler.apply(post));
        postContentViewHolder.bind(post, likeHandler, detailHandler);
    }
}
