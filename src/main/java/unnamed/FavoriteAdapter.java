/*
 * Shows a paged list of favourites in two row kinds, chosen by each Favorite's type. A post row is
 * a PostViewHolder bound with the three handlers. Any other type becomes an ArticleItemView row
 * that opens the article's content URL through the Router. updatePost() and removeItem() find the
 * row that holds an equal post, then change it in place and notify the adapter so only that row
 * redraws or animates out.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.module.feed.view.ArticleItemView;
import com.vallenix.android.moment.create.Post;
import com.vallenix.android.moment.homepage.favorite.Favorite;
import com.vallenix.android.moment.list.PostViewHolder;

import java.util.List;

/**
 * The rows of the user's favourites: a post (its menu and a long press open the action menu, a
 * tap opens it), or an article (a tap opens it).
 */
public class FavoriteAdapter extends PagingAdapter<Favorite, Object> {
    private static final int TYPE_POST = 1;
    private static final int TYPE_ARTICLE = 2;

    private final ItemHandler<Post, Boolean> longPressHandler;
    private final ItemHandler<Post, Boolean> likeHandler;
    private final ItemHandler<Post, Boolean> actionHandler;

    public FavoriteAdapter(AdapterBuilder builder, ItemHandler<Post, Boolean> longPressHandler,
                           ItemHandler<Post, Boolean> likeHandler, ItemHandler<Post, Boolean> actionHandler) {
        super(builder);
        this.longPressHandler = longPressHandler;
        this.likeHandler = likeHandler;
        this.actionHandler = actionHandler;
    }

    @Override
    protected int getViewType(int position) {
        // Any type other than Favorite.TYPE_POST is treated as an article row.
        return getItem(position).getType() == Favorite.TYPE_POST ? TYPE_POST : TYPE_ARTICLE;
    }

    @Override
    protected Object newViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_POST) {
            return new PostViewHolder(parent);
        }
        ArticleItemView view = new ArticleItemView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the article
        // view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void bindViewHolder(@NonNull Object holder, int position) {
        Favorite favorite = getItem(position);
        // Holders are typed Object, so the row kind is told apart by instanceof rather than by the
        // view type.
        if (holder instanceof PostViewHolder) {
            Post post = favorite.getPost();
            ((PostViewHolder) holder).bind(post, likeHandler, longPressHandler, actionHandler);
            ((RecyclerView.ViewHolder) holder).itemView.setOnLongClickListener(v -> longPressHandler.handle(post));
        } else {
            Article article = favorite.getArticle();
            ((ArticleItemView) ((RecyclerView.ViewHolder) holder).itemView).setArticle(article);
            ((RecyclerView.ViewHolder) holder).itemView.setOnClickListener(v -> Router.getInstance().open(v.getContext(),
                    new RouteRequest.RouterRequestBuilder().path(article.getContentURL()).param("article", article).build()));
        }
    }

    /** Redraws the favourite of this post with its counters and flags, e.g. from its detail. */
    public void updatePost(Post post) {
        // Copies the new post's state onto the listed post object rather than replacing it, then
        // notifies only that position.
        int index = indexOf(post);
        if (index >= 0) {
            getItem(index).getPost().copyState(post);
            notifyItemChanged(index);
        }
    }

    /** Takes the favourite of this post off the list. */
    public void removeItem(Post post) {
        int index = indexOf(post);
        if (index >= 0) {
            // Removes the item from the adapter's own list before notifying, so the item count
            // matches the removal notice.
            getItems().remove(index);
            notifyItemRemoved(index);
        }
    }

    private int indexOf(Post post) {
        List<Favorite> items = getItems();
        // A null post returns -1 without comparing anything. Only post favourites are compared, so
        // article rows are never matched by accident.
        for (int i = 0; post != null && i < items.size(); i++) {
            if (items.get(i).getType() == Favorite.TYPE_POST && items.get(i).getPost().equals(post)) {
                return i;
            }
        }
        return -1;
    }
}
