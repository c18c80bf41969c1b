package unnamed;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.moment.create.Post;
import com.vallenix.android.moment.list.CommunityInfo;
import com.vallenix.android.moment.list.PostSyncUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The community feed as last loaded, kept for the signed-in user: the community and the posts,
 * shown when the feed cannot be loaded, and the posts the user chose not to see again.
 */
public class PostLocalCache {
    /** How long the kept posts may be shown instead of asking the server. */
    static final long EXPIRY_MILLIS = 10 * 60 * 1000;
    /** Where the ids of the posts the user hid are kept, by user id. */
    static final String HIDDEN_KEY = "moment_hidden_posts_";

    private final CacheStore store;

    public PostLocalCache(CacheStore store) {
        this.store = store;
    }

    private static String user() {
        return AccountManager.getInstance().isLogin() ? String.valueOf(AccountManager.getInstance().getUserId()) : "0";
    }

    /** Hides the post from the feed from now on (and from the kept posts). */
    public void add(Post post) {
        List<Long> hidden = hiddenIds(store);
        if (!hidden.contains(post.getId())) {
            hidden.add(post.getId());
            store.put(HIDDEN_KEY + user(), GsonHolder.toJson(hidden));
        }
        List<Post> posts = readPosts();
        if (posts.remove(post)) {
            store.put("moment_posts_" + user(), GsonHolder.toJson(posts));
        }
    }

    /** The ids of the posts the signed-in user hid. */
    static List<Long> hiddenIds(CacheStore store) {
        String json = store.get(HIDDEN_KEY + user());
        List<Long> ids = json == null ? null : GsonHolder.getGson().fromJson(json, new TypeToken<List<Long>>() {
        }.getType());
        return ids == null ? new ArrayList<>() : ids;
    }

    public CommunityInfo loadCommunity() {
        String json = store.get("moment_community_" + user());
        return json == null ? null : GsonHolder.getGson().fromJson(json, CommunityInfo.class);
    }

    public void saveCommunity(CommunityInfo community) {
        store.put("moment_community_" + user(), GsonHolder.toJson(community));
    }

    /**
     * The kept posts without those hidden; synced with the server's counters first (dropping
     * posts no longer shown) when sync is true, which blocks on the network.
     */
    public List<Post> getPosts(boolean sync) {
        List<Post> posts = readPosts();
        PostFilter.filter(posts);
        return sync ? PostSyncUtils.syncPosts(posts) : posts;
    }

    /** Keeps a page of posts: a first page replaces those kept, a later one is added to them. */
    public void savePosts(List<Post> posts, boolean firstPage) {
        List<Post> kept = firstPage ? new ArrayList<>() : readPosts();
        if (posts != null) {
            kept.addAll(posts);
        }
        store.put("moment_posts_" + user(), GsonHolder.toJson(kept));
        if (firstPage) {
            store.put("moment_posts_time_" + user(), String.valueOf(System.currentTimeMillis()));
        }
    }

    /** Whether the kept posts are too old to be shown instead of asking the server. */
    public boolean isExpired() {
        String time = store.get("moment_posts_time_" + user());
        return time == null || System.currentTimeMillis() - Long.parseLong(time) > EXPIRY_MILLIS;
    }

    private List<Post> readPosts() {
        String json = store.get("moment_posts_" + user());
        List<Post> posts = json == null ? null : GsonHolder.getGson().fromJson(json, new TypeToken<List<Post>>() {
        }.getType());
        return posts == null ? new ArrayList<>() : posts;
    }
}
