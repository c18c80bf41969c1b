/*
 * Shows a post's detail as one scrolling list whose item at index 0 is the post and whose later
 * items are its comments. The view type is chosen by whether an item is a Post, and the post's
 * holder is kept so callers can reach it. removeComment, refreshLike and insertComment change or
 * redraw the shared item list in place and notify the exact rows, and removeComment and
 * insertComment also redraw row 0 so the post's empty-comments state follows the count. Comment
 * rows only report taps to the callback, passing the comment and its position at bind time.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.feed.model.ArticleComment;
import com.vallenix.android.moment.create.Post;
import com.vallenix.android.moment.detail.DetailPostViewHolder;

import java.util.List;

/**
 * The rows of a post's detail: the post itself first, then its comments, each with its writer,
 * its likes (tap to like or unlike), a reply action, a delete action on one's own, and a tap on
 * the text opening its replies.
 */
public class CommentAdapter extends PagingAdapter<BaseData, Object> {
    /**
     * Any item that is not a Post is bound as a comment, so the list must hold only the post and
     * ArticleComments.
     */
    private static final int TYPE_POST = 1;
    private static final int TYPE_COMMENT = 2;

    private final Post post;
    private final VideoFullScreenHelper fullScreenHelper;
    private final ItemHandler<Post, Boolean> onLike;
    private final ItemHandler<Post, Boolean> onMore;
    private final CommentCallbacks.Callback callback;
    /**
     * Set in newViewHolder each time a post row is made; null until then.
     */
    private DetailPostViewHolder postViewHolder;

    public CommentAdapter(AdapterBuilder builder, Post post, VideoFullScreenHelper fullScreenHelper,
                          ItemHandler<Post, Boolean> onLike, ItemHandler<Post, Boolean> onMore,
                          CommentCallbacks.Callback callback) {
        super(builder);
        this.post = post;
        this.fullScreenHelper = fullScreenHelper;
        this.onLike = onLike;
        this.onMore = onMore;
        this.callback = callback;
    }

    /** The holder of the post's row, once made. */
    public DetailPostViewHolder getPostViewHolder() {
        return postViewHolder;
    }

    @Override
    protected int getViewType(int position) {
        return getItem(position) instanceof Post ? TYPE_POST : TYPE_COMMENT;
    }

    @Override
    protected Object newViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_POST) {
            postViewHolder = new DetailPostViewHolder(parent);
            return postViewHolder;
        }
        return new CommentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_comment_item, parent, false));
    }

    @Override
    protected void bindViewHolder(@NonNull Object holder, int position) {
        if (holder instanceof DetailPostViewHolder) {
            DetailPostViewHolder postHolder = (DetailPostViewHolder) holder;
            postHolder.bindPost(post, onLike, onMore, fullScreenHelper);
            // A list of just the post (size 1), or an empty one, marks the post as having no
            // comments.
            postHolder.setCommentEmpty(getItems().size() <= 1);
        } else {
            ((CommentViewHolder) holder).bind((ArticleComment) getItem(position), position);
        }
    }

    /** Takes the comment off the list. */
    public void removeComment(ArticleComment comment, int index) {
        List<BaseData> items = getItems();
        // The index is the position from bind time; it is used only while it still holds this very
        // comment, otherwise the comment is looked up. For example, after an insert above it,
        // index 3 may now hold another comment and the lookup finds this one at 4.
        int position = index < items.size() && items.get(index) == comment ? index : items.indexOf(comment);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
            // Row 0 is the post, redrawn so its empty-comments state follows the new count.
            notifyItemChanged(0);
        }
    }

    /** Redraws the comment's likes. */
    public void refreshLike(ArticleComment comment, int index) {
        List<BaseData> items = getItems();
        int position = index < items.size() && items.get(index) == comment ? index : items.indexOf(comment);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Adds a new comment: a reply right after the comment it answers, any other first under the
     * post. Answers its position.
     */
    public int insertComment(ArticleComment replyTo, ArticleComment comment) {
        List<BaseData> items = getItems();
        int position = replyTo == null ? -1 : items.indexOf(replyTo);
        // With no reply target, or one not in the list, the comment goes to 1, right under the
        // post (0 on an empty list); a reply to the comment at 4 goes to 5.
        position = position < 0 ? Math.min(1, items.size()) : position + 1;
        items.add(position, comment);
        notifyItemInserted(position);
        // Redraws the post row, since the list is no longer empty of comments.
        notifyItemChanged(0);
        return position;
    }

    private class CommentViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView name;
        private final TextView content;
        private final TextView likeCount;
        private final TextView reply;
        private final TextView delete;

        CommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            content = itemView.findViewById(R.id.content);
            likeCount = itemView.findViewById(R.id.like_count);
            reply = itemView.findViewById(R.id.reply);
            delete = itemView.findViewById(R.id.delete);
        }

        /**
         * The listeners capture this bind's position, which later inserts or removals can shift;
         * removeComment and refreshLike check it against the list.
         */
        void bind(ArticleComment comment, int position) {
            if (comment.getSenderUser() != null) {
                AvatarLoader.load(comment.getSenderUser(), avatar);
                name.setText(comment.getSenderUser().getDisplayName());
            } else {
                // Clearing both keeps a reused holder from showing the writer of the comment it
                // last showed.
                avatar.setImageDrawable(null);
                name.setText(null);
            }
            content.setText(comment.getContent());
            content.setOnClickListener(v -> callback.onOpenDetail(comment, position));
            likeCount.setText(String.valueOf(comment.getLikeNum()));
            likeCount.setSelected(comment.isLike());
            // The tap only reports; the count and selected state change on screen when the row is
            // bound again, e.g. after refreshLike.
            likeCount.setOnClickListener(v -> {
                if (comment.isLike()) {
                    callback.onUnlike(comment, position);
                } else {
                    callback.onLike(comment, position);
                }
            });
            reply.setOnClickListener(v -> callback.onReply(comment, position));
            // A comment is one's own only while signed in and when its sender's id equals the
            // account's.
            boolean own = comment.getSenderUser() != null && AccountManager.getInstance().isLogin()
                    && comment.getSenderUser().getUserId() == AccountManager.getInstance().getUserId();
            delete.setVisibility(own ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(v -> callback.onDelete(comment, position));
        }
    }
}
