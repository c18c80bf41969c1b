/*
 * Builds the rows of a post list from BaseData items. The item's class picks the row type
 * (community, post or placeholder) and a flag set at construction picks the feed or home page post
 * holder; binding then matches the holder's class and passes it the handlers the constructor
 * stored. Update and remove methods find an item in the list the adapter holds, change or drop it
 * there, and notify only that row. After release, taps on the placeholder and the join button do
 * nothing.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.create.Post;
import com.vallenix.android.moment.homepage.post.HomePostViewHolder;
import com.vallenix.android.moment.list.CommunityInfo;
import com.vallenix.android.moment.list.PostViewHolder;

import java.util.List;

/**
 * The rows of a list of posts. In the community feed: the community (with its join button), the
 * posts, and the mark between fresh and older posts, a tap on which refreshes the feed. On a
 * user's home page: that user's posts with their dates.
 */
public class PostAdapter extends PagingAdapter<BaseData, Object> {
    /**
     * Row types handed out by getViewType and turned into holders by newViewHolder; both must use
     * the same values.
     */
    private static final int TYPE_COMMUNITY = 1;
    private static final int TYPE_POST = 2;
    private static final int TYPE_PLACEHOLDER = 3;
    private static final int TYPE_HOME_POST = 4;
    /** The refresh type sent when the mark between fresh and older posts is tapped. */
    private static final int REFRESH_TYPE_PLACEHOLDER = 4;

    private final boolean homePage;
    private final ItemHandler<Post, Boolean> likeHandler;
    private final ItemHandler<Post, Boolean> moreHandler;
    private final ItemHandler<CommunityInfo, Boolean> joinHandler;
    private final ItemHandler<Integer, Boolean> refreshHandler;
    private final ItemHandler<Post, Boolean> detailHandler;
    private final BiPredicate<Post, Integer, Boolean> imageHandler;
    /**
     * Read when a tap happens, not when a row is bound, so rows already on screen also stop after
     * release.
     */
    private boolean released;

    /** The community feed's rows. */
    public PostAdapter(AdapterBuilder builder, ItemHandler<Post, Boolean> likeHandler,
                       ItemHandler<Post, Boolean> moreHandler, ItemHandler<CommunityInfo, Boolean> joinHandler,
                       ItemHandler<Integer, Boolean> refreshHandler, ItemHandler<Post, Boolean> detailHandler,
                       BiPredicate<Post, Integer, Boolean> imageHandler) {
        this(false, builder, likeHandler, moreHandler, joinHandler, refreshHandler, detailHandler, imageHandler);
    }

    /** A home page's rows. */
    public PostAdapter(AdapterBuilder builder, ItemHandler<Post, Boolean> moreHandler,
                       ItemHandler<Post, Boolean> likeHandler, ItemHandler<Post, Boolean> detailHandler) {
        // This constructor takes the more handler before the like handler and swaps them back
        // here; the join, refresh and image handlers are null.
        this(true, builder, likeHandler, moreHandler, null, null, detailHandler, null);
    }

    private PostAdapter(boolean homePage, AdapterBuilder builder, ItemHandler<Post, Boolean> likeHandler,
                        ItemHandler<Post, Boolean> moreHandler, ItemHandler<CommunityInfo, Boolean> joinHandler,
                        ItemHandler<Integer, Boolean> refreshHandler, ItemHandler<Post, Boolean> detailHandler,
                        BiPredicate<Post, Integer, Boolean> imageHandler) {
        super(builder);
        this.homePage = homePage;
        this.likeHandler = likeHandler;
        this.moreHandler = moreHandler;
        this.joinHandler = joinHandler;
        this.refreshHandler = refreshHandler;
        this.detailHandler = detailHandler;
        this.imageHandler = imageHandler;
    }

    @Override
    protected int getViewType(int position) {
        // Any item that is neither a community nor a post, null included, becomes a placeholder
        // row.
        BaseData item = getItem(position);
        if (item instanceof CommunityInfo) {
            return TYPE_COMMUNITY;
        } else if (item instanceof Post) {
            return homePage ? TYPE_HOME_POST : TYPE_POST;
        }
        return TYPE_PLACEHOLDER;
    }

    @Override
    protected Object newViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_COMMUNITY:
                return new CommunityViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.moment_community_item, parent, false));
            case TYPE_POST:
                return new PostViewHolder(parent);
            case TYPE_HOME_POST:
                return new HomePostViewHolder(parent);
            default:
                // RecyclerView.ViewHolder is abstract, so the placeholder row uses an empty
                // anonymous subclass.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.moment_posts_placeholder, parent, false)) {
                };
        }
    }

    @Override
    protected void bindViewHolder(@NonNull Object holder, int position) {
        BaseData item = getItem(position);
        // The casts hold because getViewType chose each holder from the item's class at this same
        // position.
        if (holder instanceof CommunityViewHolder) {
            ((CommunityViewHolder) holder).bind((CommunityInfo) item);
        } else if (holder instanceof PostViewHolder) {
            ((PostViewHolder) holder).bind((Post) item, likeHandler, moreHandler, detailHandler, imageHandler);
        } else if (holder instanceof HomePostViewHolder) {
            ((HomePostViewHolder) holder).bind((Post) item, moreHandler, likeHandler, detailHandler);
        } else {
            ((RecyclerView.ViewHolder) holder).itemView.setOnClickListener(v -> {
                if (!released) {
                    // The refresh handler always gets the placeholder's refresh type, 4, from this
                    // row.
                    refreshHandler.handle(REFRESH_TYPE_PLACEHOLDER);
                }
            });
        }
    }

    /**
     * Redraws the row of this post (or community) with the counters and flags of the one given,
     * e.g. as a detail screen left it. Nothing for null or an item not shown.
     */
    public void updateItem(BaseData item) {
        // Community rows go to updateCommunity; anything else that is not a Post, null included,
        // does nothing.
        if (item instanceof CommunityInfo) {
            updateCommunity((CommunityInfo) item);
            return;
        }
        if (!(item instanceof Post)) {
            return;
        }
        List<BaseData> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            // The post is found with equals, not identity; its state is copied into the object the
            // list holds so that object stays in the list, and only the first match is updated.
            if (items.get(i).equals(item)) {
                ((Post) items.get(i)).copyState((Post) item);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void updatePost(Post post) {
        updateItem(post);
    }

    /** Shows the community row with this state, e.g. after joining. */
    public void updateCommunity(CommunityInfo info) {
        List<BaseData> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CommunityInfo) {
                // When the given object is the one in the list there is nothing to copy, but the
                // row is still rebound to show its new state; only the first community row is
                // looked at.
                if (items.get(i) != info) {
                    ((CommunityInfo) items.get(i)).copy(info);
                }
                notifyItemChanged(i);
                return;
            }
        }
    }

    /** Takes the post off the list (it is also gone from the pages loaded, as they share it). */
    public void removePost(Post post) {
        // indexOf matches with equals; removing at that index and notifying only it lets the rows
        // after it move up in place.
        int index = getItems().indexOf(post);
        if (index >= 0) {
            getItems().remove(index);
            notifyItemRemoved(index);
        }
    }

    /** The list is going away: taps on its rows do nothing more. */
    public void release() {
        released = true;
    }

    private class CommunityViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView members;
        private final TextView join;

        CommunityViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.community_name);
            members = itemView.findViewById(R.id.community_members);
            join = itemView.findViewById(R.id.community_join);
        }

        void bind(CommunityInfo community) {
            name.setText(community.getName());
            // The member count is formatted into a string resource.
            members.setText(itemView.getResources().getString(R.string.moment_community_members, community.getMemberNum()));
            // A community counts as joined only when both the community and its IM group are
            // joined; then the button shows joined and can't be tapped.
            boolean joined = community.isHasJoinCommunity() && community.isHasJoinIMGroup();
            join.setText(joined ? R.string.moment_community_joined : R.string.moment_community_join);
            join.setEnabled(!joined);
            // Holders are reused, so each bind sets a new listener for the community now shown,
            // replacing the last one.
            join.setOnClickListener(v -> {
                if (!released) {
                    joinHandler.handle(community);
                }
            });
        }
    }
}
