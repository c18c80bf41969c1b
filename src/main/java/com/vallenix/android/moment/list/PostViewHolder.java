/*
 * Binds a whole post card. The author header (avatar, VIP icon, name, time and action button) is
 * set here, and the body goes through a PostContentViewHolder built on the same item view. Both
 * holders bind their own fields on that one view, so its layout carries the views for both. The
 * four-handler bind passes a null interceptor, and clear hides the action button and the counts
 * group.
 */
package com.vallenix.android.moment.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.create.Post;

import unnamed.BiPredicate;
import unnamed.ItemHandler;
import unnamed.PostUtils;
import unnamed.R;
import unnamed.Router;
import unnamed.TimeUtils;
import unnamed.VipUtils;

public class PostViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.vip_icon)
    ImageView vipIcon;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.actions)
    View actions;

    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.counts_group)
    View countGroup;

    private PostContentViewHolder contentHolder;

    public PostViewHolder(ViewGroup parent) {
        // Inflated without attaching; RecyclerView attaches the item view later.
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_post_item,
                parent, false));
    }

    public PostViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // The inner holder binds the body views of this same item view.
        contentHolder = new PostContentViewHolder(itemView);
    }

    public void bind(final Post post,
                     final ItemHandler<Post, Boolean> likeHandler,
                     final ItemHandler<Post, Boolean> commentHandler,
                     final ItemHandler<Post, Boolean> actionHandler) {
        bind(post, likeHandler, commentHandler, actionHandler, null);
    }

    public void bind(final Post post,
                     final ItemHandler<Post, Boolean> likeHandler,
                     final ItemHandler<Post, Boolean> commentHandler,
                     final ItemHandler<Post, Boolean> actionHandler,
                     final BiPredicate<Post, Integer, Boolean> interceptor) {
        PostUtils.loadAvatar(post, avatar);
        // The route path ends with the author's user id.
        avatar.setOnClickListener(v -> Router.getInstance().open(v.getContext(), "/moment/home/" + post.getUserInfoRet().getUserId()));
        VipUtils.showVipIcon(vipIcon, post.getUserInfoRet().getUserRole());
        name.setText(post.getUserInfoRet().getDisplayName());
        time.setText(TimeUtils.formatTime(post.getIssuedTime()));

        // With no commentHandler the action button is INVISIBLE, so it keeps its space in the
        // layout.
        if (commentHandler != null) {
            actions.setVisibility(View.VISIBLE);
            actions.setOnClickListener(v -> {
                Boolean b = commentHandler.apply(post);
            });
        } else {
            actions.setVisibility(View.INVISIBLE);
        }

        // actionHandler is the handler the body calls on comment-counter taps and item taps.
        contentHolder.bind(post, likeHandler, actionHandler, interceptor);
    }

    /**
     * Hides the action button and the counts group; bind shows the action button again only when a
     * commentHandler is given.
     */
    public void clear() {
        actions.setVisibility(View.INVISIBLE);
        countGroup.setVisibility(View.GONE);
    }
}
